package unnamed;

import java.io.IOException;

/**
 * RRLP SatStatus: tag 1 a new satellite with its ephemeris, tag 2 an old satellite and model
 * (NULL), tag 3 a new ephemeris; an extension is kept as its octets under tag 4 and up.
 */
public final class SatStatusFields extends TaggedValue {

    public final void decode(BitReader r) throws ParseException, IOException {
        if (r.readBit()) {
            tag = r.readSmallNumber() + 4;
            r.align();
            OctetStringValue os = new OctetStringValue();
            os.decode(r);
            set(tag, os);
            return;
        }
        tag = (int) r.readIndex(3, "index") + 1;
        if (tag == 2) {
            value = NullValue.INSTANCE;
        } else {
            Ephemeris2 ephemeris = new Ephemeris2();
            ephemeris.decode(r);
            value = ephemeris;
        }
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        if (tag < 1 || tag > 3) {
            throw new IecElement();
        }
        w.writeBit(false);
        w.writeIndex(tag - 1, 3, "index");
        if (tag != 2) {
            value.encode(w);
        }
    }
}
