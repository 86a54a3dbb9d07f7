/*
 * Decodes and encodes a position request. One presence bit for the optional choice field comes
 * first. Then come method type, position method, response time and the multiple-sets flag, all
 * required, and last the choice field when present.
 */
package unnamed;

import java.io.IOException;

public final class PositionRequest extends Message2 {
  public Asn1IndexedChoice methodType;
  public TwoBitChoice positionMethod;
  public Asn1Integer measureResponseTime;
  public BitFlag useMultipleSets;
  public ChoiceField optionalChoice;

  private void clear() {
    this.methodType = null;
    this.positionMethod = null;
    this.measureResponseTime = null;
    this.useMultipleSets = null;
    this.optionalChoice = null;
  }

  public void decode(BitReader bitReader) throws ParseException, IOException {
    this.clear();
    // The presence bit is first on the wire, but the field it governs is last, so it is held in
    // bool across the other reads.
    boolean bool = bitReader.readBit();
    this.methodType = new Asn1IndexedChoice();
    this.methodType.decode(bitReader);
    this.positionMethod = new TwoBitChoice();
    this.positionMethod.decode(bitReader);
    this.measureResponseTime = new Asn1Integer();
    // 8L - 1 limits the response time to 0..7.
    this.measureResponseTime.decodeRanged(bitReader, 0x0L, 8L - 1);
    this.useMultipleSets = new BitFlag();
    this.useMultipleSets.decode(bitReader);

    if (bool) {
      this.optionalChoice = new ChoiceField();
      this.optionalChoice.decode(bitReader);
    } else {
      this.optionalChoice = null;
    }
  }

  public void encode(BitWriter bitWriter) throws ParseException, IOException {
    // This bit is written before the required fields are checked, so a throw for a missing field
    // leaves it already in the writer.
    bitWriter.writeBit(this.optionalChoice != null);
    if (this.methodType != null) {
      this.methodType.encode(bitWriter);

      if (this.positionMethod != null) {
        this.positionMethod.encode(bitWriter);

        if (this.measureResponseTime != null) {
          this.measureResponseTime.encodeRanged(bitWriter, 0x0L, 8L - 1);

          if (this.useMultipleSets != null) {
            this.useMultipleSets.encode(bitWriter);

            // The choice is encoded under the same null test that set the presence bit, which
            // keeps bit and field in step.
            if (this.optionalChoice != null) {
              this.optionalChoice.encode(bitWriter);
            }
          } else {
            throw new MreqException("useMultipleSets");
          }
        } else {
          throw new MreqException("measureResponseTime");
        }
      } else {
        throw new MreqException("positionMethod");
      }
    } else {
      throw new MreqException("methodType");
    }

  }
}

// End of File
