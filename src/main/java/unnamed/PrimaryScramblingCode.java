package unnamed;

import java.io.IOException;

/**
 * Wraps the primary scrambling code, an integer in the range 0-511.
 */
public final class PrimaryScramblingCode extends Message2 {

  /** Scrambling code value. */
  public Asn1Integer scramblingCode;

  /**
   * Encoder method for the scrambling message.
   *
   * @param s stream to write to
   * @exception ParseException if the scrambling code is missing or invalid
   * @exception IOException on error writing s
   */
	public final void encode(BitWriter s) throws ParseException, IOException {
    if (scramblingCode != null) {
      // The code must be within 0 to 511.
      scramblingCode.encodeRanged(s, 0, 511);
    } else {
			// Missing required value: nothing is written before this throws.
			throw new MreqException("primaryScramblingCode");
		}
	}
}
