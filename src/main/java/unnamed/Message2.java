package unnamed;

import java.io.IOException;

/**
 * Base of every ASN.1 PER value: a type decodes itself from a BitReader and encodes itself to a
 * BitWriter. A type that only travels one way leaves the other direction unsupported.
 */
public abstract class Message2 {

    public void decode(BitReader reader) throws ParseException, IOException {
        throw new ParseException("decoding " + getClass().getName() + " is not supported");
    }

    public void encode(BitWriter writer) throws ParseException, IOException {
        throw new ParseException("encoding " + getClass().getName() + " is not supported");
    }
}
