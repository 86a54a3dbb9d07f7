/*
 * Reads and writes an enumerated key. A leading flag bit chooses between a root index among six
 * values and an extension number.
 */
package unnamed;

import java.io.IOException;

public final class Enumerated6 extends IntKeyedItem {

  public final void decode(BitReader _reader) throws ParseException, IOException {
    
    int i;
	boolean b;
    if (b = _reader.readBit()) {
      key = _reader.readSmallNumber();
    } else {
      // The argument is a count of values, not of bits. Any index above 5 that the field can still
      // hold throws InvalidValueException.
      switch (i = (int) _reader.readBits(6L)) {
	      case 0: key = 0; break;
	      case 1: key = 1; break;
	      case 2: key = 2; break;
	      case 3: key = 3; break;
	      case 4: key = 4; break;
	      case 5: key = 5; break;
	      default: throw new InvalidValueException(i);
      }
    }
  }

  @Override
  public final void encode(BitWriter _writer) throws ParseException, IOException {
    
	int i;
    boolean b;
    // Keys 0 to 5 take the root form of six values, and any other key is written as an extension
    // count.
    switch (i = key) {
      case 0: i = 0; b = false; break;
      case 1: i = 1; b = false; break;
      case 2: i = 2; b = false; break;
      case 3: i = 3; b = false; break;
      case 4: i = 4; b = false; break;
      case 5: i = 5; b = false; break;
     default: b = true; break;
    }
    _writer.writeBit(b);
    if (b)
    {
      // A key of 7 is written as a true flag followed by the small number 7.
      _writer.writeSmallNumber(i);
    }
    else
    {
      _writer.writeBits(i, 6L);
    }
  }
}
