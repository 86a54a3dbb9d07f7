package unnamed;

import java.io.IOException;

public final class OctetStringValue extends OctetString {

  /**
   * Writes the raw octets with no length prefix.
   */
  public final void encode(final BitWriter _writer) throws ParseException, IOException {
    _writer.writeBytes(bytes, 0, bytes.length);
  }
}
