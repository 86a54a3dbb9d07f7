/*
 * Decodes and encodes a two-way choice between a 4-byte and a 16-byte octet string, keeping the
 * choice in tag and the string in value. decode reads an index of 0 or 1 and stores it plus one as
 * tag; encode writes tag minus one.
 */
package unnamed;

import java.io.IOException;

public final class ChoiceUnion extends TaggedValue
{
    public ChoiceUnion() {
    }

    public final void decode(BitReader reader) throws ParseException, IOException 
    { 
        long value = reader.readIndex(2, "index");
        // Example: index 1 gives tag 2 and a 16-byte string; on encode any tag other than 1 or 2
        // throws IecElement, and value must be an OctetString for the cast.
        tag = ((int) value) + 1;

        switch ((int) value) { 
            case 0: 
                OctetString v4Address = new OctetString();
                v4Address.decodeBounded(reader,4,4);
                this.value = v4Address;
                break;
            case 1: 
                OctetString v6Address = new OctetString();
		        v6Address.decodeBounded(reader,16,16);
		        this.value = v6Address;
                break;
            default: 
                throw new IecElement(reader, (int) value); 
        }
    }

    public final void encode(BitWriter writer) throws ParseException, IOException  
    { 
        writer.writeIndex(tag - 1, 2, "index");
        switch (tag) { 
        case 1: 
            OctetString v4Address = (OctetString) this.value;
            v4Address.encodeBounded(writer,4,4);
            break;
        case 2:
            OctetString v6Address = (OctetString) this.value;
            v6Address.encodeBounded(writer,16,16);
            break;
        default: 
            throw new IecElement();
        } 
    }
}
