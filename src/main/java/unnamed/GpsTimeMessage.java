package unnamed;

/**
 * Answers the receiver's time transfer request (channel 2, ID 0x11) with GPS time from the
 * assistance data. Its payload is big-endian:
 * <pre>
 *  0 type        u8
 *  1 week        u16  GPS week number
 *  3 time        s64  time of week in microseconds
 * 11 uncertainty s32  microseconds
 * 15 accuracy    s32
 * </pre>
 */
public final class GpsTimeMessage extends MessageFrame {

    private byte type;
    private short week;
    private long timeOfWeek;
    private int uncertainty;
    private int accuracy;

    public GpsTimeMessage(byte type, short week, long timeOfWeek, int uncertainty, int accuracy) {
        this.messageId = 0x11;
        this.type = type;
        this.week = week;
        this.timeOfWeek = timeOfWeek;
        this.uncertainty = uncertainty;
        this.accuracy = accuracy;
    }

    public byte[] getPayload() {
        byte[] payload = new byte[getPayloadLength()];
        payload[0] = type;
        payload[1] = (byte) (week >> 8);
        payload[2] = (byte) week;
        for (int i = 0; i < 8; i++) {
            payload[3 + i] = (byte) (timeOfWeek >> (56 - 8 * i));
        }
        for (int i = 0; i < 4; i++) {
            payload[11 + i] = (byte) (uncertainty >> (24 - 8 * i));
            payload[15 + i] = (byte) (accuracy >> (24 - 8 * i));
        }
        return payload;
    }

    public int getPayloadLength() {
        return 19;
    }
}
