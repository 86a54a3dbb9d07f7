package unnamed;

import java.io.IOException;

/**
 * ULP SUPLINIT. The engine starts its sessions itself, so a SUPL INIT is not acted upon:
 * AbstractMessage.parse drops it, and as the last part of the message its content is not read.
 */
public final class ChoiceZeroValue extends Message2 {

    public final void decode(BitReader r) throws ParseException, IOException {
    }
}
