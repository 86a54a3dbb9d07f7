/*
 * Encodes an item count from 1 to 14, then each item as an integer in 0..127.
 */
package unnamed;

import java.io.IOException;

public final class OidList extends Message2 {
    public Asn1Integer[] items = null;

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeLength(items.length, 1, 14);
        for (int i = 0; i < items.length; i++) {
            items[i].encodeRanged(w, 0, 127);
        }
    }
}
