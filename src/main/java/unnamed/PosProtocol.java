package unnamed;

import java.io.IOException;

/**
 * ULP PosProtocol: which positioning protocols the SET speaks.
 */
public final class PosProtocol extends Message2 {
    public BooleanMessage tia801;
    public BooleanMessage rrlp;
    public BooleanMessage rrc;

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeBit(false);
        if (tia801 == null || rrlp == null || rrc == null) {
            throw new MreqException("posProtocol");
        }
        tia801.encode(w);
        rrlp.encode(w);
        rrc.encode(w);
    }
}
