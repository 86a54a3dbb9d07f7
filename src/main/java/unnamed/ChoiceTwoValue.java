package unnamed;

import java.io.IOException;

/**
 * ULP SUPLSTART: the SET's capabilities, its cell and an optional quality of position.
 */
public final class ChoiceTwoValue extends Message2 {
    public PositioningParameters positioning;
    public CellInfoMessage cellInfo;
    public NavigationData navigation;

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeBit(false);
        w.writeBit(navigation != null);
        if (positioning == null) {
            throw new MreqException("sETCapabilities");
        }
        positioning.encode(w);
        if (cellInfo == null) {
            throw new MreqException("locationId");
        }
        cellInfo.encode(w);
        if (navigation != null) {
            navigation.write(w);
        }
    }
}
