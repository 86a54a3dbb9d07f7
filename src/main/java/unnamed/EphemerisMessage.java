/*
 * Encodes a required satId in 0..63, a required iODE in 0..255 and an optional records list, led
 * by one presence bit for the records.
 */
package unnamed;

import java.io.IOException;

public final class EphemerisMessage extends Message2 {
    public Asn1Integer satelliteId;
    public Asn1Integer issueOfData;
    public OptionalList records;

// methods:
    public EphemerisMessage() {
        satelliteId = null;
        issueOfData = null;
        records = null;
    }

    public final void encode(BitWriter writer) throws ParseException, IOException { 
        // This bit is written before the required fields are checked, so a null satelliteId or
        // issueOfData throws MreqException after output has begun.
        boolean flag1 = records != null && !records.elements.isEmpty();

        // Flags
        writer.writeBit(flag1);

        // satId 
        if (satelliteId != null) { 
            satelliteId.encodeRanged(writer, 0, 63);
        } 
        else { throw new MreqException("satId"); } 

        // iODE 
        if (issueOfData != null) {
            issueOfData.encodeRanged(writer, 0, 255);
        } 
        else { throw new MreqException("iODE"); } 

        // records
        if (flag1) {
            int len = 0;

            if (records != null)
                len += records.elements.size();

            // The count goes out minus one; example: 3 records write 2, then their presence bits
            // and contents.
            writer.writeSmallNumber(len-1);

            if ((records != null) && (records.elements.size() > 0))
                records.encodePresence(writer);

            if ((records != null) && (records.elements.size() > 0))
                records.encode(writer);
        }
    }
}
