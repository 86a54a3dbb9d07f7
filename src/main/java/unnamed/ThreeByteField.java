package unnamed;

/**
 * A message frame whose payload is three bytes long.
 */
public final class ThreeByteField extends MessageFrame {

  /** One of three bytes of the payload. */
	public byte firstByte;
  /** One of three bytes of the payload. */
	public byte secondByte;
  /** One of three bytes of the payload. */
	public byte thirdByte;

  /** 
	 * Construct an empty field.
	 */
	public ThreeByteField() {
		// Every frame of this type carries this type byte, including one built from raw bytes.
		messageId = (byte)0xa0;
	}

  /** 
	 * Construct the field from a raw message.
	 *
   * @param bytes raw message, the payload starting at index 2
	 */
	public ThreeByteField(byte[] bytes) {
		// Bytes 0 and 1 of the raw message come before the payload; the array needs at least 5
		// bytes.
		this();
		// Set the data from the byte-wise formatted input 
		firstByte  = bytes[2];
		secondByte = bytes[3];
		thirdByte  = bytes[4];
	}

	/** 
	 * Getter of payload from parent class.
	 */
	public final byte[] getPayload() {
	
		// Create a new byte array for the payload
		byte [] bytes = new byte[getPayloadLength()];
		// The payload keeps the same order as the raw message, bytes 2 to 4.
		bytes[0] = firstByte;
		bytes[1] = secondByte;
		bytes[2] = thirdByte;
		return bytes;
	}

	/**
	 * Getter of payload length field from parent class.
	 */
	public final int getPayloadLength() {
		// The array size in getPayload comes from this value, so it must match the three bytes
		// written there.
		return 3; // = number of fields #1 - #3
	}
}
