package unnamed;

/**
 * Thrown when a decoder needs more input than the source holds.
 */
public final class EndOfInputException extends ParseException {

    public EndOfInputException(ByteSource source) {
        super("unexpected end of input");
    }
}
