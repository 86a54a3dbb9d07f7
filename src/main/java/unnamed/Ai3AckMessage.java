package unnamed;

/**
 * Acknowledges a position response (channel 1, ID 3); its one payload byte is the status, 0 for
 * success.
 */
public final class Ai3AckMessage extends MessageFrame {

    public byte status;

    public Ai3AckMessage(byte status) {
        this.channel = 1;
        this.messageId = 3;
        this.status = status;
    }

    /** Takes a received message: channel, ID, status. */
    public Ai3AckMessage(byte[] data) {
        this(data[2]);
    }

    public byte[] getPayload() {
        return new byte[] { status };
    }

    public int getPayloadLength() {
        return 1;
    }
}
