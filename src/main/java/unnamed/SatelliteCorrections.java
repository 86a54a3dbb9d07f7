/*
 * Decodes and encodes one satellite's correction record: nine required integers in a fixed order
 * with no presence bits. Each field has its own range: satellite ID 0 to 63, iode 0 to 239, udre 0
 * to 3, pseudo-range correction ±2047, range-rate correction ±127, and two pairs of delta
 * corrections at ±127 and ±7. decode always reads all nine and encode requires all nine. Both
 * sides use the same ranges in the same order, so changing one means changing the other.
 */
package unnamed;

import java.io.IOException;

public final class SatelliteCorrections extends Message2 {

    public Asn1Integer satelliteID;
    public Asn1Integer iode;
    public Asn1Integer udre;
    public Asn1Integer pseudoRangeCor;
    public Asn1Integer rangeRateCor;
    public Asn1Integer deltaPseudoRangeCor2;
    public Asn1Integer deltaRangeRateCor2;
    /**
     * The fields suffixed 2 and 3 form two pairs, each holding a pseudo-range delta followed by a
     * range-rate delta.
     */
    public Asn1Integer deltaPseudoRangeCor3;
    public Asn1Integer deltaRangeRateCor3;

    /**
     * Clearing first means a decode that throws part way leaves the later fields null instead of
     * values from an earlier record.
     */
    private void clearFields() {
        this.satelliteID = null;
        this.iode = null;
        this.udre = null;
        this.pseudoRangeCor = null;
        this.rangeRateCor = null;
        this.deltaPseudoRangeCor2 = null;
        this.deltaRangeRateCor2 = null;
        this.deltaPseudoRangeCor3 = null;
        this.deltaRangeRateCor3 = null;
    }

    /**
     * Fields are read in strict wire order, so swapping any two reads would misplace every field
     * after them.
     */
    public final void decode(final BitReader bitReader) throws ParseException, IOException {
        this.clearFields();
        this.satelliteID = new Asn1Integer();
        this.satelliteID.decodeRanged(bitReader, 0L, 63L);
        this.iode = new Asn1Integer();
        this.iode.decodeRanged(bitReader, 0L, 239L);
        this.udre = new Asn1Integer();
        this.udre.decodeRanged(bitReader, 0L, 3L);
        this.pseudoRangeCor = new Asn1Integer();
        // The signed ranges here are symmetric, so -2048 is outside this field's range.
        this.pseudoRangeCor.decodeRanged(bitReader, -2047L, 2047L);
        this.rangeRateCor = new Asn1Integer();
        this.rangeRateCor.decodeRanged(bitReader, -127L, 127L);
        this.deltaPseudoRangeCor2 = new Asn1Integer();
        this.deltaPseudoRangeCor2.decodeRanged(bitReader, -127L, 127L);
        this.deltaRangeRateCor2 = new Asn1Integer();
        // The range-rate deltas take the narrowest signed range, -7 to 7.
        this.deltaRangeRateCor2.decodeRanged(bitReader, -7L, 7L);
        this.deltaPseudoRangeCor3 = new Asn1Integer();
        this.deltaPseudoRangeCor3.decodeRanged(bitReader, -127L, 127L);
        this.deltaRangeRateCor3 = new Asn1Integer();
        this.deltaRangeRateCor3.decodeRanged(bitReader, -7L, 7L);
    }

    /**
     * Checks the fields in the order they are written, and a null field throws MreqException named
     * after it once all earlier fields are in the writer. For example, a null udre throws after
     * satelliteID and iode are written.
     */
    public final void encode(final BitWriter bitWriter) throws ParseException, IOException {
        if(this.satelliteID != null) {
            this.satelliteID.encodeRanged(bitWriter, 0L, 63L);
            if(this.iode != null) {
                this.iode.encodeRanged(bitWriter, 0L, 239L);
                if(this.udre != null) {
                    this.udre.encodeRanged(bitWriter, 0L, 3L);
                    if(this.pseudoRangeCor != null) {
                        this.pseudoRangeCor.encodeRanged(bitWriter, -2047L, 2047L);
                        if(this.rangeRateCor != null) {
                            this.rangeRateCor.encodeRanged(bitWriter, -127L, 127L);
                            if(this.deltaPseudoRangeCor2 != null) {
                                this.deltaPseudoRangeCor2.encodeRanged(bitWriter, -127L, 127L);
                                if(this.deltaRangeRateCor2 != null) {
                                    this.deltaRangeRateCor2.encodeRanged(bitWriter, -7L, 7L);
                                    if(this.deltaPseudoRangeCor3 != null) {
                                        this.deltaPseudoRangeCor3.encodeRanged(bitWriter, -127L, 127L);
                                        if(this.deltaRangeRateCor3 != null) {
                                            this.deltaRangeRateCor3.encodeRanged(bitWriter, -7L, 7L);
                                        } else {
                                            throw new MreqException("deltaRangeRateCor3");
                                        }
                                    } else {
                                        throw new MreqException("deltaPseudoRangeCor3");
                                    }
                                } else {
                                    throw new MreqException("deltaRangeRateCor2");
                                }
                            } else {
                                throw new MreqException("deltaPseudoRangeCor2");
                            }
                        } else {
                            throw new MreqException("rangeRateCor");
                        }
                    } else {
                        throw new MreqException("pseudoRangeCor");
                    }
                } else {
                    throw new MreqException("udre");
                }
            } else {
                throw new MreqException("iode");
            }
        } else {
            throw new MreqException("satelliteID");
        }
    }
}
