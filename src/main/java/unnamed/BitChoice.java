package unnamed;

import java.io.IOException;

public final class BitChoice extends IntKeyedItem {
    public BitChoice() {

    }

    /**
     * Reads an index of two values, 0 or 1, in one bit.
     */
    public final void decode(BitReader reader) throws ParseException, IOException {
        long value = reader.readBits(2L);
        switch ((int) value) {
            case 0:
                key = 0;
                break;
            case 1:
                key = 1;
                break;
            default:
                throw new InvalidValueException((int) value);
        }
    }

    /**
     * Mirrors decode and writes the key in one bit, rejecting any key other than 0 or 1.
     */
    public final void encode(BitWriter writer) throws ParseException, IOException
    {
        int encoded = 0;

        switch (key) {
            case 0:
                encoded = 0;
                break;
            case 1:
                encoded = 1;
                break;
            default:
                throw new InvalidValueException(key);
        }
        writer.writeBits(encoded, 2L);
    }
}
