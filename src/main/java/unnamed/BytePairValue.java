/*
 * Holds two bytes as a frame payload. Each constructor sets the message id 0x15, and getPayload
 * copies byte1 and byte2 into an array sized by getPayloadLength.
 */
package unnamed;

public final class BytePairValue
    extends MessageFrame
{

  public byte byte1;
  public byte byte2;


  public BytePairValue ()
  {
      super ();
      this.messageId = 0x15;
  }


  public BytePairValue (byte byte1, byte byte2)
  {
      this ();
      this.byte1 = byte1;
      this.byte2 = byte2;
  }


  /**
   * Takes indices 2 and 3, so the array needs at least four bytes.
   */
  public BytePairValue (byte[] payload)
  {
      this ();
      this.byte1 = payload [2];
      this.byte2 = payload [3];
  }


  public byte[] getPayload ()
  {
      byte[] contentOut = new byte [this.getPayloadLength()];
      contentOut [0] = this.byte1;
      contentOut [1] = this.byte2;
      return contentOut;
  }


  @Override
  public int getPayloadLength ()
  {
      return 2;
  }
}
