/*
 * Encodes and decodes a Doppler pair as two ranged integers, the Doppler value in 0..63 followed
 * by its uncertainty in 0..7, in the same order in both directions.
 */
package unnamed;

import java.io.IOException;

public final class DopplerInfo extends Message2
{
    public Asn1Integer doppler;

    public Asn1Integer dopplerUncertainty;

     private  void clear()
    {
        doppler = null;
        dopplerUncertainty = null;
    }

    public final void decode(BitReader frame) throws ParseException, IOException
    {
        // Fields are reset first so that values from an earlier decode cannot survive a read that
        // fails partway.
        clear();
        doppler = new Asn1Integer();        
        doppler.decodeRanged(frame, 0L, 63L);
        dopplerUncertainty = new Asn1Integer();
        dopplerUncertainty.decodeRanged(frame, 0L, 7L);
    }

    public final void encode(BitWriter frame) throws ParseException, IOException
    {
        // Both fields are mandatory, and a missing one throws MreqException.
        if (doppler != null) 
        {
            doppler.encodeRanged(frame, 0L, 63L);
            if (dopplerUncertainty != null) 
            {
                dopplerUncertainty.encodeRanged(frame, 0L, 7L);
            }
            else 
            {
                throw(new MreqException
                      ("dopplerUncertainty"));
            }
        }
        else 
        {
            throw(new MreqException("doppler1"));
        }
    }
}
