/*
 * Decodes and encodes an error message with a required locErrorReason, an optional timeInfo
 * integer and an optional records list. Two presence bits lead, then the reason, then timeInfo and
 * records when flagged. decode reads the records as a count, one presence bit per slot and each
 * present element, then aligns the reader; encode writes the count, the list's presence bits and
 * its elements.
 */
package unnamed;

import java.io.IOException;

public final class LocErrorMessage extends Message2 {
    // fields:
    public Enum11Element locErrorReason;
    public Asn1Integer timeInfo;
    public OptionalList records;

    public LocErrorMessage()
    {
        locErrorReason = null;
        timeInfo = null;
        records = null;
    }
    public LocErrorMessage(int reason)
    {
        // Only the locErrorReason is set here, and the other fields start as null.
        locErrorReason = new Enum11Element(reason);
    }

    private void clearFields() {
        locErrorReason = null;
        timeInfo = null;
        records = null;
    }

    public final void decode(BitReader reader) throws ParseException, IOException { 
        // Clear
        clearFields();

        // Flags
        boolean flag1 = reader.readBit();
        // On the wire, flag1 marks records and flag2 marks timeInfo, but the fields after the
        // locErrorReason are read in the order timeInfo and then records.
        boolean flag2 = reader.readBit();

        // locErrorReason Enum11Element
        locErrorReason = new Enum11Element();
        locErrorReason.decode(reader);

        if (flag2) {
            // timeInfo Asn1Integer
            timeInfo = new Asn1Integer();
            timeInfo.decode(reader);
        } else {
            timeInfo = null;
        }

        if (flag1) {
            // records
            int refLen = reader.readSmallNumber()+1;
            boolean secondByte[] = new boolean[refLen];
            for (int i = 0; i < refLen; i++) 
                secondByte[i] = reader.readBit();
            if (0 < refLen) 
            {
                records = new OptionalList();
        
                int j = 0;
                for (int i = 0; i < refLen; i++) 
                {
                    if (secondByte[i])
                        records.decodeElement(reader,true,j++);
                    else
                        records.setElement(null,j++);
                }
            } 
            reader.align(); 
        }
    }

    public final void encode(BitWriter writer) throws ParseException, IOException 
    {
        // Records count as present only when the list is non-empty; both flag bits are written
        // before locErrorReason is checked, so its absence throws after output has begun.
        boolean flag1 = ((records != null) && (!records.elements.isEmpty()));
        writer.writeBit(flag1);
        writer.writeBit(this.timeInfo != null);
        // locErrorReason Enum11Element.
        if (locErrorReason != null) {
            locErrorReason.encode(writer); 

            if (this.timeInfo != null)
                timeInfo.encode(writer); 

            if (flag1) {
                int refLen = 0;
                if (records != null) {
                    refLen = refLen + records.elements.size();
                }
                writer.writeSmallNumber(refLen-1);

                if ((records != null) && (records.elements.size() > 0)) {
                    records.encodePresence(writer);
                }
                if ((records != null) && (records.elements.size() > 0)) {
                    records.encode(writer);
                }
            }
        } else { 
            throw new MreqException("locErrorReason"); 
        } 
    }
}
