/*
 * Encodes uplink and downlink UARFCN values, each in the range 0 to 16383. They follow an
 * extension marker bit and a presence bit for the optional uplink value; the downlink value is
 * required.
 */
package unnamed;

import java.io.IOException;

/**
 * Holds the uplink and downlink UARFCN values.
 *
 */
public final class UarfcnMessage extends Message2 {
  public Asn1Integer uarfcnUl;
  public Asn1Integer uarfcnDl;
  public OptionalList extensions;
    public final void encode (BitWriter w) throws ParseException, IOException {

    boolean extensionPresent = extensions != null && !(extensions.elements.isEmpty());

      w.writeBit (extensionPresent);
      w.writeBit(uarfcnUl!=null);
      if (uarfcnUl != null) {
      uarfcnUl.encodeRanged (w, 0x0L, 0x3fffL);
    }
    if (uarfcnDl != null) {
      uarfcnDl.encodeRanged (w, 0x0L, 0x3fffL);
    }
    else throw new MreqException ("uarfcn_DL");
     if (extensionPresent) {
 // the extension count is written 0 based
 int tmp = 0;
 if (extensions != null)
  tmp += extensions.elements.size();
 // Two extension elements write the small number 1 before their presence bits and the elements
 // themselves.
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
