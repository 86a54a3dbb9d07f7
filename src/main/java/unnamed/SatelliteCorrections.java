package unnamed;

import java.io.IOException;

public final class SatelliteCorrections extends Asn1Type {

    public RangedInt satelliteID;
    public RangedInt iode;
    public RangedInt udre;
    public RangedInt pseudoRangeCor;
    public RangedInt rangeRateCor;
    public RangedInt deltaPseudoRangeCor2;
    public RangedInt deltaRangeRateCor2;
    public RangedInt deltaPseudoRangeCor3;
    public RangedInt deltaRangeRateCor3;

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
     * Fields are read in a fixed order with fixed ranges; encode must use the same order and
     * bounds, or the stream will not line up.
     */
    public final void decode(final BitReader bitReader) throws DecodeException, IOException {
        this.clearFields();
        this.satelliteID = new RangedInt();
        // Satellite ID 0 to 63; iode 0 to 239; udre 0 to 3.
        this.satelliteID.decodeRanged(bitReader, 0L, 63L);
        this.iode = new RangedInt();
        this.iode.decodeRanged(bitReader, 0L, 239L);
        this.udre = new RangedInt();
        this.udre.decodeRanged(bitReader, 0L, 3L);
        this.pseudoRangeCor = new RangedInt();
        // Pseudo-range correction spans -2047 to 2047; range-rate correction spans -127 to 127.
        this.pseudoRangeCor.decodeRanged(bitReader, -2047L, 2047L);
        this.rangeRateCor = new RangedInt();
        this.rangeRateCor.decodeRanged(bitReader, -127L, 127L);
        this.deltaPseudoRangeCor2 = new RangedInt();
        // Each correction-2 and correction-3 pair uses -127 to 127 for pseudo-range and -7 to 7
        // for range rate.
        this.deltaPseudoRangeCor2.decodeRanged(bitReader, -127L, 127L);
        this.deltaRangeRateCor2 = new RangedInt();
        this.deltaRangeRateCor2.decodeRanged(bitReader, -7L, 7L);
        this.deltaPseudoRangeCor3 = new RangedInt();
        this.deltaPseudoRangeCor3.decodeRanged(bitReader, -127L, 127L);
        this.deltaRangeRateCor3 = new RangedInt();
        this.deltaRangeRateCor3.decodeRanged(bitReader, -7L, 7L);
    }

    /**
     * Every field is mandatory; the first null field found, in wire order, is named in the
     * exception, and bits before it are already written.
     */
    public final void encode(final BitWriter bitWriter) throws DecodeException, IOException {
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
                                            throw new MissingFieldException("deltaRangeRateCor3");
                                        }
                                    } else {
                                        throw new MissingFieldException("deltaPseudoRangeCor3");
                                    }
                                } else {
                                    throw new MissingFieldException("deltaRangeRateCor2");
                                }
                            } else {
                                throw new MissingFieldException("deltaPseudoRangeCor2");
                            }
                        } else {
                            throw new MissingFieldException("rangeRateCor");
                        }
                    } else {
                        throw new MissingFieldException("pseudoRangeCor");
                    }
                } else {
                    throw new MissingFieldException("udre");
                }
            } else {
                throw new MissingFieldException("iode");
            }
        } else {
            throw new MissingFieldException("satelliteID");
        }
    }
}
