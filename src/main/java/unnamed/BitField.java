/*
 * An integer limited to the range 0 to 1, decoded and encoded through the parent's ranged methods
 * using those bounds.
 */
package unnamed;

import java.io.IOException;

public final class BitField extends Asn1Integer {

    public BitField() {
    }

    public BitField(final long n) {
        super(n);
    }

    public final void decode(final BitReader bitReader) throws ParseException, IOException {
        super.decodeRanged(bitReader, 0L, 1L);
    }

    public final void encode(final BitWriter bitWriter) throws ParseException, IOException {
        super.encodeRanged(bitWriter, 0L, 1L);
    }
}
