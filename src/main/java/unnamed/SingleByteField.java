package unnamed;

/**
 * A message frame whose payload is a single byte.
 */
public final class SingleByteField
  extends MessageFrame
{
  private byte  value; /// Value (8-bits)
    
  
  /**
   * Constructor for a received frame, whose value is at offset 2.
   */
  public SingleByteField( byte[] data )
  {
    this( data[2] );
  }

  /**
   * Constructor.
   */
  public SingleByteField( byte value )
  {
    // This frame type is 0, unlike ThreeByteField, which uses its own type byte.
    messageId = 0x00;
    this.value = value;                     /// Value
  }
    
    
   /**
   * Getter of payload from parent class.
   */
  public final byte[] getPayload()
  {
    /// Get the payload content
    byte[] bytes = new byte[getPayloadLength()];    
    bytes[0]            = value;

    return bytes;
  }


  /**
   * Getter of payload length field from parent class.
   */
  public final int getPayloadLength()
  { 
    // getPayload sizes its array from this value and writes index 0 only.
    return 1; /// Single byte payload
  }
}
