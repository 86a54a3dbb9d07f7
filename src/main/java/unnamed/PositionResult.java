/*
 * Reads and writes a position result as a presence bit for gpsTow, followed by refFrame, the
 * optional gpsTow, fixType and posEstimate. On encode, refFrame, fixType and posEstimate are
 * mandatory, and the first one missing in that order throws MreqException.
 */
package unnamed;

import java.io.IOException;

/**
 * Position result: reference frame, optional GPS time of week, fix type
 * and position estimate.
 */

public final class PositionResult extends Message2 {

    public Asn1Integer refFrame;
    public Asn1Integer gpsTow;
    public BitField fixType;
    public OctetString posEstimate;

    private void clear() {
        refFrame = null;
        gpsTow = null;
        fixType = null;
        posEstimate = null;
    }

    /**
     * The presence bit comes before every field, then the fields in order: refFrame, optional
     * gpsTow, fixType, posEstimate.
     */
    public final void decode(BitReader bitReader) throws ParseException, IOException {

        // Clearing first means no field from an earlier decode survives into this one.
        clear();
        // refFrame: M
        // gpsTow: O

        boolean gpsTowPresent = bitReader.readBit();

        // refFrame
        refFrame = new Asn1Integer();
        refFrame.decodeRanged(bitReader, 0, 65535);

        // gpsTow
        if (gpsTowPresent) {
            gpsTow = new Asn1Integer();
            // gpsTow is bounded to 0 to 14399999, the same bounds encode uses.
            gpsTow.decodeRanged(bitReader, 0, 14399999);
        } else {
            gpsTow = null;
        }
        fixType = new BitField();
        fixType.decode(bitReader);
        posEstimate = new OctetString();
        // posEstimate holds 1 to 20 octets, matching encodeBounded's bounds.
        posEstimate.decodeBounded(bitReader, 1, 20);
    }

    public final void encode(BitWriter bitWriter) throws ParseException, IOException {

        // The presence bit depends only on gpsTow and is written before the mandatory checks, so a
        // missing refFrame throws after one bit is already in the writer.
        bitWriter.writeBit(gpsTow != null);
        if (refFrame != null) {

            refFrame.encodeRanged(bitWriter, 0, 65535);

            if (gpsTow != null) {
                gpsTow.encodeRanged(bitWriter, 0, 14399999);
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
