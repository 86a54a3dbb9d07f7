/*
 * Turns a received byte array into a message object by switching on its first byte, the channel
 * code, and for channel 0x02 also on the second byte, the message ID. Most channels hand the array
 * to a codec class, while some return null. A failure to parse a SUPL message is reported to the
 * visitor instead of thrown. An unknown channel or F message ID throws DecodeException2 naming the
 * byte in hex.
 */
package unnamed;

/**
 * The {@link MessageDecoder} decodes received messages by their logical
 * channel code into message objects.
 * 
 */
public final class MessageDecoder {

    /**
     * Only decodeSuplMessage uses it, which is why that method alone is not static.
     */
    private MessageVisitor visitor;

    /**
     * Constructs a {@link MessageDecoder}.
     * 
     * @param visitor receives decoding error notices
     */
    public MessageDecoder(MessageVisitor visitor) {
        this.visitor = visitor;
    }

    /**
     * Analyze a received message and extract/construct the appropriate data
     * object.
     * 
     * @param data the channel byte, then the message
     * @param length the length of the message in data
     * @throws DecodeException2
     */
    public final NumberCodec decode(byte[] data, int length) throws DecodeException2 {
        // data must hold at least one byte, and channel 0x02 also reads data[1]. Channels 0xEE,
        // 0xAA, 0xBB and 0xCC yield null, as may a SUPL parse failure, so callers must accept a
        // null result.
        switch (data[0]) {
        case (byte) 0xDD: {
            return decodeNmea(data, length);
        }
        case (byte) 0x01: {
            return decodePositionMessage(data, length);
        }
        case (byte) 0x02: {
            return decodeFMessage(data, length);
        }
        case (byte) 0xAF: { //SUPL Messages
            return decodeSuplMessage(data);
        }
        case (byte) 0xEE: {
            return decodeEmpty();
        }
        case (byte) 0xAA: {
            return decodeUnusedA();
        }
        case (byte) 0xBB: {
            return decodeUnusedB();
        }
        case (byte) 0xCC: {
            return decodeUnusedC();
        }
        default: {
            throw new DecodeException2("Invalid Logical Channel: 0x" + Integer.toString(NumberCodec.toUnsigned(data[0]), 16));
        }
        }
    }

    private static NumberCodec decodeEmpty() throws DecodeException2 {
        return null;
    }

    private static NumberCodec decodePositionMessage(byte[] data, int length) throws DecodeException2 {
        return SizedRecord.decode(data, length);
    }

    private static NumberCodec decodeNmea(byte[] data, int length) throws DecodeException2 {
        return new ChannelMessage(data, length);
    }

    /**
     * Decodes an F message by its message ID.
     */
    private static NumberCodec decodeFMessage(byte[] data, int length) throws DecodeException2 {
        // frame stays null for ID 0x17, so that message is accepted without error but produces no
        // object.
        MessageFrame frame = null;
        if (data[0] == (byte) 0x02) {
            // Each constructor receives the whole array, channel byte included; only the IDs 0x10,
            // 0x11 and 0x13 also receive length.
            switch (data[1]) {
            case (byte) 0x00: {
                frame = new SingleByteField(data);
            }
                break;
            case (byte) 0x01: {
                frame = new SingleByteRecord(data);
            }
                break;
            case (byte) 0x04: {
                frame = new ByteField(data);
            }
                break;
            case (byte) 0x12: {
                frame = new TypeCodeMessage(data);
            }
                break;
            case (byte) 0x15: {
                frame = new BytePairValue(data);
            }
                break;
            case (byte) 0xA1: {
                frame = new TwoByteMessage(data);
            }
                break;
            case (byte) 0xA0: {
                frame = new ThreeByteField(data);
            }
                break;
            case (byte) 0x10:{
                frame = new EmptyPayloadMessage(data, length);
            }
                break;
            case (byte) 0x11:{ // Empty
                frame = new EmptyMessage(data, length);
            }
                break;
            case (byte) 0x13:{
                frame = new EmptyElement(data, length);
            }
                break;
            case (byte) 0x17:{ // no message object
            }
                break;
            default:
                throw new DecodeException2("Invalid F Message received: Invalid Message ID: 0x" + Integer.toString(NumberCodec.toUnsigned(data[1]), 16));
            }
        } else { // Invalid logical channel code
            throw new DecodeException2("Invalid F Message received: Invalid Channel: 0x" + Integer.toString(NumberCodec.toUnsigned(data[0]), 16));
        }
        return frame;
    }

    private static NumberCodec decodeUnusedA() throws DecodeException2 {
        return null;
    }

    private static NumberCodec decodeUnusedB() throws DecodeException2 {
        return null;
    }

    private static NumberCodec decodeUnusedC() throws DecodeException2 {
        return null;
    }

    private NumberCodec decodeSuplMessage(byte[] data) throws DecodeException2 {
        AbstractMessage suplMsg = null;

        // The payload is every byte after the channel byte up to data.length; decode's length
        // argument is not passed here, so the array must end where the message ends.
        byte[] payload = new byte[data.length - 1];
        for (int i = 1; i < data.length; i++) {
            payload[i - 1] = data[i];
        }

        // Decode the message
        try {
            // Any exception from parse is caught: the visitor gets code 14 and this method returns
            // null.
            suplMsg = AbstractMessage.parse(payload);
        } catch (Exception ex) {
            visitor.handleCodeMessage(14, "SUPL Message Decoding Error");
        }
        return suplMsg;
    }
}
