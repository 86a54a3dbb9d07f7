/*
 * Decodes and encodes a list of 1 to 16 SatelliteCorrections entries as a length followed by each
 * entry in order.
 */
package unnamed;

import java.io.IOException;

public final class ItemList2 extends Message2 {
    public SatelliteCorrections items[];

    public ItemList2() {
        this.items = null;
    }

    public final void decode(BitReader reader) throws ParseException, IOException {
        long low = 1L;
        long high = 16L;
        long len = reader.readLength(low, high);
        items = new SatelliteCorrections[(int) len];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = new SatelliteCorrections();
            items[i].decode(reader);
        }
    }

    public final void encode(BitWriter writer) throws ParseException, IOException {
        long low = 1L;
        long high = 16L;
        // items must be non-null here, while decode builds a fresh array sized from the length it
        // reads.
        writer.writeLength(items.length, low, high);
        for (int i = 0; i < items.length; i++)
            items[i].encode(writer);
    }
}
