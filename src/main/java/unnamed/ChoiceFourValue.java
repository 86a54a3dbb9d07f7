package unnamed;

import java.io.IOException;

/**
 * ULP SUPLPOSINIT: the SET's capabilities, the assistance it asks for, its cell, and optionally
 * its position, a first SUPL POS and the version of the SUPL INIT.
 */
public final class ChoiceFourValue extends Message2 {
    public PositioningParameters capabilities;
    public AssistanceRequest assistanceRequest;
    public CellInfoMessage locationId;
    public PositionReport position;
    public PositionPayload positionPayload;
    public Asn1BitString version;

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeBit(false);
        w.writeBit(assistanceRequest != null);
        w.writeBit(position != null);
        w.writeBit(positionPayload != null);
        w.writeBit(version != null);
        if (capabilities == null) {
            throw new MreqException("sETCapabilities");
        }
        capabilities.encode(w);
        if (assistanceRequest != null) {
            assistanceRequest.encode(w);
        }
        if (locationId == null) {
            throw new MreqException("locationId");
        }
        locationId.encode(w);
        if (position != null) {
            position.encode(w);
        }
        if (positionPayload != null) {
            positionPayload.write(w);
        }
        if (version != null) {
            version.encode(w, 64, 64);
        }
    }
}
