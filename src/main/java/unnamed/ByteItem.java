package unnamed;

import java.io.IOException;

/**
 * ULP CellMeasuredResults: one measured WCDMA cell.
 */
public final class ByteItem extends Message2 {
    public Asn1Integer cellIdentity;
    public SmallChoice2 modeSpecificInfo;

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeBit(cellIdentity != null);
        if (cellIdentity != null) {
            cellIdentity.encodeRanged(w, 0, 268435455);
        }
        if (modeSpecificInfo == null) {
            throw new MreqException("modeSpecificInfo");
        }
        modeSpecificInfo.encode(w);
    }
}
