package unnamed;

import java.io.IOException;

/**
 * ULP SUPLPOS: the positioning protocol payload (RRLP here) and an optional velocity.
 */
public final class PositionPayload extends Message2 {
    public Choice posPayload;
    public ChoiceValue velocity;
    public OptionalList extensions;

    public final void read(BitReader r) throws ParseException, IOException {
        boolean extended = r.readBit();
        boolean hasVelocity = r.readBit();
        posPayload = new Choice();
        posPayload.decode(r);
        velocity = null;
        if (hasVelocity) {
            velocity = new ChoiceValue();
            velocity.decode(r);
        }
        extensions = null;
        if (extended) {
            extensions = new OptionalList();
            boolean[] present = r.readFlags(r.readSmallNumber() + 1);
            for (int i = 0; i < present.length; i++) {
                extensions.decodeElement(r, present[i], i);
            }
            r.align();
        }
    }

    public final void write(BitWriter w) throws ParseException, IOException {
        w.writeBit(false);
        w.writeBit(velocity != null);
        if (posPayload == null) {
            throw new MreqException("posPayLoad");
        }
        posPayload.encode(w);
        if (velocity != null) {
            velocity.encode(w);
        }
    }
}
