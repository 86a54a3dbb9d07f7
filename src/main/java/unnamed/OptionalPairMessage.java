/*
 * Encodes and decodes a pair of optional session identifiers: two presence bits first, then each
 * identifier that is present, in order. The first identifier uses read and write, and the second
 * uses decode and encode.
 */
package unnamed;

import java.io.IOException;

public final class OptionalPairMessage extends Message2
{
    public SessionRecord setSessionId;

    public SessionMessage slpSessionId;

    private  void clear()
    {
        setSessionId = null;
        slpSessionId = null;
    }

    public  final void decode(BitReader frame)
        throws ParseException, IOException
    {
        clear();
        // Both flags are read before either body, because encode writes both flags first.
        boolean presentPrimary = frame.readBit();
        boolean presentSecondary = frame.readBit();
        if (presentPrimary == true)
        {
            setSessionId = new SessionRecord();
            setSessionId.read(frame);
        }
        else
        {
            setSessionId = null;
        }
        if (presentSecondary == true)
        {
            slpSessionId = new SessionMessage();
            slpSessionId.decode(frame);
        }
        else
        {
            slpSessionId = null;
        }
    }

    public  final void encode(BitWriter frame)
        throws ParseException, IOException
    {
        boolean presentPrimary = setSessionId != null;
        boolean presentSecondary = slpSessionId != null;
        frame.writeBit(presentPrimary);
        frame.writeBit(presentSecondary);
        // A null field is skipped, so a message with neither identifier is just two zero bits.
        if (setSessionId != null)
        {
            setSessionId.write(frame);
        }
        if (slpSessionId != null)
        {
            slpSessionId.encode(frame);
        }
    }
}
