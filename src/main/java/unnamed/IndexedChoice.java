package unnamed;

import java.io.IOException;

/**
 * ULP CellInfo: tag 1 a GSM cell, 2 a WCDMA cell, 3 a CDMA cell.
 */
public final class IndexedChoice extends TaggedValue {

    public final void setChoice(CellIdentity gsmCell) {
        set(1, gsmCell);
    }

    public final void writeChoice(BitWriter w) throws ParseException, IOException {
        w.writeBit(false);
        w.writeIndex(tag - 1, 3, "index");
        value.encode(w);
    }
}
