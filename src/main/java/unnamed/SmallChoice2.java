package unnamed;

import java.io.IOException;

/**
 * Two-way choice value, encode only.
 */

public final class SmallChoice2 extends TaggedValue {

    /**
     * Writes a 0-based index of two values followed by the chosen alternative. Only tag 1 and 2
     * are valid.
     */
    public final void encode(BitWriter bitWriter) throws ParseException, IOException {

        // This is written before the switch, so an invalid index throws after the bits are already
        // out.
        bitWriter.writeIndex(tag - 1, 2L, "index");
        switch (tag) {
            case 1: {
                PrimaryCpichInfo val = (PrimaryCpichInfo) value;
                val.encode(bitWriter);
            }
            break;
            case 2: {
                CellParametersReport val = (CellParametersReport) value;
                val.encode(bitWriter);
            }
            break;
            default:
                throw new IecElement();
        }

    }

}
