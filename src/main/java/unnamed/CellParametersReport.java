/*
 * Encodes a cell parameters record. It writes four presence bits for the optional fields, then the
 * required identifier, then each present optional value as a ranged integer in mask order.
 */
package unnamed;

import java.io.IOException;

public final class CellParametersReport extends Message2 {
 
  public Asn1Integer cellParametersId;
  public Asn1Integer cellSpecific;
  public Asn1Integer cellDetail;
  public Asn1Integer cellExtra;
  public OidList cellOptional;

  public void encode(BitWriter bitWriter) throws ParseException, IOException {
    // The four presence bits go out before the identifier is checked, so a null cellParametersId
    // throws after these bits are already in the writer.
    bitWriter.writeBit(this.cellSpecific != null);
    bitWriter.writeBit(this.cellDetail != null);
    bitWriter.writeBit(this.cellExtra != null);
    bitWriter.writeBit(this.cellOptional != null);

    if (this.cellParametersId != null) {
      this.cellParametersId.encodeRanged(bitWriter, 0x0L, 127L);

      if (this.cellSpecific != null) {
        this.cellSpecific.encodeRanged(bitWriter, 0x0L, 14L);
      }

      if (this.cellDetail != null) {
        this.cellDetail.encodeRanged(bitWriter, 0x0L, 127L);
      }

      if (this.cellExtra != null) {
        // Unlike the other integers here, cellExtra has a nonzero lower bound: its range is 46 to
        // 173.
        this.cellExtra.encodeRanged(bitWriter, 46L, 173L);
      }

      if (this.cellOptional != null) {
        this.cellOptional.encode(bitWriter);
      }
    } else {
      throw new MreqException("cellParametersID");
    }

  }
}

// End of File
