package unnamed;

import java.io.IOException;

// Integer element with symbolic Enum-Value:
public final class Enum19Element extends IntKeyedItem {
    public Enum19Element() {}
    
    public Enum19Element(int v) {
        super(v);
    }
    
    public final void readFrom(BitReader r) throws ParseException, IOException {
        // An extension bit selects between a free value and one of 19 enumerated values
        boolean extended = r.readBit();
        if(extended) {
            value = r.readExtensionValue();
        }
        else {
            // Indices 0 to 16 map to the same values, and indices 17 and 18 map to 100 and 101;
            // that mapping is not a simple identity.
            int raw = (int)r.readConstrained(19);
            switch (raw) {
                case 0: value = 0; break;
                case 1: value = 1; break;
                case 2: value = 2; break;
                case 3: value = 3; break;
                case 4: value = 4; break;
                case 5: value = 5; break;
                case 6: value = 6; break;
                case 7: value = 7; break;
                case 8: value = 8; break;
                case 9: value = 9; break;
                case 10: value = 10; break;
                case 11: value = 11; break;
                case 12: value = 12; break;
                case 13: value = 13; break;
                case 14: value = 14; break;
                case 15: value = 15; break;
                case 16: value = 16; break;
                case 17: value = 100; break;
                case 18: value = 101; break;
                default: throw new InvalidValueException(raw);
            }
        }
    }

    public final void writeTo(BitWriter w) throws ParseException, IOException {
        int raw = 0;
        boolean extended = false;
        switch (value) {
            case 0: raw = 0; break;
            case 1: raw = 1; break;
            case 2: raw = 2; break;
            case 3: raw = 3; break;
            case 4: raw = 4; break;
            case 5: raw = 5; break;
            case 6: raw = 6; break;
            case 7: raw = 7; break;
            case 8: raw = 8; break;
            case 9: raw = 9; break;
            case 10: raw = 10; break;
            case 11: raw = 11; break;
            case 12: raw = 12; break;
            case 13: raw = 13; break;
            case 14: raw = 14; break;
            case 15: raw = 15; break;
            case 16: raw = 16; break;
            // 100 and 101 get compact indices 17 and 18, mirroring readFrom; any other value
            // outside the table is sent as an extension.
            case 100: raw = 17; break;
            case 101: raw = 18; break;
            default: extended = true; raw = value; break;
        }
        w.writeBit(extended);
        if(extended) {
            w.writeExtensionValue(raw);
        }
        else {
            w.writeConstrained(raw, 19);
        }
    }
}
