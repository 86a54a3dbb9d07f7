/*
 * Encodes a list of 1 to 16 SatelliteStatus items as a count followed by each item's own encoding.
 * decode builds fresh items, and encode needs every entry set.
 */
package unnamed;

import java.io.IOException;

public final class SatelliteStatusList extends Message2 {
  public SatelliteStatus[] entries = null;

  public final void decode(BitReader reader) throws ParseException,
      IOException {
    this.entries = new SatelliteStatus[(int) reader.readLength(1, 16)];
    for (int i = 0; i < this.entries.length; i++) {
      this.entries[i] = new SatelliteStatus();
      this.entries[i].decode(reader);
    }
  }

  public final void encode(BitWriter writer) throws ParseException,
      IOException {
    writer.writeLength(this.entries.length, 1, 16);
    for (int i = 0; i < this.entries.length; i++) {
      this.entries[i].encode(writer);
    }
  }
}
