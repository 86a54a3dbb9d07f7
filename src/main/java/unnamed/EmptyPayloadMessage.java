/*
 * A message frame with id 16 and no payload; toBytes yields the ten-byte frame whose length field
 * is 2.
 */
package unnamed;

public final class EmptyPayloadMessage extends MessageFrame {
  public EmptyPayloadMessage() {
    this.messageId = 16;
  }

  /**
   * The byte array and length are ignored.
   */
  public EmptyPayloadMessage(byte[] bytes, int length) {
    this();
  }

  public final byte[] getPayload() {
    return null;
  }

  public final int getPayloadLength() {
    return 0;
  }
}
