package unnamed;

/**
 * Checked exception whose no-argument form carries a fixed message.
 */
public class ParseException extends Exception
{
    public ParseException()
    {
        super("Error while decoding message");
    }

    public ParseException(String message)
    {
        super(message);
    }

    /**
     * The message names the bit offset that the reader had reached.
     */
    public ParseException(BitReader reader, String message)
    {
        super(message + " at bit " + reader.position);
    }
}
