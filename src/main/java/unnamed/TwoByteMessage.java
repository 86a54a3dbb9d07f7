package unnamed;

public final class TwoByteMessage
  extends MessageFrame
{
  private byte firstByte;
  private byte secondByte;
  
  public TwoByteMessage(byte firstByte, byte secondByte)
  {
    // Every instance carries message id -95 and a payload of exactly two bytes.
    this.messageId = -95;
    this.firstByte = firstByte;
    this.secondByte = secondByte;
  }
  
  public final byte[] getPayload()
  {
    byte[] bytes;
    (bytes = new byte[getPayloadLength()])[0] = this.firstByte;
    bytes[1] = this.secondByte;
    return bytes;
  }
  
  public final int getPayloadLength()
  {
    return 2;
  }
}
