package unnamed;

import java.io.IOException;

/**
 * RRLP GPS-AssistData: the GPS assistance carried in an assistance data or measure position
 * request message.
 */
public final class PositionLimit extends Message2 {
    public ReferenceBlock2 controlHeader;

    public final void decode(BitReader r) throws ParseException, IOException {
        controlHeader = new ReferenceBlock2();
        controlHeader.decode(r);
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        if (controlHeader == null) {
            throw new MreqException("controlHeader");
        }
        controlHeader.encode(w);
    }
}
