package unnamed;

import java.io.IOException;

/**
 * RRLP AlmanacElement: the almanac of one satellite.
 */
public final class EntryField extends Message2 {
    public Asn1Integer satelliteId;
    public Asn1Integer eccentricity;
    public Asn1Integer toa;
    public Asn1Integer ksii;
    public Asn1Integer omegaDot;
    public Asn1Integer health;
    public Asn1Integer aPowerHalf;
    public Asn1Integer omega0;
    public Asn1Integer argumentOfPerigee;
    public Asn1Integer meanAnomaly;
    public Asn1Integer af0;
    public Asn1Integer af1;

    /** The lower and upper bound of each field, in wire order. */
    private static final long[] BOUNDS = { 0, 63, 0, 65535, 0, 255, -32768, 32767, -32768, 32767, 0, 255, 0, 16777215,
            -8388608, 8388607, -8388608, 8388607, -8388608, 8388607, -1024, 1023, -1024, 1023 };

    public final void decode(BitReader r) throws ParseException, IOException {
        Asn1Integer[] fields = new Asn1Integer[12];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new Asn1Integer();
            fields[i].decodeRanged(r, BOUNDS[2 * i], BOUNDS[2 * i + 1]);
        }
        satelliteId = fields[0];
        eccentricity = fields[1];
        toa = fields[2];
        ksii = fields[3];
        omegaDot = fields[4];
        health = fields[5];
        aPowerHalf = fields[6];
        omega0 = fields[7];
        argumentOfPerigee = fields[8];
        meanAnomaly = fields[9];
        af0 = fields[10];
        af1 = fields[11];
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        Asn1Integer[] fields = { satelliteId, eccentricity, toa, ksii, omegaDot, health, aPowerHalf, omega0, argumentOfPerigee,
                meanAnomaly, af0, af1 };
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == null) {
                throw new MreqException("almanacElement");
            }
            fields[i].encodeRanged(w, BOUNDS[2 * i], BOUNDS[2 * i + 1]);
        }
    }
}
