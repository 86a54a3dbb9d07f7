package unnamed;

/**
 * Answers the receiver's approximate position request (channel 2, ID 0x13) with the position
 * from the assistance data. Its payload is big-endian:
 * <pre>
 *  0 latitude    s32  2^31 per 90 degrees
 *  4 longitude   s32  2^31 per 180 degrees
 *  8 altitude    u16  0.1 m, plus 500 m
 * 10 uncertainty u8   horizontal uncertainty as an exponent/mantissa rate, 0xFF for none
 * 11 reserved    s16
 * </pre>
 */
public final class Position extends MessageFrame {

    public int latitude;
    public int longitude;
    private short altitude;
    private byte uncertainty;
    private short reserved;

    public Position(int latitude, int longitude, short altitude, byte uncertainty, short reserved) {
        this.messageId = 0x13;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.uncertainty = uncertainty;
        this.reserved = reserved;
    }

    public byte[] getPayload() {
        return new byte[] { (byte) (latitude >> 24), (byte) (latitude >> 16), (byte) (latitude >> 8), (byte) latitude,
                (byte) (longitude >> 24), (byte) (longitude >> 16), (byte) (longitude >> 8), (byte) longitude,
                (byte) (altitude >> 8), (byte) altitude, uncertainty, (byte) (reserved >> 8), (byte) reserved };
    }

    public int getPayloadLength() {
        return 13;
    }
}
