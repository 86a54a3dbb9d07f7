/*
 * Encodes and decodes a choice between three octet-string alternatives and extension values,
 * keeping the selection in the inherited tag and value. A leading bit separates the two forms.
 * When it is clear, a root index 0..2 follows, then a string of 1 to 8192 octets. When it is set,
 * a small number follows, then aligned extension content. decode and encode must apply the same
 * mapping, tag = index + 1 for roots and tag = small number + 4 for extensions, or a round trip
 * changes the tag.
 */
package unnamed;

import java.io.IOException;

/**
 * Three fixed octet-string alternatives use tags 1..3. An extension is stored under tag 4 and up.
 */
public final class Choice extends TaggedValue {
    /**
     * Selects the third root alternative, which encode writes as index 2.
     */
    public final void setIndexedValue(OctetString v) {
        set(3, v);
    }

    public final void decode(BitReader r) throws ParseException, IOException {
        if (!r.readBit()) {
            int index = (int) r.readIndex(3, "index");
            // Example: index 0 gives tag 1, and index 2 gives tag 3.
            tag = index + 1;
            switch (index) {
                case 0:
                    OctetString bv1 = new OctetString();
                    bv1.decodeBounded(r, 1, 8192);
                    value = bv1;
                    break;
                case 1:
                    OctetString bv2 = new OctetString();
                    bv2.decodeBounded(r, 1, 8192);
                    value = bv2;
                    break;
                case 2:
                    OctetString bv3 = new OctetString();
                    bv3.decodeBounded(r, 1, 8192);
                    value = bv3;
                    break;
                default:
                    throw new IecElement(r, index);
            }
        } else {
            // Example: a small number of 0 gives tag 4, and encode writes tag - 4 back.
            tag = r.readSmallNumber() + 4;
            r.align();
            OctetStringValue ov = new OctetStringValue();
            ov.decode(r);
            set(tag, ov);
        }
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        boolean ext = tag > 3;
        w.writeBit(ext);
        if (!ext) {
            w.writeIndex(tag - 1, 3, "index");
            switch (tag) {
                case 1:
                    OctetString bv1 = (OctetString) value;
                    bv1.encodeBounded(w, 1, 8192);
                    return;
                case 2:
                    OctetString bv2 = (OctetString) value;
                    bv2.encodeBounded(w, 1, 8192);
                    return;
                case 3:
                    OctetString bv3 = (OctetString) value;
                    bv3.encodeBounded(w, 1, 8192);
                    return;
                default:
                    throw new IecElement();
            }
        } else {
            w.writeSmallNumber(tag - 4);
            OctetStringValue ov = (OctetStringValue) value;
            w.align();
            ov.encode(w);
        }
    }
}
