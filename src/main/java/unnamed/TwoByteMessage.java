/*
 * Message frame with id -95 carrying two bytes, returned in order as its payload.
 */
package unnamed;

public final class TwoByteMessage
  extends MessageFrame
{
  public byte firstByte;
  public byte secondByte;
  
  public TwoByteMessage()
  {
    this.messageId = -95;
  }
  
  public TwoByteMessage(byte firstByte, byte secondByte)
  {
    this();
    this.firstByte = firstByte;
    this.secondByte = secondByte;
  }
  
  public TwoByteMessage(byte[] b)
  {
    this();
    // Takes the bytes at positions 2 and 3, so the array needs at least four entries.
    this.firstByte  = b[2];
    this.secondByte = b[3];
  }
  
  public final byte[] getPayload()
  {
    byte[] bytes = new byte[getPayloadLength()];
    bytes[0] = this.firstByte;
    bytes[1] = this.secondByte;
    return bytes;
  }
  
  public final int getPayloadLength()
  {
    return 2;
  }
}
