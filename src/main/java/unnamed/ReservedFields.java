/*
 * Moves four unsigned bounded integers to and from the bit stream in fixed order. decode clears
 * and reads all four. encode needs every one and throws MreqException naming the first missing.
 */
package unnamed;

import java.io.IOException;

public final class ReservedFields extends Message2 {
  public Asn1Integer reserved1;
  public Asn1Integer reserved2;
  public Asn1Integer reserved3;
  public Asn1Integer reserved4;

  private void clear() {
    this.reserved1 = null;
    this.reserved2 = null;
    this.reserved3 = null;
    this.reserved4 = null;
  }

  public void decode(BitReader bitReader) throws ParseException, IOException {
    this.clear();
    this.reserved1 = new Asn1Integer();
    // Each bound is a power of two minus one: 8388608 is 2^23, 16777216 is 2^24 and 65536 is 2^16.
    // So reserved1 spans 0..8388607 and reserved4 spans 0..65535.
    this.reserved1.decodeRanged(bitReader, 0x0L, 8388608L - 1);
    this.reserved2 = new Asn1Integer();
    this.reserved2.decodeRanged(bitReader, 0x0L, 16777216L - 1);
    this.reserved3 = new Asn1Integer();
    this.reserved3.decodeRanged(bitReader, 0x0L, 16777216L - 1);
    this.reserved4 = new Asn1Integer();
    this.reserved4.decodeRanged(bitReader, 0x0L, 65536L - 1);
  }

  public void encode(BitWriter bitWriter) throws ParseException, IOException {
    // Each field is written before the next is checked, so a null reserved3 throws with reserved1
    // and reserved2 already written.
    if (this.reserved1 != null) {
      this.reserved1.encodeRanged(bitWriter, 0x0L, 8388608L - 1);

      if (this.reserved2 != null) {
        this.reserved2.encodeRanged(bitWriter, 0x0L, 16777216L - 1);

        if (this.reserved3 != null) {
          this.reserved3.encodeRanged(bitWriter, 0x0L, 16777216L - 1);

          if (this.reserved4 != null) {
            this.reserved4.encodeRanged(bitWriter, 0x0L, 65536L - 1);
          } else {
            throw new MreqException("reserved4");
          }
        } else {
          throw new MreqException("reserved3");
        }
      } else {
        throw new MreqException("reserved2");
      }
    } else {
      throw new MreqException("reserved1");
    }

  }
}

// End of File
