package unnamed;

/**
 * Checked exception whose no-argument form carries a fixed message.
 */
public final class DecodeException extends Exception
{
    public DecodeException()
    {
        super("Error while decoding message");
    }

    public DecodeException(String message)
    {
        super(message);
    }
}
