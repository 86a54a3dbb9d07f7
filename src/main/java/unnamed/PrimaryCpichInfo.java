/*
 * Encodes primary CPICH info: three presence bits for the optional fields, the required info
 * element, and then each present optional integer within its own fixed range.
 */
package unnamed;

import java.io.IOException;

public final class PrimaryCpichInfo extends Message2 {

    public PrimaryScramblingCode info;
    public Asn1Integer primaryCode;
    public Asn1Integer secondaryCode;
    public Asn1Integer timingOffset;

    public final void encode(final BitWriter bitWriter) throws ParseException, IOException {
        // These bits are written before info is checked, so a missing info throws MreqException
        // with three bits already in the writer.
        bitWriter.writeBit(this.primaryCode != null);
        bitWriter.writeBit(this.secondaryCode != null);
        bitWriter.writeBit(this.timingOffset != null);
        if(this.info != null) {
            this.info.encode(bitWriter);
            if(this.primaryCode != null) {
                this.primaryCode.encodeRanged(bitWriter, 0L, 63L);
            }
            if(this.secondaryCode != null) {
                this.secondaryCode.encodeRanged(bitWriter, 0L, 127L);
            }
            if(this.timingOffset != null) {
                this.timingOffset.encodeRanged(bitWriter, 46L, 173L);
            }
        } else {
            throw new MreqException("primaryCPICH_Info");
        }
    }
}
