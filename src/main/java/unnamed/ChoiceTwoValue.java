package unnamed;

import java.io.IOException;

/**
 * ULP SUPLSTART: the SET's capabilities, its cell and an optional quality of position.
 */
public final class ChoiceTwoValue extends Message2 {
    public PositioningParameters positioning;
    public CellInfoMessage cellInfo;
    public NavigationData qop;

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeBit(false);
        w.writeBit(qop != null);
        if (positioning == null) {
            throw new MreqException("sETCapabilities");
        }
        positioning.encode(w);
        if (cellInfo == null) {
            throw new MreqException("locationId");
        }
        cellInfo.encode(w);
        if (qop != null) {
            qop.write(w);
        }
    }
}
