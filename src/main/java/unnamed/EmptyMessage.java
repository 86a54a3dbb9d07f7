package unnamed;

/**
 * Message with ID 0x11 and no payload.
 *
 */
public final class EmptyMessage extends MessageFrame {

    public EmptyMessage() {
        super();
        this.messageId = 0x11;
    }
	/**
	 * The arguments are ignored, because there is no payload to parse.
	 */
	public EmptyMessage(byte[] data, int length) {
		this();
	}

	/**
	 * Returns null, not an empty array. Callers should rely on the length of 0.
	 */
	public final byte[] getPayload() {
		return null;
	}

	public final int getPayloadLength() {
		return 0;
	}

}
