/*
 * Holds eight signed coefficients, alfa0 to alfa3 then beta0 to beta3, and moves them to and from
 * the bit stream as integers bounded -128 to 127. decode clears, then fills them in that order.
 * encode writes them in the same order and needs every one set.
 */
package unnamed;

import java.io.IOException;

public final class IonosphericModel extends Message2 {
  public Asn1Integer alfa0;
  public Asn1Integer alfa1;
  public Asn1Integer alfa2;
  public Asn1Integer alfa3;
  public Asn1Integer beta0;
  public Asn1Integer beta1;
  public Asn1Integer beta2;
  public Asn1Integer beta3;

  /**
   * Resetting all eight first means a decode that fails partway leaves only the coefficients read
   * so far set.
   */
  private void clear() {
    this.alfa0 = null;
    this.alfa1 = null;
    this.alfa2 = null;
    this.alfa3 = null;
    this.beta0 = null;
    this.beta1 = null;
    this.beta2 = null;
    this.beta3 = null;
  }

  /**
   * The fields carry no tags, so the read order must match the write order in encode. Swapping two
   * reads would shift every later coefficient.
   */
  public void decode(BitReader bitReader) throws ParseException, IOException {
    this.clear();
    this.alfa0 = new Asn1Integer();
    // The range -128..127 holds 256 values, the span of a signed byte, and all eight fields use
    // it.
    this.alfa0.decodeRanged(bitReader, -128L, 127L);
    this.alfa1 = new Asn1Integer();
    this.alfa1.decodeRanged(bitReader, -128L, 127L);
    this.alfa2 = new Asn1Integer();
    this.alfa2.decodeRanged(bitReader, -128L, 127L);
    this.alfa3 = new Asn1Integer();
    this.alfa3.decodeRanged(bitReader, -128L, 127L);
    this.beta0 = new Asn1Integer();
    this.beta0.decodeRanged(bitReader, -128L, 127L);
    this.beta1 = new Asn1Integer();
    this.beta1.decodeRanged(bitReader, -128L, 127L);
    this.beta2 = new Asn1Integer();
    this.beta2.decodeRanged(bitReader, -128L, 127L);
    this.beta3 = new Asn1Integer();
    this.beta3.decodeRanged(bitReader, -128L, 127L);
  }

  public void encode(BitWriter bitWriter) throws ParseException, IOException {
    // The nested checks stop at the first null field. Coefficients before it are already in the
    // writer when MreqException names it; for example, a null beta0 throws after alfa0 to alfa3
    // are written.
    if (this.alfa0 != null) {
      this.alfa0.encodeRanged(bitWriter, -128L, 127L);

      if (this.alfa1 != null) {
        this.alfa1.encodeRanged(bitWriter, -128L, 127L);

        if (this.alfa2 != null) {
          this.alfa2.encodeRanged(bitWriter, -128L, 127L);

          if (this.alfa3 != null) {
            this.alfa3.encodeRanged(bitWriter, -128L, 127L);

            if (this.beta0 != null) {
              this.beta0.encodeRanged(bitWriter, -128L, 127L);

              if (this.beta1 != null) {
                this.beta1.encodeRanged(bitWriter, -128L, 127L);

                if (this.beta2 != null) {
                  this.beta2.encodeRanged(bitWriter, -128L, 127L);

                  if (this.beta3 != null) {
                    this.beta3.encodeRanged(bitWriter, -128L, 127L);
                  } else {
                    throw new MreqException("beta3");
                  }
                } else {
                  throw new MreqException("beta2");
                }
              } else {
                throw new MreqException("beta1");
              }
            } else {
              throw new MreqException("beta0");
            }
          } else {
            throw new MreqException("alfa3");
          }
        } else {
          throw new MreqException("alfa2");
        }
      } else {
        throw new MreqException("alfa1");
      }
    } else {
      throw new MreqException("alfa0");
    }

  }
}

// End of File
