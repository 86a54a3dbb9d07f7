/*
 * Message frame with ID 1 carrying a one-byte payload. The byte-array constructor takes the value
 * from index 2, so that buffer must hold at least three bytes.
 */
package unnamed;

public final class SingleByteRecord extends MessageFrame {
	
  private byte value;

  public SingleByteRecord() {
	  
    messageId = 1;
  }

  public SingleByteRecord(byte value) {

    this();
    this.value = value;
  }

  public SingleByteRecord(byte[] buffer) {
	  
    this();
    this.value = buffer[2];
  }
  
  public final byte[] getPayload() {
	  
    byte[] record = new byte[getPayloadLength()];
    record[0] = value;
    return record;
  }

  public final int getPayloadLength() {
	  
    return 1;
  }
}
