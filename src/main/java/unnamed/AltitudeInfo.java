/*
 * Encodes and decodes an altitude record as a bit stream: a leading bit flags an extension list,
 * then a direction choice, an altitude ranged 0..32767 and an uncertainty ranged 0..127. When the
 * flag is set, a count, a presence bit per slot and the present extension elements follow. decode
 * clears every field first and then rebuilds each one from the reader in the same order that
 * encode writes them. encode needs all three core fields and throws MreqException naming the first
 * one that is missing.
 */
package unnamed;

import java.io.IOException;

public final class AltitudeInfo extends Message2
{
    public BinaryChoice altitudeDirection;

    public Asn1Integer altitude;

    public Asn1Integer altUncertainty;

    public OptionalList extension;

    private  void clear()
    {
        altitudeDirection = null;
        altitude = null;
        altUncertainty = null;
        extension = null;
    }

    public  final void decode(BitReader frame)
        throws ParseException, IOException
    {
        clear();
        // The extension flag comes first in the stream, ahead of the core fields, so it must be
        // read here even though it is used only at the end.
        boolean presentExtension = frame.readBit();
        altitudeDirection = new BinaryChoice();
        altitudeDirection.decode(frame);
        altitude = new Asn1Integer();
        altitude.decodeRanged(frame, 0L, 32767L);
        altUncertainty = new Asn1Integer();
        altUncertainty.decodeRanged(frame, 0L, 127L);
        if (presentExtension == true) 
        {
            // The stored count is one less than the real count, so a stored 2 means three presence
            // bits follow.
            int lengthExtension = frame.readSmallNumber() + 1;
            boolean[] presentExtensionBits = new 
                boolean[lengthExtension];
            for (int i = 0; i < lengthExtension; i++) 
            {
                // All presence bits come before any element in the stream, so every bit is read
                // before the first element is decoded.
                presentExtensionBits[i] = frame.readBit();
            }
            int i = 0;
            if (0 < lengthExtension) 
            {
                extension = new OptionalList();
                for (int optionalIndex = 0, k = i; 
                     k < lengthExtension; k++)
                {
                    if (presentExtensionBits[k] == false) 
                    {
                        // An absent slot still uses an index and holds null, so later elements
                        // keep their positions in the list.
                        extension.setElement(null, 
                                              optionalIndex++);
                    }
                    else 
                    {
                        extension.decodeElement(frame, true, 
                                                 optionalIndex++);
                    }
                }
            }
            // The reader is realigned only when an extension block was read.
            frame.align();
        }
    }

    public  final void encode(BitWriter frame)
        throws ParseException, IOException
    {
        // A null or empty list counts as absent, so only the flag bit is written for it and no
        // count or presence bits follow.
        boolean presentExtension = extension != null && 
            !extension.elements.isEmpty();
        frame.writeBit(presentExtension);
        if (altitudeDirection != null) 
        {
            altitudeDirection.encode(frame);
            if (altitude != null) 
            {
                altitude.encodeRanged(frame, 0L, 32767L);
                if (altUncertainty != null) 
                {
                    altUncertainty.encodeRanged(frame, 0L, 127L);
                    if (presentExtension == true) 
                    {
                        int lengthExtension = 0;
                        if (extension != null) 
                        {
                            lengthExtension += extension.elements.
                                size();
                        }
                        // This is the count minus one, matching readSmallNumber() + 1 in decode.
                        frame.writeSmallNumber(lengthExtension - 1);
                        if (extension != null && extension.elements.
                                                   size() > 0) 
                        {
                            // Presence bits go out before the elements, in the same order decode
                            // reads them.
                            extension.encodePresence(frame);
                        }
                        if (extension != null && extension.elements.
                                                   size() > 0) 
                        {
                            extension.encode(frame);
                        }
                    }
                    
                }
                else 
                {
                    throw(new MreqException("altUncertainty"));
                }
            }
            else 
            {
                throw(new MreqException("altitude"));
            }
        }
        else 
        {
            // Fields are checked in the order direction, altitude, uncertainty, and the flag bit
            // has already been written when one of these exceptions is thrown.
            throw(new MreqException("altitudeDirection"));
        }
    }
}
