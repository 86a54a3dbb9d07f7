/*
 * Moves three required integers, each in 0..255, to and from the bit stream: major version, minor
 * version and serving indicator, in that order.
 */
package unnamed;

import java.io.IOException;

public final class VersionInfo extends Message2 {
  public Asn1Integer majorVersion;
  public Asn1Integer minorVersion;
  public Asn1Integer servingIndicator;

  private void clear() {
    this.majorVersion = null;
    this.minorVersion = null;
    this.servingIndicator = null;
  }

  public void decode(BitReader bitReader) throws ParseException, IOException {
    // Clearing first means a decode that throws leaves the fields it did not reach null.
    this.clear();
    this.majorVersion = new Asn1Integer();
    // 256L - 1 gives 0..255, which is 256 values for each field.
    this.majorVersion.decodeRanged(bitReader, 0x0L, 256L - 1);
    this.minorVersion = new Asn1Integer();
    this.minorVersion.decodeRanged(bitReader, 0x0L, 256L - 1);
    this.servingIndicator = new Asn1Integer();
    this.servingIndicator.decodeRanged(bitReader, 0x0L, 256L - 1);
  }

  public void encode(BitWriter bitWriter) throws ParseException, IOException {
    // The first null field in order throws MreqException with its short name (maj, min or
    // servind), after any earlier fields are already written.
    if (this.majorVersion != null) {
      this.majorVersion.encodeRanged(bitWriter, 0x0L, 256L - 1);

      if (this.minorVersion != null) {
        this.minorVersion.encodeRanged(bitWriter, 0x0L, 256L - 1);

        if (this.servingIndicator != null) {
          this.servingIndicator.encodeRanged(bitWriter, 0x0L, 256L - 1);
        } else {
          throw new MreqException("servind");
        }
      } else {
        throw new MreqException("min");
      }
    } else {
      throw new MreqException("maj");
    }

  }
}

// End of File
