/*
 * Message holding one boolean, encoded as a single bit and compared by value.
 */
package unnamed;

import java.io.IOException;

public final class BooleanMessage extends Message2 {

    public transient boolean value;

    static {
        new BooleanMessage(true);
        new BooleanMessage(false);
    }

    public final void encode(final BitWriter bitWriter) throws ParseException, IOException {
        bitWriter.writeBit(this.value);
    }

    /**
     * Casts without a type check, so only another BooleanMessage may be passed; any other type
     * throws ClassCastException.
     */
    public final boolean equals(final Object o) {
        return this.value == ((BooleanMessage) o).value;
    }

    public BooleanMessage(final boolean value) {
        this.value = value;
    }

    public BooleanMessage() {
        this.value = false;
    }
}
