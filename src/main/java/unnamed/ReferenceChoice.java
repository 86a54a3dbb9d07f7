package unnamed;

import java.io.IOException;

/**
 * Choice with six root alternatives. Tags 1 to 6 map to indices 0 to 5, and tags above 6 are
 * extensions.
 */
public final class ReferenceChoice extends TaggedValue
{
	public final void setEntry(OctetString encodedMessage)
	{
		set(4, encodedMessage);
	}
	
	public final void decode(BitReader reader) throws ParseException, IOException
	{
		boolean needExtend = reader.readBit();
		
		if (!needExtend)
		{
			// The index uses 6 bits. Indices above 5 are rejected.
			int i = (int) reader.readIndex(6, "index");
			tag = i + 1;
			
			switch (i)
			{
			case 0:
			{
				OctetString string = new OctetString();
				string.decodeBounded(reader, 8, 8);
				value = string;
			
				break;
			}
			case 1:
			{
				OctetString string = new OctetString();
				string.decodeBounded(reader, 8, 8);
				value = string;
			
				break;
			}
			case 2:
			{
				Asn1BitString bits = new Asn1BitString();
				bits.decode(reader, 34, 34);
				value = bits;
			
				break;
			}
			case 3:
			{
				OctetString string = new OctetString();
				string.decodeBounded(reader, 8, 8);
				value = string;
			
				break;
			}
			case 4:
			{
				Message22 message = new Message22();
				message.decodeRange(reader, (ConstrainedIntegerCodec) null, 1, 1000);
				value = message;
			
				break;
			}
			case 5:
			{
				ChoiceUnion choiceUnion = new ChoiceUnion();
				choiceUnion.decode(reader);
				value = choiceUnion;
			
				break;
			}
			default:
				throw new IecElement(reader, i);
			}
		}
		else
		{
			// The extension tag is 7 plus the length read. It is then fixed back to 7 by set(), so
			// encoding writes an index of 0.
			tag = 7 + reader.readSmallNumber();
			reader.align();
			OctetStringValue extensionChoice = new OctetStringValue();
			extensionChoice.decode(reader);
			set(7, extensionChoice);
		}
	}

	public final void encode(BitWriter writer) throws ParseException, IOException
{
	// The encode switch uses tag while decode uses index, so case N here is case N-1 there.
	boolean needExtend = tag > 6;
	writer.writeBit(needExtend);
	
	if (!needExtend)
	{
		int i = tag - 1;
		writer.writeIndex(i, 6, "index");
		
		switch (tag)
		{
		case 1:
		{
			OctetString string = (OctetString) value;
			string.encodeBounded(writer, 8, 8);
			break;
		}
		case 2:
		{
			OctetString string = (OctetString) value;
			string.encodeBounded(writer, 8, 8);
			break;
		}
		case 3:
		{
			Asn1BitString bits = (Asn1BitString) value;
			bits.encode(writer, 34, 34);
			break;
		}
		case 4:
		{
			OctetString string = (OctetString) value;
			string.encodeBounded(writer, 8, 8);
			break;
		}
		case 5:
		{
			Message22  message = (Message22) value;
			message.encodeRange(writer, (ConstrainedIntegerCodec) null, 1, 1000);
			break;
		}
		case 6:
		{
			ChoiceUnion choiceUnion = (ChoiceUnion) value;
			choiceUnion.encode(writer);
			break;
		}
		default:
			throw new IecElement();
		}
	}
	else
	{
		// Extension data is octet-aligned after the length, as it is on decode through align().
		writer.writeSmallNumber(tag - 7);
		OctetStringValue extensionChoice = (OctetStringValue) value;
		
		writer.align();
		extensionChoice.encode(writer);
	}
}
}
