/*
 * Reads and writes a choice key. A set leading bit means an extension key follows as a small
 * number; a clear bit means a root key of 0, 1 or 2 in three bits.
 */
package unnamed;

import java.io.IOException;

public final class ChoiceField extends IntKeyedItem {
  public void decode(BitReader bitReader) throws ParseException, IOException {
    boolean bool;

    if ((bool = bitReader.readBit()) == true) {
      this.key = bitReader.readSmallNumber();
    } else {
      int value;
      // Three bits can hold 0 to 7, and every value from 3 up reaches the default branch.
      switch (value = (int) bitReader.readBits(3L)) {
        case 0:
          this.key = 0;
          break;
        case 1:
          this.key = 1;
          break;
        case 2:
          this.key = 2;
          break;
        // Value 3 is not a valid root key.
        default:
          throw new InvalidValueException(value);
      }
    }
  }

  public void encode(BitWriter bitWriter) throws ParseException, IOException {
    boolean bool = false;
    final int n;

    switch (this.key) {
      case 0:
        n = 0;
        break;
      case 1:
        n = 1;
        break;
      case 2:
        n = 2;
        break;
      // Any other key goes out as an extension with the key itself as the small number, even a
      // negative one. For example, key 5 writes bit 1, then 5.
      default:
        bool = true;
        n = this.key;
        break;
    }

    bitWriter.writeBit(bool);

    if (bool) {
      bitWriter.writeSmallNumber(n);
    } else {
      bitWriter.writeBits(n, 3L);
    }
  }
}

// End of File
