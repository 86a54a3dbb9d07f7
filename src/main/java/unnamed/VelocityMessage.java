/*
 * Decodes and encodes four fixed-size bit strings, then an optional extension block. All four
 * strings are required, so the extension marker is the only presence bit. decode always reads all
 * four, and encode throws MreqException for the first one that is null, after the marker and any
 * earlier strings are already on w.
 */
package unnamed;

import java.io.IOException;

/**
 * Transports the Velocity Message
 *
 */
public final class VelocityMessage extends Message2 {
  public Asn1BitString verdirect;
  public Asn1BitString bearing;
  public Asn1BitString horspeed;
  public Asn1BitString verspeed;
  public OptionalList extensions;
  private void clear () {
    verdirect = null;
    bearing = null;
    horspeed = null;
    verspeed = null;
    extensions = null;
  }
    public final void decode (BitReader r) throws ParseException, IOException {
    clear();
    boolean extensionPresent = r.readBit();

        verdirect = new Asn1BitString ();
      // Each size pair sets equal lower and upper bounds, fixing the lengths at 1, 9, 16 and 8
      // bits.
      verdirect.decode (r, 0x1L, 0x1L);
        bearing = new Asn1BitString ();
      bearing.decode (r, 0x9L, 0x9L);
        horspeed = new Asn1BitString ();
      horspeed.decode (r, 0x10L, 0x10L);
        verspeed = new Asn1BitString ();
      verspeed.decode (r, 0x8L, 0x8L);
    if (extensionPresent) {
      // The extension count is sent minus one. Each cleared presence bit leaves a null placeholder
      // in extensions, so later elements keep their index.
      int extensionCount = r.readSmallNumber () + 1;
      boolean[] extensionChecker = new boolean [extensionCount];
      for (int i = 0;  i < extensionCount; i++)
        extensionChecker [i] =
          r.readBit();

      if (0 < extensionCount) {

          extensions = new OptionalList ();
        int index = 0;

        for (int i = 0; i < extensionCount; i++) {
          if (extensionChecker [i])
            extensions.decodeElement (r, true, index++);
          else
            extensions.setElement (null, index++);
        }
      }
      r.align ();
    }
  }

  public final void encode (BitWriter w) throws ParseException,
      IOException {

    boolean extensionPresent = extensions != null && ! (extensions.elements.isEmpty());

      w.writeBit(extensionPresent);

    if (verdirect != null) {
      verdirect.encode (w, 0x1L, 0x1L);
    }
    else throw new MreqException ("verdirect");
    if (bearing != null) {
      bearing.encode (w, 0x9L, 0x9L);
    }
    else throw new MreqException ("bearing");
    if (horspeed != null) {
      horspeed.encode (w, 0x10L, 0x10L);
    }
    else throw new MreqException ("horspeed");
    if (verspeed != null) {
      verspeed.encode (w, 0x8L, 0x8L);
    }
    else throw new MreqException ("verspeed");
     if (extensionPresent) {
 // the extension count is written 0 based
 int tmp = 0;
 if (extensions != null)
  tmp += extensions.elements.size();
 // With three extension elements this writes 2, matching the plus one in decode.
 w.writeSmallNumber (tmp - 1);
 if (extensions != null && extensions.elements.size() > 0) {
  extensions.encodePresence (w);
 }
 if (extensions != null && extensions.elements.size() > 0) {
  extensions.encode (w);
 }
    }

  }

}
