package unnamed;

import java.io.IOException;

/**
 * Values 0 to 2 use a root index of three values and anything else goes out as an extension small
 * number, with a leading flag bit.
 */
public final class TriStateValue extends IntKeyedItem {
    public TriStateValue(int key) {
        super (key);
    }

    public TriStateValue() {

    }

    public final void encode(BitWriter writer) throws ParseException, IOException {
        boolean large = false;
        int encoded = 0;

        switch (key) 
        {
            case 0:
                encoded =  0;
                break;
            case 1:
                encoded =  1;
                break;
            case 2:
                encoded =  2;
                break;
            default:
                encoded = key;
                large = true;
                break;
        }
        // The extension flag is written first so the decoder knows which form follows.
        writer.writeBit(large);
        if (large)
            writer.writeSmallNumber(encoded);
        else
            writer.writeBits(encoded, 3L);
    }
}
