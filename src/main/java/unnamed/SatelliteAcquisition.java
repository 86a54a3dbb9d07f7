/*
 * Decodes and encodes one satellite's acquisition data. Every integer field has a fixed range, and
 * decode and encode use the same ranges in the same order, so changing one side means changing the
 * other. decode starts from a cleared state and replaces every field. encode derives the two
 * presence bits from whether the optional fields are null, then checks each required field in wire
 * order and throws MreqException naming the first one that is missing.
 */
package unnamed;

import java.io.IOException;

public final class SatelliteAcquisition extends Message2 {

    public Asn1Integer svid;
    public Asn1Integer doppler0;
    public DopplerInfo additionalDoppler;
    public Asn1Integer codePhase;
    public Asn1Integer intCodePhase;
    public Asn1Integer gpsBitNumber;
    public Asn1Integer codePhaseSearchWindow;
    public ExtraFields additionalAngle;

    /**
     * Resetting first means a decode that throws part way leaves the later fields null rather than
     * holding values from an earlier message.
     */
    private void clear() {
        this.svid = null;
        this.doppler0 = null;
        this.additionalDoppler = null;
        this.codePhase = null;
        this.intCodePhase = null;
        this.gpsBitNumber = null;
        this.codePhaseSearchWindow = null;
        this.additionalAngle = null;
    }

    /**
     * Both presence bits precede all fields; additionalDoppler follows doppler0 and additionalAngle comes
     * last.
     */
    public final void decode(final BitReader bitReader) throws ParseException, IOException {
        this.clear();
        // The first bit governs additionalDoppler and the second governs additionalAngle, and each
        // optional field is read only when its bit is 1.
        final boolean dopplerPresent = bitReader.readBit();
        final boolean optionalPresent = bitReader.readBit();
        this.svid = new Asn1Integer();
        this.svid.decodeRanged(bitReader, 0L, 63L);
        this.doppler0 = new Asn1Integer();
        // doppler0 is the only signed field here, covering -2048 to 2047.
        this.doppler0.decodeRanged(bitReader, -2048L, 2047L);
        if(dopplerPresent) {
            this.additionalDoppler = new DopplerInfo();
            this.additionalDoppler.decode(bitReader);
        } else {
            this.additionalDoppler = null;
        }
        this.codePhase = new Asn1Integer();
        this.codePhase.decodeRanged(bitReader, 0L, 1022L);
        this.intCodePhase = new Asn1Integer();
        this.intCodePhase.decodeRanged(bitReader, 0L, 19L);
        this.gpsBitNumber = new Asn1Integer();
        this.gpsBitNumber.decodeRanged(bitReader, 0L, 3L);
        this.codePhaseSearchWindow = new Asn1Integer();
        this.codePhaseSearchWindow.decodeRanged(bitReader, 0L, 15L);
        if(optionalPresent) {
            this.additionalAngle = new ExtraFields();
            this.additionalAngle.decode(bitReader);
        } else {
            this.additionalAngle = null;
        }
    }

    /**
     * Assigning additionalDoppler or additionalAngle is what makes it encoded, because its bit
     * comes from the null check. Both bits are in the writer before any required field is checked.
     */
    public final void encode(final BitWriter bitWriter) throws ParseException, IOException {
        bitWriter.writeBit(this.additionalDoppler != null);
        bitWriter.writeBit(this.additionalAngle != null);
        // The nesting follows wire order, so the first null required field names the exception
        // after all earlier fields are written. For example, with svid and doppler0 set but
        // codePhase null, the two presence bits, svid, doppler0 and any additionalDoppler are
        // written before MreqException for codePhase is thrown.
        if(this.svid != null) {
            this.svid.encodeRanged(bitWriter, 0L, 63L);
            if(this.doppler0 != null) {
                this.doppler0.encodeRanged(bitWriter, -2048L, 2047L);
                if(this.additionalDoppler != null) {
                    this.additionalDoppler.encode(bitWriter);
                }
                if(this.codePhase != null) {
                    this.codePhase.encodeRanged(bitWriter, 0L, 1022L);
                    if(this.intCodePhase != null) {
                        this.intCodePhase.encodeRanged(bitWriter, 0L, 19L);
                        if(this.gpsBitNumber != null) {
                            this.gpsBitNumber.encodeRanged(bitWriter, 0L, 3L);
                            if(this.codePhaseSearchWindow != null) {
                                this.codePhaseSearchWindow.encodeRanged(bitWriter, 0L, 15L);
                                if(this.additionalAngle != null) {
                                    this.additionalAngle.encode(bitWriter);
                                }
                            } else {
                                throw new MreqException("codePhaseSearchWindow");
                            }
                        } else {
                            throw new MreqException("gpsBitNumber");
                        }
                    } else {
                        throw new MreqException("intCodePhase");
                    }
                } else {
                    throw new MreqException("codePhase");
                }
            } else {
                throw new MreqException("doppler0");
            }
        } else {
            throw new MreqException("svid");
        }
    }
}
