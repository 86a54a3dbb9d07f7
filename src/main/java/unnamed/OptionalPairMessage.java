package unnamed;

import java.io.IOException;

public final class OptionalPairMessage extends Message2
{
    public SessionRecord primary;

    public SessionMessage secondary;

    private  void clear()
    {
        primary = null;
        secondary = null;
    }

    public  final void decode(BitReader frame)
        throws ParseException, IOException
    {
        clear();
        // Both presence bits come before either body, so the decoder must read the two bits first,
        // in the same order encode writes them.
        boolean presentPrimary = frame.readBit();
        boolean presentSecondary = frame.readBit();
        if (presentPrimary == true)
        {
            primary = new SessionRecord();
            primary.read(frame);
        }
        else
        {
            primary = null;
        }
        if (presentSecondary == true)
        {
            secondary = new SessionMessage();
            secondary.decode(frame);
        }
        else
        {
            secondary = null;
        }
    }

    public  final void encode(BitWriter frame)
        throws ParseException, IOException
    {
        // Each presence bit comes from a null check, so a null field round-trips as absent.
        boolean presentPrimary = primary != null;
        boolean presentSecondary = secondary != null;
        frame.writeBit(presentPrimary);
        frame.writeBit(presentSecondary);
        if (primary != null)
        {
            primary.write(frame);
        }
        if (secondary != null)
        {
            secondary.encode(frame);
        }
    }
}
