/*
 * Checked exception for decoding errors, with a default or a given message.
 */
package unnamed;

public final class DecodeException2 extends Exception {
    public DecodeException2() {
        super("Error while decoding message");
    }

    public DecodeException2(String msg) {
        super(msg);
    }
}
