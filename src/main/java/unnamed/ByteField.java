package unnamed;

/**
 * This is a field for passing a simple Byte Value
 */
public final class ByteField extends MessageFrame
{
  public byte value;

  public ByteField()
  {
    this.messageId = 4;
  }

  public ByteField(byte[] mFrame)
  {
    this();
    // Reads the value at offset 2 of the frame.
    this.value = mFrame[2]; // byte 2 contains value.
  }

  public byte[] getPayload()
  {
    byte[] mPayload = new byte[getPayloadLength()];
    mPayload[0] = this.value;
    return mPayload;
  }

  public int getPayloadLength()
  {
    return 1;
  }
}
