/*
 * Decodes a key that is either a root value from 0 to 4 or an extension small number, chosen by a
 * leading bit.
 */
package unnamed;

import java.io.IOException;

public final class SmallChoice extends IntKeyedItem {
    public SmallChoice() {

    }

    public final void decode(BitReader reader) throws ParseException, IOException {
        boolean large = reader.readBit();
        if (large)
            key = reader.readSmallNumber();
        else {
            // Example: a leading 0 then a 5-bit value of 3 sets key 3, while a value of 5 or more
            // throws InvalidValueException.
            long value = reader.readBits(5L);
            switch ((int)value) {
                case 0:
                    key = 0;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 3;
                    break;
                case 4:
                    key = 4;
                    break;
                default:
                    throw new InvalidValueException((int) value);
            }
        }
    }
}
