/*
 * Top-level message made of a length from 0 to 65535, a version, a session id and a message
 * choice, decoded and encoded in that order. encode throws MreqException naming the first missing
 * field, after the fields before it have already been written.
 */
package unnamed;

import java.io.IOException;

public final class Message3 extends Message2 {
    public Asn1Integer length;
    public VersionInfo version;
    public OptionalPairMessage sessionId;
    public TaggedChoice message;

    private void clear() {
        length = null;
        version = null;
        sessionId = null;
        message = null;
    }

    public final void decode(BitReader r) throws ParseException, IOException {
        // Clearing first means a decode that fails partway leaves the later fields null rather
        // than holding them over from a previous decode.
        clear();
        length = new Asn1Integer();
        length.decodeRanged(r, 0, 65535);
        version = new VersionInfo();
        version.decode(r);
        sessionId = new OptionalPairMessage();
        sessionId.decode(r);
        message = new TaggedChoice();
        message.decode(r);
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        if (length == null) {
            throw new MreqException("length");
        }
        length.encodeRanged(w, 0, 65535);
        if (version == null) {
            throw new MreqException("version");
        }
        version.encode(w);
        if (sessionId == null) {
            throw new MreqException("sessionID");
        }
        sessionId.encode(w);
        if (message == null) {
            throw new MreqException("message");
        }
        message.encode(w);
    }
}
