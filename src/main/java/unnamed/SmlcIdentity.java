/*
 * Moves an SMLC code and a transaction identifier to and from the bit stream, both required, code
 * first.
 */
package unnamed;

import java.io.IOException;

/**
 * Class to retrieve Smlc code and transaction id
 *
 */

public final class SmlcIdentity extends Message2 {
  public Asn1Integer smlcCode;
  public Asn1Integer transactionId;
  
  private void clear(){
	smlcCode = null;
	transactionId = null;
  }

  public void decode(BitReader bitReader) throws ParseException, IOException {
    this.clear();
    this.smlcCode = new Asn1Integer();
    // 63 is 2^6 - 1, so the code has 64 possible values. The transaction bound 262143 is 2^18 - 1.
    this.smlcCode.decodeRanged(bitReader, 0x0L, 63L);
    this.transactionId = new Asn1Integer();
    this.transactionId.decodeRanged(bitReader, 0x0L, 262143L);
  }

  public void encode(BitWriter bitWriter) throws ParseException, IOException {
    // A null transaction identifier throws only after the code has been written.
    if (this.smlcCode != null) {
      this.smlcCode.encodeRanged(bitWriter, 0x0L, 63L);

      if (this.transactionId != null) {
        this.transactionId.encodeRanged(bitWriter, 0x0L, 262143L);
      } else {
        throw new MreqException("transaction_ID");
      }
    } else {
      throw new MreqException("smlc_code");
    }

  }
}

// End of File
