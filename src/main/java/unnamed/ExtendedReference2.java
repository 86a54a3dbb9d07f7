package unnamed;

import java.io.IOException;

/**
 * Sequence with a required extended reference and an extension list. The list gets one element
 * per presence bit, including empty placeholders.
 */
public final class ExtendedReference2 extends Message2 
{
	private void reset()
	{
		extendedReference = null;
		details = null;
	}
	
	public final void decode(BitReader reader) throws ParseException, IOException
	{
		reset();
		boolean hasExtra = reader.readBit();	
		extendedReference = new SmlcIdentity();
		extendedReference.decode(reader);		
		if (hasExtra)	
		{	
			// The length field holds the count minus 1, so a value of 0 means one field.
			int fields = reader.readSmallNumber() + 1;
			boolean[] bits = new boolean[fields];
			
			// Read in presence bits
			for (int bitOffset = 0; bitOffset < fields;)
			{
				bits[bitOffset++] = reader.readBit();	
			}
			
			// Field 1 of 1 (details)
			if (0 < fields)	
			{
				details = new OptionalList();
				
				for (int field = 0, fragmentIndex = 0; field < fields; field++)
				{
					if (bits[field])
					{
						details.decodeElement(reader, true, fragmentIndex++);
					}
					else
					{
						details.setElement(null, fragmentIndex++);
					}
				}
			}
			
			reader.align();
		}
	}
	
	public final void encode(BitWriter output) throws ParseException, IOException {	
		// Extensions are written only when the list exists and its presence check returns false.
		boolean hasExtra = (details == null) || details.elements.isEmpty() ? false : true;
		output.writeBit(hasExtra);
		if (extendedReference != null)	
		{	
			extendedReference.encode(output);
			
			if (hasExtra)	
			{
				int length = 0;
				
			    // Field 1 of 1 (details)
				length += (details != null) ? details.elements.size() : 0;		
				
				// Presence Index = SIZE - 1 (length as per specification, with length(OpenChoice / OpenSequence, SIZE = 0) = 0
				length--;
				
				// Write length
				output.writeSmallNumber(length);
							
				// Field 1 of 1 (details)
				if (details != null && details.elements.size() > 0)
				{
					details.encodePresence(output);
				}
				
				if (details != null && details.elements.size() > 0)
				{
					details.encode(output);
				}
			}
		}
	    else
		{
			// The extended reference is required, and a null one throws before anything beyond the
			// extension bit has been written.
			throw new MreqException("extended_reference");
		}
	}
	
	public SmlcIdentity extendedReference;
	public OptionalList details;
}
