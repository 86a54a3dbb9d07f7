/*
 * A BitFieldCodec subclass whose constructor passes the short value 22.
 */
package unnamed;

public final class Message22 extends BitFieldCodec {

    static {
        new Preset((short) 0, (short) 0, 22);
    }

    public Message22() {
        super((short) 22);
    }
}
