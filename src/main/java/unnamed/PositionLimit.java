package unnamed;

import java.io.IOException;

/**
 * RRLP GPS-AssistData: the GPS assistance carried in an assistance data or measure position
 * request message.
 */
public final class PositionLimit extends Message2 {
    public ReferenceBlock2 entry;

    public final void decode(BitReader r) throws ParseException, IOException {
        entry = new ReferenceBlock2();
        entry.decode(r);
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        if (entry == null) {
            throw new MreqException("controlHeader");
        }
        entry.encode(w);
    }
}
