package unnamed;

import java.io.IOException;

/**
 * An RRLP measure position response. Received, it wraps the decoded message; built from the
 * receiver's fix, it carries the location, or a location error when the fix is not valid, and the
 * extended reference of the request it answers.
 */
public final class MessageBuilder extends RrlpMessage {

    /** What the message says, for the trace. */
    public String description;

    private OptionalRecord response;

    public MessageBuilder(Asn1ReferencedComponent frame) {
        this.frame = frame;
        this.response = (OptionalRecord) frame.component.value;
    }

    /**
     * @param fix the receiver's fix, or null
     * @param referenceNumber the reference number of the request answered
     * @param fixType 0 for a 2D fix, 1 for a 3D fix
     * @param refFrame the reference frame number
     * @param reference the extended reference of the request, or null
     */
    public MessageBuilder(PositionFix fix, int referenceNumber, int fixType, int refFrame, SmlcIdentity reference) {
        response = new OptionalRecord();
        response.reference = reference;
        if (fix != null && fix.valid && fix.errorCode == 0) {
            fix.normalize();
            response.locationInfo = new PositionResult();
            response.locationInfo.refFrame = new Asn1Integer(refFrame);
            response.locationInfo.fixType = new BitField(fixType);
            response.locationInfo.posEstimate = new OctetString(positionEstimate(fix));
            description = "RRLP Measure Position Response: Lat " + fix.formatLatitude() + " Long " + fix.formatLongitude();
        } else {
            response.locationError = new LocErrorMessage(0);
            description = "RRLP Measure Position Response: Location Error";
        }
        frame = new Asn1ReferencedComponent();
        frame.referenceNumber = new Asn1Integer(referenceNumber);
        frame.component = new ChoiceMessage();
        frame.component.setAp(response);
    }

    public final byte[] build() throws ParseException, IOException {
        return toBytes();
    }

    public final SmlcIdentity getSmlcIdentity() {
        return response.reference;
    }

    /**
     * The fix as an ellipsoid point with altitude and uncertainty ellipsoid (3GPP TS 23.032, shape
     * 9), the form getReferenceLocation reads: the latitude as sign and 23 bits of 90 degrees, the
     * longitude in 24 bits of 360 degrees, the altitude as direction and 15 bits of metres, then
     * the uncertainty codes and the confidence in percent.
     */
    private static byte[] positionEstimate(PositionFix fix) {
        long latitude = Math.min(8388607L, (Math.abs((long) fix.getLatitude()) << 23) / 9000000L);
        if (fix.getLatitude() < 0) {
            latitude |= 0x800000;
        }
        long longitude = ((long) fix.getLongitude() << 24) / 36000000L;
        int altitude = Math.min(32767, Math.abs(fix.getAltitude())) | (fix.getAltitude() < 0 ? 0x8000 : 0);
        long accuracy = (long) fix.getAccuracy() / 10;
        byte horizontal = (byte) encodeUncertainty((accuracy + 10) / 10);
        return new byte[] { (byte) 0x90, (byte) (latitude >> 16), (byte) (latitude >> 8), (byte) latitude,
                (byte) (longitude >> 16), (byte) (longitude >> 8), (byte) longitude, (byte) (altitude >> 8), (byte) altitude,
                horizontal, horizontal, 0, (byte) encodeUncertaintyAlt((accuracy + 45) / 45), 68 };
    }
}
