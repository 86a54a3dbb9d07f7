/*
 * Encodes three optional fields, header, svid in 0..127 and measurement, as three presence bits
 * followed by each present field in that order.
 */
package unnamed;

import java.io.IOException;

public final class ReceiverStatus extends Message2 {
    public ModeInfo header;
    public Asn1Integer svid;
    public ByteItemList measurement;

// methods:    
    public final void encode(BitWriter writer) throws ParseException, IOException 
    { 
        writer.writeBit(header != null);
        writer.writeBit(svid != null);
        writer.writeBit(measurement != null);

        if (header != null)
            header.encode(writer); 

        if (svid != null) 
            svid.encodeRanged(writer, 0, 127);

        if (measurement != null) 
            measurement.encode(writer);
    }
}
