package unnamed;

import java.io.IOException;

/**
 * RRLP UTCModel: the parameters that relate GPS time to UTC.
 */
public final class ClockModel extends Message2 {
    public Asn1Integer utcA1;
    public Asn1Integer utcA0;
    public Asn1Integer utcTot;
    public Asn1Integer utcWNt;
    public Asn1Integer utcDeltaTls;
    public Asn1Integer utcWNlsf;
    public Asn1Integer utcDN;
    public Asn1Integer utcDeltaTlsf;

    /** The lower and upper bound of each field, in wire order. */
    private static final long[] BOUNDS = { -8388608L, 8388607L, -2147483648L, 2147483647L, 0, 255, 0, 255, -128, 127, 0, 255,
            -128, 127, -128, 127 };

    public final void decode(BitReader r) throws ParseException, IOException {
        Asn1Integer[] fields = new Asn1Integer[8];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new Asn1Integer();
            fields[i].decodeRanged(r, BOUNDS[2 * i], BOUNDS[2 * i + 1]);
        }
        utcA1 = fields[0];
        utcA0 = fields[1];
        utcTot = fields[2];
        utcWNt = fields[3];
        utcDeltaTls = fields[4];
        utcWNlsf = fields[5];
        utcDN = fields[6];
        utcDeltaTlsf = fields[7];
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        Asn1Integer[] fields = { utcA1, utcA0, utcTot, utcWNt, utcDeltaTls, utcWNlsf, utcDN, utcDeltaTlsf };
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == null) {
                throw new MreqException("utcModel");
            }
            fields[i].encodeRanged(w, BOUNDS[2 * i], BOUNDS[2 * i + 1]);
        }
    }
}
