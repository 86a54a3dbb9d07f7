/*
 * Decodes and encodes a session id of exactly four octets followed by an SLP id. Both are
 * required: decode always creates both, and encode throws MreqException naming the first field
 * that is null.
 */
package unnamed;

import java.io.IOException;

/**
 * Holds a session id and an SLP id.
 *
 */
public final class SessionMessage extends Message2 {
  public OctetString sessionId;
  public TileSelector slpId;

  private void clear () {
    sessionId = null;
    slpId = null;
  }

  public final void decode (BitReader r) throws ParseException, IOException {
    clear();

        sessionId = new OctetString ();
      sessionId.decodeBounded (r, 0x4L, 0x4L);
        slpId = new TileSelector ();
      slpId .decode (r);
  }

  public final void encode (BitWriter w) throws ParseException, IOException {

    if (sessionId != null) {
      sessionId.encodeBounded (w, 0x4L, 0x4L);
    }
    else throw new MreqException ("sessionID");
    if (slpId != null) {
      slpId .encode (w);
    }
    else throw new MreqException ("slpId");

  }

}
