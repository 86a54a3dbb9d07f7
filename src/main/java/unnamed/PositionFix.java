package unnamed;

/**
 * A position response from the receiver (channel 1, ID 2). Its payload, after the channel and ID
 * bytes, is big-endian:
 * <pre>
 *  0 error     u8   0 none, 1 too few satellites, 2 aiding missing, 3 needs more time,
 *                   4 no fix after a full search, 5 other
 *  1 flags     u8   bit 0: the position is valid
 *  2 latitude  s32  1/100000 degree
 *  6 longitude s32  1/100000 degree
 * 10 altitude  s16  metres
 * 12 speed     u16  0.1 m/s
 * 14 heading   u16  degrees from north
 * 16 accuracy  u16  0.1 m
 * 18 time      s64  milliseconds since 1970-01-01 UTC
 * </pre>
 */
public final class PositionFix extends MessageFrame {

    public boolean valid;
    public byte errorCode;
    public int flags;
    public long fixTime;

    private byte[] payload;
    private int latitude;
    private int longitude;
    private int altitude;
    private int speed;
    private int heading;
    private int accuracy;

    /**
     * Takes a received message: data holds the channel, the ID and then len - 2 payload bytes.
     * The buffer may be reused, so the payload is copied.
     */
    public PositionFix(byte[] data, int len) {
        this.channel = 1;
        this.messageId = 2;
        payload = new byte[len - 2];
        System.arraycopy(data, 2, payload, 0, payload.length);
        errorCode = payload[0];
        flags = payload[1] & 0xFF;
        valid = (flags & 1) != 0;
        fixTime = ((long) field(18, 4) << 32) | (field(22, 4) & 0xFFFFFFFFL);
    }

    /**
     * Decodes the position fields of the payload for the getters.
     */
    public void normalize() {
        latitude = field(2, 4);
        longitude = field(6, 4);
        altitude = (short) field(10, 2);
        speed = field(12, 2) & 0xFFFF;
        heading = field(14, 2) & 0xFFFF;
        accuracy = field(16, 2) & 0xFFFF;
    }

    /** Latitude in 1/100000 degree. */
    public int getLatitude() {
        return latitude;
    }

    /** Longitude in 1/100000 degree. */
    public int getLongitude() {
        return longitude;
    }

    /** Altitude in metres. */
    public int getAltitude() {
        return altitude;
    }

    /** Speed in 0.1 m/s. */
    public float getSpeed() {
        return speed;
    }

    /** Heading in degrees. */
    public int getHeading() {
        return heading;
    }

    /** Horizontal accuracy in 0.1 m. */
    public float getAccuracy() {
        return accuracy;
    }

    /** The latitude in degrees with five decimals, such as "-33.85678". */
    public String formatLatitude() {
        return format(latitude);
    }

    public String formatLongitude() {
        return format(longitude);
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getPayloadLength() {
        return payload.length;
    }

    private static String format(int value) {
        String fraction = String.valueOf(100000 + Math.abs(value) % 100000).substring(1);
        return (value < 0 ? "-" : "") + Math.abs(value) / 100000 + "." + fraction;
    }

    /** The signed big-endian field of n bytes at offset. */
    private int field(int offset, int n) {
        int value = payload[offset];
        for (int i = 1; i < n; i++) {
            value = (value << 8) | (payload[offset + i] & 0xFF);
        }
        return value;
    }
}
