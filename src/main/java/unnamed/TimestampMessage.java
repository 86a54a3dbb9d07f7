package unnamed;

/**
 * Sends a timestamp update.
 * 
 */
public final class TimestampMessage extends MessageFrame {

	private byte tag;
	private long timestamp;

	/**
	 * Constructs a {@link TimestampMessage} for broadcast.
	 * 
	 * @param timestamp only the low 40 bits are kept.
	 */
	public TimestampMessage(byte clockType, long timestamp) {
		super();
		this.messageId = (byte) 0x10;
		this.tag = clockType;
		// Masked to 40 bits. For example, 0x12_3456789ABC is kept as 0x3456789ABC.
		this.timestamp = timestamp & 0x000000FFFFFFFFFFL;
	}

	/**
	 * Byte 0 is the clock type, followed by the 40-bit timestamp in big-endian order over 5 bytes.
	 */
	public final byte[] getPayload() {
		byte[] payload = new byte[getPayloadLength()];
		payload[0] = tag;
		payload[1] = (byte) ((timestamp & 0x000000FF00000000L) >> 32);
		payload[2] = (byte) ((timestamp & 0x00000000FF000000L) >> 24);
		payload[3] = (byte) ((timestamp & 0x0000000000FF0000L) >> 16);
		payload[4] = (byte) ((timestamp & 0x000000000000FF00L) >> 8);
		payload[5] = (byte) (timestamp & 0x00000000000000FFL);
		return payload;
	}

	public final int getPayloadLength() {
		return 6;
	}

}
