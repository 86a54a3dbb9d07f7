/*
 * Decodes an extensible choice of seven values into key. A set extension bit takes key from a
 * small number; otherwise a 7-bit field must be 0 to 6, or InvalidValueException is thrown.
 */
package unnamed;

import java.io.IOException;

public final class SevenWayChoice extends IntKeyedItem {
  public final void decode(BitReader reader) throws ParseException,
      IOException {
    // extension bit set: the value lies outside the seven root values
    boolean extended;
    if (extended = reader.readBit()) {
      key = reader.readSmallNumber();
      return;
    }

    int index;
    switch (index = (int) reader.readBits(7)) {
      case 0:
        key = 0;
        return;

      case 1:
        key = 1;
        return;

      case 2:
        key = 2;
        return;

      case 3:
        key = 3;
        return;

      case 4:
        key = 4;
        return;

      case 5:
        key = 5;
        return;

      case 6:
        key = 6;
        return;
    }
    throw new InvalidValueException(index);
  }
}
