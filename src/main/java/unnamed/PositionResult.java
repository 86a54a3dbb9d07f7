package unnamed;

import java.io.IOException;

/**
 * Position result: reference frame, optional altitude uncertainty, fix type
 * and position estimate.
 */

public final class PositionResult extends Message2 {

    public Asn1Integer refFrame;
    public Asn1Integer altitudeUncertainty;
    public BitField fixType;
    public OctetString posEstimate;

    private void clear() {
        refFrame = null;
        altitudeUncertainty = null;
        fixType = null;
        posEstimate = null;
    }

    /**
     * The presence bit comes before every field, then the fields in order: refFrame, optional
     * altitudeUncertainty, fixType, posEstimate.
     */
    public final void decode(BitReader bitReader) throws ParseException, IOException {

        // Resets all fields first so a reused instance keeps no value from a previous decode.
        clear();
        // refFrame: M
        // altitudeUncertainty: O

        boolean altitudeUncertaintyPresent = bitReader.readBit();

        // refFrame
        refFrame = new Asn1Integer();
        refFrame.decodeRanged(bitReader, 0, 65535);

        // altitudeUncertainty
        if (altitudeUncertaintyPresent) {
            altitudeUncertainty = new Asn1Integer();
            altitudeUncertainty.decodeRanged(bitReader, 0, 14399999);
        } else {
            altitudeUncertainty = null;
        }
        fixType = new BitField();
        fixType.decode(bitReader);
        posEstimate = new OctetString();
        // posEstimate is 1 to 20 octets. encode uses the same bounds.
        posEstimate.decodeBounded(bitReader, 1, 20);
    }

    /**
     * refFrame, fixType and posEstimate are mandatory. The presence bit is written before the null
     * checks, so a missing field can throw after output has started.
     */
    public final void encode(BitWriter bitWriter) throws ParseException, IOException {

        bitWriter.writeBit(altitudeUncertainty != null);
        if (refFrame != null) {

            refFrame.encodeRanged(bitWriter, 0, 65535);

            if (altitudeUncertainty != null) {
                altitudeUncertainty.encodeRanged(bitWriter, 0, 14399999);
            }
            if (fixType != null) {
                fixType.encode(bitWriter);

                if (posEstimate != null) {
                    posEstimate.encodeBounded(bitWriter, 1, 20);
                } else {
                    throw new MreqException("posEstimate");
                }
            } else {
                throw new MreqException("fixType");
            }
        } else {
            throw new MreqException("refFrame");
        }
    }

}
