package unnamed;

/**
 * Decodes a message of the receiver's position channel (channel 1) by its ID.
 */
public final class SizedRecord {

    public static NumberCodec decode(byte[] data, int len) throws DecodeException2 {
        switch (data[1]) {
        case 2:
            return new PositionFix(data, len);
        case 3:
            return new Ai3AckMessage(data);
        default:
            throw new DecodeException2("Invalid AI3 Message received: Invalid Message ID: 0x"
                    + Integer.toString(NumberCodec.toUnsigned(data[1]), 16));
        }
    }
}
