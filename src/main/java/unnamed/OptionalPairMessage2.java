/*
 * Decodes and encodes two optional integers plus an optional extension block. decode clears the
 * fields, reads an extension marker and one presence bit for each integer, then reads only the
 * integers that are flagged. encode writes the same three bits from which fields are non-null and
 * then the present values, so a round trip keeps absent fields null.
 */
package unnamed;

import java.io.IOException;

/**
 * This is simply a Pair Message in which
 * each element may or may not be there.
 *
 */
public final class OptionalPairMessage2 extends Message2 {
    public Asn1Integer first;
    public Asn1Integer second;
    public OptionalList extensions;
  private void clear () {
    first = null;
    second = null;
    extensions = null;
  }

    public final void decode (BitReader r) throws ParseException, IOException {
    clear();
    boolean extensionPresent = r.readBit();
    boolean firstPresent = r.readBit();
    boolean secondPresent = r.readBit();

    if (firstPresent) {
        first = new Asn1Integer ();
      first .decode (r);
    }
    else first = null;
    if (secondPresent) {
        second = new Asn1Integer ();
      second .decode (r);
    }
    else second = null;
    if (extensionPresent) {
      // The count arrives minus one, so a small number of 0 means one extension and one presence
      // bit. Absent extensions are kept as null entries so their indices match the wire.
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
    w.writeBit(first!=null);
    w.writeBit(second!=null);
    if (first != null) {
      first .encode (w);
    }
    if (second != null) {
      second .encode (w);
    }
      if (extensionPresent) {
        // the extension count is written 0 based
        int tmp = 0;
        if (extensions != null)
          tmp += extensions.elements.size();
        // Three extension elements write the small number 2, then their presence bits, then the
        // elements, mirroring the read in decode.
        w.writeSmallNumber(tmp - 1);
        if (extensions != null && extensions.elements.size() > 0) {
          extensions.encodePresence(w);
        }
        if (extensions != null && extensions.elements.size() > 0) {
          extensions.encode(w);
        }
        // The extension block ends byte aligned, as decode reads it.
        w.align();
      }

  }

}
