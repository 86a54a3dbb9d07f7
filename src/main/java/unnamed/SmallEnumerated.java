/*
 * Reads an enumerated key. When the flag bit is set the key is an extension number. Otherwise it
 * is a root index from 0 to 2, and a larger index throws InvalidValueException.
 */
package unnamed;

import java.io.IOException;

public final class SmallEnumerated extends IntKeyedItem {

  @Override
  public final void decode(BitReader _reader) throws ParseException, IOException {
	  
	int i;
	boolean b;
    if (b = _reader.readBit()) {
      key = _reader.readSmallNumber();
    } else {
      // A number of three values holds the root index, 0 to 2.
      switch (i = (int) _reader.readBits(3L)) {
	      case 0: key = 0; break;
	      case 1: key = 1; break;
	      case 2: key = 2; break;
	      default: throw new InvalidValueException(i);
      }
    }
  }
}
