/*
 * Message frame with id 22 whose payload is exactly one byte, the stored value, built fresh on
 * each getPayload call.
 */
package unnamed;

public final class SingleByteMessage
  extends MessageFrame
{
  public byte value;
  
  public SingleByteMessage(byte value)
  {
    this.messageId = 22;
    this.value = value;
  }
  
  public final byte[] getPayload()
  {
    byte[] bytes = new byte[getPayloadLength()];
    bytes[0] = this.value;
    return bytes;
  }
  
  public final int getPayloadLength()
  {
    return 1;
  }
}
