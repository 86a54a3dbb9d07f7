package unnamed;

import java.io.IOException;

/**
 * RRLP AddionalAngleFields: azimuth and elevation of a satellite, in steps of 11.25 degrees.
 */
public final class ExtraFields extends Message2 {
    public Asn1Integer azimuth;
    public Asn1Integer elevation;

    public final void decode(BitReader r) throws ParseException, IOException {
        azimuth = new Asn1Integer();
        azimuth.decodeRanged(r, 0, 31);
        elevation = new Asn1Integer();
        elevation.decodeRanged(r, 0, 7);
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        if (azimuth == null || elevation == null) {
            throw new MreqException("addionalAngle");
        }
        azimuth.encodeRanged(w, 0, 31);
        elevation.encodeRanged(w, 0, 7);
    }
}
