package unnamed;

// Element without any value (just an empty flag):
public final class EmptyElement extends MessageFrame {
    public EmptyElement() {
        // The frame carries no payload, so only its fixed type identifies it.
        this.messageId = 0x00000013;
    }
    
    /**
     * The buffer is ignored, since this element has no content to decode.
     */
    public EmptyElement(byte[] data, int length) {
        this();
    }
    
    public final byte[] getPayload() {
        return null;
    }
    
    public final int getPayloadLength() {
        return 0;
    }
}
