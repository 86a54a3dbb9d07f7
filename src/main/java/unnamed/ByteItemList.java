/*
 * Encodes an item count between 1 and 32, then each item in order; items must be set before encode
 * is called.
 */
package unnamed;

import java.io.IOException;

public final class ByteItemList extends Message2 {
    public ByteItem[] items = null;

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeLength(items.length, 1, 32);
        for (int i = 0; i < items.length; i++) {
            items[i].encode(w);
        }
    }
}
