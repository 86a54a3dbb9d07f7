/*
 * Encodes an array of items as a length bounded to 1 through 15, then writes each item in array
 * order.
 */
package unnamed;

import java.io.IOException;

public final class ItemList3 extends Message2 {

    public Item[] items;

    public final void encode(final BitWriter bitWriter) throws ParseException, IOException {
        bitWriter.writeLength(this.items.length, 1L, 15L);
        for(int i = 0; i < this.items.length; ++i) {
            this.items[i].encode(bitWriter);
        }
    }

    public ItemList3() {
        this.items = null;
    }
}
