/*
 * Decodes a digit key. A leading bit chooses between an open value read with readSmallNumber and a
 * 10-bit field that must hold 0 to 9.
 */
package unnamed;

import java.io.IOException;

public final class DigitCodec
  extends IntKeyedItem
{
  public final void decode(BitReader reader)
    throws ParseException, IOException
  {
    boolean extended = reader.readBit();
    if (extended)
    {
      // This path stores whatever readSmallNumber returns, with no 0 to 9 check.
      this.key = reader.readSmallNumber();
      return;
    }
    int value;
    switch (value = (int)reader.readBits(10L))
    {
    case 0: 
      this.key = 0;
      return;
    case 1: 
      this.key = 1;
      return;
    case 2: 
      this.key = 2;
      return;
    case 3: 
      this.key = 3;
      return;
    case 4: 
      this.key = 4;
      return;
    case 5: 
      this.key = 5;
      return;
    case 6: 
      this.key = 6;
      return;
    case 7: 
      this.key = 7;
      return;
    case 8: 
      this.key = 8;
      return;
    case 9: 
      this.key = 9;
      return;
    default: 
      // Values of 10 and above in the 10-bit field are rejected here.
      throw new InvalidValueException(value);
    }
  }
}
