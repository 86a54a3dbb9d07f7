package unnamed;

/**
 * NMEA output of the receiver (channel 0xDD): the bytes after the channel byte are the text of
 * one or more sentences.
 */
public final class ChannelMessage extends NumberCodec {

    private byte[] bytes;

    /**
     * Takes a received message of len bytes; the buffer may be reused, so it is copied.
     */
    public ChannelMessage(byte[] data, int len) {
        this.channel = data[0];
        bytes = new byte[len];
        System.arraycopy(data, 0, bytes, 0, len);
    }

    /** The NMEA text. */
    public String getPayload() {
        return new String(bytes, 1, bytes.length - 1);
    }

    public byte[] toBytes() {
        return bytes;
    }
}
