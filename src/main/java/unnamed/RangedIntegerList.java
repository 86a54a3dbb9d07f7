/*
 * Encodes a list of 1 to 16 integers, each constrained to 0 through 63, with the count first.
 * decode replaces entries, and encode needs a non-null entries array.
 */
package unnamed;

import java.io.IOException;

public final class RangedIntegerList extends Message2 {
  public Asn1Integer[] entries = null;

  public final void decode(BitReader reader) throws ParseException,
      IOException {
    this.entries = new Asn1Integer[(int) reader.readLength(1, 16)];
    for (int i = 0; i < this.entries.length; i++) {
      this.entries[i] = new Asn1Integer();
      this.entries[i].decodeRanged(reader, 0, 63);
    }
  }

  public final void encode(BitWriter writer) throws ParseException,
      IOException {
    writer.writeLength(this.entries.length, 1, 16);
    for (int i = 0; i < this.entries.length; i++) {
      this.entries[i].encodeRanged(writer, 0, 63);
    }
  }
}
