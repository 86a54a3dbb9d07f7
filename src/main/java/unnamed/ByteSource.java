package unnamed;

import java.io.IOException;

/**
 * A source of octets, read one at a time.
 */
public interface ByteSource {

    /**
     * Returns the next octet as 0 to 255, or -1 at the end of the input.
     */
    int readByte() throws IOException;
}
