/*
 * Encodes an integer key as an extension bit followed either by a 19-bit index into a table of 19
 * keys or, for any other key, by a small number. The table maps indices 0 to 16 to the same keys
 * and indices 17 and 18 to keys 100 and 101. readFrom and writeTo hold mirror copies of it that
 * must change together.
 */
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
            // A set bit carries the key directly, so even a key that is in the table is accepted
            // as is when read this way.
            key = r.readSmallNumber();
        }
        else {
            int raw = (int)r.readBits(19);
            switch (raw) {
                case 0: key = 0; break;
                case 1: key = 1; break;
                case 2: key = 2; break;
                case 3: key = 3; break;
                case 4: key = 4; break;
                case 5: key = 5; break;
                case 6: key = 6; break;
                case 7: key = 7; break;
                case 8: key = 8; break;
                case 9: key = 9; break;
                case 10: key = 10; break;
                case 11: key = 11; break;
                case 12: key = 12; break;
                case 13: key = 13; break;
                case 14: key = 14; break;
                case 15: key = 15; break;
                case 16: key = 16; break;
                // Indices past 16 jump to the keys 100 and 101, so raw 18 reads back as key 101.
                case 17: key = 100; break;
                case 18: key = 101; break;
                default: throw new InvalidValueException(raw);
            }
        }
    }

    public final void writeTo(BitWriter w) throws ParseException, IOException {
        int raw = 0;
        boolean extended = false;
        switch (key) {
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
            case 100: raw = 17; break;
            case 101: raw = 18; break;
            // Keys 17 to 99 are not in the table and take the extended form, as does key 102; key
            // 100 is written as bit 0 then 17 in 19 bits.
            default: extended = true; raw = key; break;
        }
        w.writeBit(extended);
        if(extended) {
            w.writeSmallNumber(raw);
        }
        else {
            w.writeBits(raw, 19);
        }
    }
}
