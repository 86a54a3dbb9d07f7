package unnamed;

import java.io.IOException;

/**
 * Two-bit enumeration in which only 0 and 1 are valid. Both decode and encode reject the values 2
 * and 3.
 */
public final class BinaryChoice extends IntKeyedItem
{	
	public final void decode(BitReader reader) throws ParseException, IOException
	{
		int i = (int) reader.readBits(2);
		
		switch (i)
		{
		case 0:
			key = 0;
			break;
		case 1:
			key = 1;
			break;
		default:
			throw new InvalidValueException(i);
		}
	}
	
	public final void encode(BitWriter writer) throws ParseException, IOException
	{
		int i;
		switch (key)
		{
		case 0:
			i = 0;
			break;
		case 1:
			i = 1;
			break;
		default:
			throw new InvalidValueException(this.key);
		}
		
		writer.writeBits(i, 2);
	}
}
