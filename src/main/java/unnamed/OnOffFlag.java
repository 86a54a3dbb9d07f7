/*
 * Decodes a key from a two-bit field, accepting only 0 and 1 and throwing InvalidValueException
 * for 2 or 3.
 */
package unnamed;

import java.io.IOException;

public final class OnOffFlag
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
}
