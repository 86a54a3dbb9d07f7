/*
 * Frame with message id 18 whose payload is a single byte.
 */
package unnamed;

public final class TypeCodeMessage extends MessageFrame {
    private byte value;

    public TypeCodeMessage() {
        this.messageId = 18;
    }

    public TypeCodeMessage(byte[] buffer) {
        this();
        // Takes the byte at index 2 of the received buffer, so the buffer needs at least 3 bytes.
        this.value = buffer[2];
    }

    public final byte[] getPayload() {
        byte[] buffer = new byte[getPayloadLength()];
        buffer[0] = this.value;
        return buffer;
    }

    public final int getPayloadLength() {
        return 1;
    }
}
