package unnamed;

public final class TwoByteMessage2 extends MessageFrame
{	
	public TwoByteMessage2()
	{
		// Fixed message type for this two-byte frame.
		messageId = -95;
	}
	
	/**
	 * Payload bytes come from offsets 2 and 3, so the array must be at least 4 bytes long.
	 */
	public TwoByteMessage2(byte[] b)
	{
		this();
		this.firstByte  = b[2];
		this.secondByte = b[3];
	}

	public final byte[] getPayload()
	{
		byte[] b = new byte[getPayloadLength()];

		b[0] = firstByte;
		b[1] = secondByte;

		return b;
	}

	public final int getPayloadLength()
	{
		return 2;
	}
	
	public byte firstByte;
	public byte secondByte;
}
