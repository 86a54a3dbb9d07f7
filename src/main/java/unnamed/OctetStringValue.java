package unnamed;

import java.io.IOException;

public final class OctetStringValue extends OctetString {

  /**
   * Writes the octets after their length, as the inherited decode reads them.
   */
  public final void encode(final BitWriter _writer) throws ParseException, IOException {
    _writer.writeOctets(bytes, 0, bytes.length);
  }
}
