package unnamed;

import java.io.IOException;

/**
 * ULP NMRelement: one neighbour cell measurement.
 */
public final class Item extends Message2 {
    public Asn1Integer arfcn;
    public Asn1Integer bsic;
    public Asn1Integer rxLev;

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeBit(false);
        if (arfcn == null || bsic == null || rxLev == null) {
            throw new MreqException("nMRelement");
        }
        arfcn.encodeRanged(w, 0, 1023);
        bsic.encodeRanged(w, 0, 63);
        rxLev.encodeRanged(w, 0, 63);
    }
}
