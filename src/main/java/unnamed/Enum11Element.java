/*
 * Encodes an integer key as an extension bit followed either by an 11-bit index for keys 0 to 10
 * or by a small number for any other key. readFrom and writeTo hold the same table, so a written
 * key reads back unchanged.
 */
package unnamed;

import java.io.IOException;

// Integer element with symbolic Enum-Value:
public final class Enum11Element extends IntKeyedItem {
    public Enum11Element() {}
    
    public Enum11Element(int v) {
        super(v);
    }
    
    public final void readFrom(BitReader r) throws ParseException, IOException {
        // An extension bit selects between a free value and one of 11 enumerated values
        boolean extended = r.readBit();
        if(extended) {
            key = r.readSmallNumber();
        }
        else {
            // Only indices 0 to 10 are defined, so a raw index of 11 or above throws
            // InvalidValueException.
            int raw = (int)r.readBits(11);
            switch (raw) {
                case 0: key = 0x0000; break;
                case 1: key = 0x0001; break;
                case 2: key = 0x0002; break;
                case 3: key = 0x0003; break;
                case 4: key = 0x0004; break;
                case 5: key = 0x0005; break;
                case 6: key = 0x0006; break;
                case 7: key = 0x0007; break;
                case 8: key = 0x0008; break;
                case 9: key = 0x0009; break;
                case 10: key = 0x000A; break;
                default: throw new InvalidValueException(raw);
            }
        }
    }

    public final void writeTo(BitWriter w) throws ParseException, IOException {
        int raw = 0;
        boolean extended = false;
        switch (key) {
            case 0x0000: raw = 0; break;
            case 0x0001: raw = 1; break;
            case 0x0002: raw = 2; break;
            case 0x0003: raw = 3; break;
            case 0x0004: raw = 4; break;
            case 0x0005: raw = 5; break;
            case 0x0006: raw = 6; break;
            case 0x0007: raw = 7; break;
            case 0x0008: raw = 8; break;
            case 0x0009: raw = 9; break;
            case 0x000A: raw = 10; break;
            // Keys outside the table, such as 42, are written with the bit set and the key itself
            // as a small number; key 7 is written as bit 0 then 7 in 11 bits.
            default: extended = true; raw = key; break;
        }
        w.writeBit(extended);
        if(extended) {
            w.writeSmallNumber(raw);
        }
        else {
            w.writeBits(raw, 11);
        }
    }
}
