/*
 * Builds the byte frame for a message: start bytes, a two-byte length, channel and message id,
 * payload, checksum and end bytes.
 */
package unnamed;

public abstract class MessageFrame extends NumberCodec {
  public abstract byte[] getPayload();

  public abstract int getPayloadLength();

  public MessageFrame() {
    this.channel = 2;
  }

  public final int getLength() {
    return getPayloadLength() + 10;
  }

  public final byte[] toBytes() {
    int i = 0;
    byte[] bytes = new byte[getLength()];
    byte[] payload = getPayload();
    int payloadLength = getPayloadLength();

    // start sequence, length, header bytes
    bytes[i++] = (byte) 0xa0;
    bytes[i++] = (byte) 0xa2;
    // The length counts channel and id with the payload and is written big-endian; a 3-byte
    // payload gives 0x00 0x05.
    bytes[i++] = (byte) (((payloadLength + 2) & 0xff00) >> 8);
    bytes[i++] = (byte) ((payloadLength + 2) & 0xff);
    bytes[i++] = this.channel;
    bytes[i++] = this.messageId;

    for (int n = 0; n < payloadLength; n++) {
      bytes[i++] = payload[n];
    }

    // checksum over header and payload, then end sequence
    int crc = checksum(bytes, 4, payloadLength + 2) | 0x8000;
    bytes[i++] = (byte) ((crc & 0xff00) >> 8);
    bytes[i++] = (byte) (crc & 0xff);
    bytes[i++] = (byte) 0xb0;
    bytes[i] = (byte) 0xb3;

    return bytes;
  }
}
