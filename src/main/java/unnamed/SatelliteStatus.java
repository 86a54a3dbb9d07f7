/*
 * Decodes and encodes one satellite's status: a satellite ID from 0 to 63 followed by a status
 * fields element, both required.
 */
package unnamed;

import java.io.IOException;

public final class SatelliteStatus extends Message2 {

    public Asn1Integer satelliteID;
    public SatStatusFields satStatus;

    /**
     * Clearing first means a decode that fails part way keeps no fields from an earlier message.
     */
    private void clear() {
        this.satelliteID = null;
        this.satStatus = null;
    }

    public final void decode(final BitReader bitReader) throws ParseException, IOException {
        this.clear();
        this.satelliteID = new Asn1Integer();
        this.satelliteID.decodeRanged(bitReader, 0L, 63L);
        this.satStatus = new SatStatusFields();
        this.satStatus.decode(bitReader);
    }

    /**
     * A missing field throws MreqException naming it; a missing satStatus is only found after the
     * ID has been written.
     */
    public final void encode(final BitWriter bitWriter) throws ParseException, IOException {
        if(this.satelliteID != null) {
            this.satelliteID.encodeRanged(bitWriter, 0L, 63L);
            if(this.satStatus != null) {
                this.satStatus.encode(bitWriter);
            } else {
                throw new MreqException("satStatus");
            }
        } else {
            throw new MreqException("satelliteID");
        }
    }
}
