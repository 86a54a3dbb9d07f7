package unnamed;

import java.io.IOException;

/**
 * An abstract message with basic fields. 
 */
public abstract class AbstractMessage extends NumberCodec {

    /**
     * Container for this messages body.
     */
    public Message3 body = new Message3();

    /**
     * Construct an empty message.
     */
    public AbstractMessage() {
    	super();
        channel = -81;
        body.length = new Asn1Integer(0);
        // The default version is 1.0.0.
        setVersion(1, 0, 0);
        body.message = new TaggedChoice();
    }
    
    /**
     * Basic session constructor
     * @param session session number
     * @param clientId the client ID, at most 8 characters are used
     * @param slpSession the server's session data to carry
     */
	public AbstractMessage(int session, String clientId, SessionMessage slpSession) {
		this();
		setSessionId(session, clientId, slpSession);
	}

    /**
     * Return the SLP session ID of this message.
     * @return the SLP session ID or 
     * <code>null</code> if not known.
     */
    public final SessionMessage getSlpSessionId() {
    	if (body != null) {
    		if(body.sessionId != null){
    			return body.sessionId.slpSessionId;
    		}
    	}
    	return null;
    }

    /**
     * Create a message object from a binary buffer.
     * @param binData binary protocol data.
     * @return A protocol object for the message buffer, or
     * <code>null</code> if the message type is not supported.
     * @throws ParseException if decoding failed.
     * @throws IOException if decoding failed.
     */
    public static AbstractMessage parse(byte[] binData) throws ParseException, IOException {
        // Parse top-level frame:

        BitReader r = new BitReader(binData, false);
        Message3 frame = new Message3();

        // Only the frame's header tag picks the subclass; supported tags are 3, 5 and 6, and every
        // other tag yields null.
        frame.decode(r);

        // Extract message as sub type:
        switch (frame.message.tag) {
            case 1:
                return null;
            case 2:
                return null;
            case 3:
                return new TrackingRequest(frame);
            case 4:
                return null;
            case 5:
                return new RawContentMessage(frame);
            case 6:
                return new GeoPositionMessage(frame);
            case 7:
                return null;
            case 8:
                return null;
            case 9:
                return null;
            default:
                return null;
        }
    }

    /**
     * Create a binary buffer from this protocol object.
     * @return the protocol data, or <code>null</code> if encoding failed.
     */
    public final byte[] toBytes() {
        BitWriter bitWriter = new BitWriter(false);

        byte[] finalData = null;
        try {
            body.encode(bitWriter);

            byte[] buffer = bitWriter.toByteArray();
            finalData = new byte[bitWriter.getLength()];
            for (int i = 0; i < finalData.length; i++) {
                finalData[i] = buffer[i];
            }

            // Write data-size into data:
            finalData[0] = (byte)(finalData.length >>> 8);
            finalData[1] = (byte)(finalData.length & 0xff);
        } catch (ParseException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        }
        return finalData;
    }

    /**
     * Sets the protocol version of the message header.
     * @param major major version
     * @param minor minor version
     * @param servingIndicator serving indicator
     */
    public final void setVersion(int major, int minor, int servingIndicator) {
        body.version = new VersionInfo();
        body.version.majorVersion = new Asn1Integer(major);
        body.version.minorVersion = new Asn1Integer(minor);
        body.version.servingIndicator = new Asn1Integer(servingIndicator);
    }

    /**
     * Sets the session data and the client ID, of which at most
     * 8 characters are encoded.
     * @param session session number
     * @param clientId The string to encode
     * @param slpSession the server's session data to carry
     */
    public final void setSessionId(int session, String clientId, SessionMessage slpSession) {
    	// Only the first 8 characters are kept, and each char is cut to its low byte; shorter
    	// IDs are padded with zero bytes to 8.
    	int len = clientId.length();
    	if (len > 8) len = 8;

        body.sessionId = new OptionalPairMessage();
        body.sessionId.slpSessionId = slpSession; 
        body.sessionId.setSessionId = new SessionRecord();
        body.sessionId.setSessionId.sessionId = new Asn1Integer(session);
        body.sessionId.setSessionId.setId = new ReferenceChoice();
        byte[] data = new byte[8];
        for (int i = 0; i < len; i++) {
        	data[i] = (byte) clientId.charAt(i);
		}
        body.sessionId.setSessionId.setId.setEntry(new OctetString(data));
    }
    
    // Counts how often the value (scaled by 2^25) can be divided by 1.1
    public static int logRatio110(long value) {
        // The value is scaled by 2^25 for fixed-point division; values at or above 2^38 overflow
        // the long.
        long scaledValue = value << 25;
        int count = 0;
        // The loop stops below about 1.0488 times 2^25, so the result is roughly the base-1.1
        // logarithm. For example, 1 gives 1 step, since 2^25 / 1.1 is already below the limit.
        while (scaledValue >= 35192185L) {
            scaledValue = (scaledValue * 100000L) / 110000L;
            count++;
        }
        return count;
    }

    // Counts how often the value (scaled by 2^25) can be divided by 1.025
    public static int logRatio1025(long value) {
        long scaledValue = value << 25;
        int count = 0;
        // The threshold is about 1.0124 times 2^25, so the result is roughly the base-1.025
        // logarithm, found by repeated division.
        while (scaledValue >= 33971273L) {
            scaledValue = (scaledValue * 100000L) / 102500L;
            count++;
        }
        return count;
    }

    /**
     * This is the floor of the base-2 logarithm; 0, 1 and negative values all return 0.
     */
    public static int log2(long value) {
        int result = 0;
        while (value >= 2L) {
            value /= 2L;
            result++;
        }
        return result;
    }

}
