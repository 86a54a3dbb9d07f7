/*
 * Reads and writes a two-valued key as a two-bit field. Only 0 and 1 are accepted in either
 * direction, and any other value raises InvalidValueException.
 */
package unnamed;

import java.io.IOException;

public final class BitFlag
  extends IntKeyedItem
{
  public final void decode(BitReader reader)
    throws ParseException, IOException
  {
    int value;
    switch (value = (int)reader.readBits(2L))
    {
    case 0: 
      this.key = 0;
      return;
    case 1: 
      this.key = 1;
      return;
    default: 
      throw new InvalidValueException(value);
    }
  }
  
  public final void encode(BitWriter writer)
    throws ParseException, IOException
  {
    int i;
    switch (this.key)
    {
    case 0: 
      i = 0;
      break;
    case 1: 
      i = 1;
      break;
    // A key outside 0 and 1 throws before anything is written to the stream.
    default: 
      throw new InvalidValueException(this.key);
    }
    writer.writeBits(i, 2L);
  }
}
