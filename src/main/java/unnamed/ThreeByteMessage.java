package unnamed;

/**
 * Sends a record of 3 bytes
 * 
 * 
 */
public final class ThreeByteMessage extends MessageFrame {

	private byte firstByte;
	private byte secondByte;
	private byte thirdByte;

	/**
	 * Constructs a {@link ThreeByteMessage}
	 * @param firstByte
	 * @param secondByte
	 * @param thirdByte
	 */
	public ThreeByteMessage(byte firstByte, byte secondByte, byte thirdByte) {
		super();
		this.messageId = (byte) 0xA0;
		this.firstByte = firstByte;
		this.secondByte = secondByte;
		this.thirdByte = thirdByte;
	}

	/**
	 * The three bytes are copied in constructor order. The length must stay equal to
	 * getPayloadLength.
	 */
	public final byte[] getPayload() {
		byte[] payload = new byte[getPayloadLength()];
		payload[0] = firstByte;
		payload[1] = secondByte;
		payload[2] = thirdByte;
		return payload;
	}

	public final int getPayloadLength() {
		return 3;
	}

}
