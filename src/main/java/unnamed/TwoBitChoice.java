/*
 * Enumerated value whose key 0, 1 or 2 is written and read as a 3-bit field.
 */
package unnamed;

import java.io.IOException;

public final class TwoBitChoice extends IntKeyedItem {
    public TwoBitChoice() {
    }

    public TwoBitChoice(int index) {
        super(index);
    }

    /**
     * Reads an index among 3 enum values, which becomes the key.
     */
    public final void decode(BitReader r) throws ParseException, IOException {
        key = (int) r.readBits(3);
        // Bit patterns 3 through 7 are rejected after the key has already been stored.
        if (key > 2) {
            throw new InvalidValueException(key);
        }
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        int code;
        // Any other key throws before any bits are written.
        switch (this.key) {
            case 0:
                code = 0;
                break;
            case 1:
                code = 1;
                break;
            case 2:
                code = 2;
                break;
            default:
                throw new InvalidValueException(this.key);
        }
        w.writeBits(code, 3);
    }
}
