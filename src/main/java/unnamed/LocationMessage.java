/*
 * Decodes and encodes a location. A sign choice, latitude and longitude are always present;
 * uncertainty, confidence and altitude info are each optional; an optional extension block comes
 * last. decode clears all fields and reads four presence bits up front. encode derives the same
 * bits from which fields are non-null, so the two directions stay symmetric.
 */
package unnamed;

import java.io.IOException;

/**
 * Definition of the Location Message
 */
public final class LocationMessage extends Message2 {

  
  public Asn1Integer latitude;
  public Asn1Integer longitude;

  public Asn1Integer confidence;
  public AltitudeInfo altitudeInfo;
  public BitChoice latitudeSign;
  public OptionalList extensions;
  public UncertaintyEllipse uncertainty;
  private void clear () {
    latitudeSign = null;
    latitude = null;
    longitude = null;
    uncertainty = null;
    confidence = null;
    altitudeInfo = null;
    extensions = null;
  }
    public final void decode (BitReader r) throws ParseException, IOException {
    clear();
    // The four presence bits are read in wire order: extension marker, uncertainty, confidence,
    // altitudeInfo.
    boolean extensionPresent = r.readBit();
    boolean altitudePresent = r.readBit();
    boolean dilutionPresent = r.readBit();
    boolean headingPresent = r.readBit();

      latitudeSign = new BitChoice ();
      latitudeSign .decode (r);


      latitude = new Asn1Integer ();
      // Latitude spans 0 to 0x7fffff, and longitude covers the signed 24-bit range -0x800000 to
      // 0x7fffff.
      latitude.decodeRanged (r, 0x0L, 0x7fffffL);
      longitude = new Asn1Integer ();
      longitude.decodeRanged (r, -0x800000L, 0x7fffffL);
    if (altitudePresent) {
        uncertainty = new UncertaintyEllipse ();
      uncertainty .decode (r);
    }
    else uncertainty = null;
    if (dilutionPresent) {
        confidence = new Asn1Integer ();
      // Confidence is limited to 0 through 100.
      confidence.decodeRanged (r, 0x0L, 0x64L);
    }
    else confidence = null;
    if (headingPresent) {
        altitudeInfo = new AltitudeInfo ();
      altitudeInfo .decode (r);
    }
    else altitudeInfo = null;
    if (extensionPresent) {
      // The count is sent minus one, so at least one extension follows. For example, a small
      // number of 2 means three presence bits, then one element per set bit. A clear bit stores
      // null at its index, so element positions are kept.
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

    // An extension list that is null or empty sends a clear marker bit and no extension block.
    boolean extensionPresent = extensions != null && ! (extensions.elements.isEmpty());

      w.writeBit(extensionPresent);
    w.writeBit(uncertainty!=null);
    w.writeBit(confidence!=null);
    w.writeBit(altitudeInfo!=null);

      // The presence bits are already on w when a missing sign, latitude or longitude throws
      // MreqException, so w then holds a partial message.
      if (latitudeSign != null) {
      latitudeSign .encode (w);
    }
    else throw new MreqException ("latitudeSign");

    if (latitude != null) {
      latitude.encodeRanged (w, 0x0L, 0x7fffffL);
      if (longitude != null) {
        longitude.encodeRanged (w, -0x800000L, 0x7fffffL);

    if (uncertainty != null) {
      uncertainty .encode (w);
    }
    if (confidence != null) {
      confidence.encodeRanged (w, 0x0L, 0x64L);
    }
    if (altitudeInfo != null) {
      altitudeInfo .encode (w);
    }
      } else throw new MreqException ("longitude");
      } else throw new MreqException ("latitude");
      if (extensionPresent) {
        // the extension count is written 0 based
        int tmp = 0;
        if (extensions != null)
          tmp += extensions.elements.size();
        w.writeSmallNumber(tmp - 1);
        if (extensions != null && extensions.elements.size() > 0) {
          extensions.encodePresence(w);
        }
        if (extensions != null && extensions.elements.size() > 0) {
          extensions.encode(w);
        }
        // The extension block ends on a byte boundary, as decode reads it.
        w.align();
      }

  }

}
