/*
 * Encodes a two-value choice as a 2-bit field. decode maps 0 and 1 to key and throws
 * InvalidValueException on 2 or 3. encode writes key 0 or 1 and rejects any other key the same
 * way.
 */
package unnamed;

import java.io.IOException;

public final class BinaryChoice2 extends IntKeyedItem {
  public final void decode(BitReader reader) throws ParseException,
      IOException {
    int index;
    switch (index = (int) reader.readBits(2)) {
      case 0: {
        key = 0;
        return;
      }
      case 1: {
        key = 1;
        return;
      }
      default:
        throw new InvalidValueException(index);
    }
  }

  public final void encode(BitWriter writer) throws ParseException,
      IOException {
    int index;
    switch (key) {
      case 0: {
        index = 0;
        break;
      }
      case 1: {
        index = 1;
        break;
      }
      default: {
        throw new InvalidValueException(key);
      }
    }
    writer.writeBits(index, 2);
  }
}
