/*
 * Decodes and encodes a GPS measurement record. It holds a time of week, a status value and a
 * satellite list, all required, in that fixed order.
 */
package unnamed;

import java.io.IOException;

public final class GpsMeasurementReport extends Message2 {
  public Asn1Integer gpsTow;
  public Asn1Integer status;
  public ItemList2 satList;

  private void clear() {
    this.gpsTow = null;
    this.status = null;
    this.satList = null;
  }

  public void decode(BitReader bitReader) throws ParseException, IOException {
    // Clearing first means a decode that throws partway leaves the fields it did not reach null,
    // not stale.
    this.clear();
    this.gpsTow = new Asn1Integer();
    // 604800 is 7 x 86400 seconds, so the upper bound 604799 is the last second of a week.
    this.gpsTow.decodeRanged(bitReader, 0x0L, 604800L - 1);
    this.status = new Asn1Integer();
    this.status.decodeRanged(bitReader, 0x0L, 7L);
    this.satList = new ItemList2();
    this.satList.decode(bitReader);
  }

  public void encode(BitWriter bitWriter) throws ParseException, IOException {
    // Each field is written before the next is checked, so the MreqException names the first null
    // field after earlier fields are already in the writer.
    if (this.gpsTow != null) {
      this.gpsTow.encodeRanged(bitWriter, 0x0L, 604800L - 1);

      if (this.status != null) {
        this.status.encodeRanged(bitWriter, 0x0L, 7L);

        if (this.satList != null) {
          this.satList.encode(bitWriter);
        } else {
          throw new MreqException("satList");
        }
      } else {
        throw new MreqException("status");
      }
    } else {
      throw new MreqException("gpsTOW");
    }

  }
}

// End of File
