package unnamed;

import java.io.IOException;

public final class ItemList3 extends Asn1Type {

    public Item[] items;

    public final void encode(final BitWriter bitWriter) throws DecodeException, IOException {
        // The item count must lie between 1 and 15; a null array throws NullPointerException.
        bitWriter.writeConstrainedInt(this.items.length, 1L, 15L);
        for(int i = 0; i < this.items.length; ++i) {
            this.items[i].encode(bitWriter);
        }
    }

    public ItemList3() {
        this.items = null;
    }
}
