/*
 * Encodes a UARFCN value ranged 0..16383. It is preceded by an extension flag and, when the
 * extension list is non-empty, followed by the count minus one, the presence bits and the
 * elements. A missing uarfcn throws MreqException.
 */
package unnamed;

import java.io.IOException;

public final class UarfcnInfo extends Message2
{
    public Asn1Integer uarfcn;

    public OptionalList extension;

    public  final void encode(BitWriter frame)
        throws ParseException, IOException
    {
        boolean presentExtension = extension != null && 
            !extension.elements.isEmpty();
        frame.writeBit(presentExtension);
        if (uarfcn != null) 
        {
            uarfcn.encodeRanged(frame, 0L, 16383L);
            if (presentExtension == true) 
            {
                int lengthExtension = 0;
                if (extension != null) 
                {
                    lengthExtension += extension.elements.size();
                }
                // For example, a list of three elements is written as 2.
                frame.writeSmallNumber(lengthExtension - 1);
                if (extension != null && extension.elements.size() > 0) 
                {
                    extension.encodePresence(frame);
                }
                if (extension != null && extension.elements.size() > 0) 
                {
                    extension.encode(frame);
                }
            }
        }
        else 
        {
            throw(new MreqException("uarfcn_Nt"));
        }
    }
}
