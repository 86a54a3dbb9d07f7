package unnamed;

/**
 * Packs fields into octets, most significant bit first, so that a test can write down an
 * encoding field by field, as the ASN.1 and the frame layouts define it.
 */
final class Bits {

    private final StringBuffer bits = new StringBuffer();

    /** Appends value in width bits; a negative value goes in two's complement. */
    Bits field(long value, int width) {
        for (int i = width - 1; i >= 0; i--) {
            bits.append(((value >>> i) & 1) == 0 ? '0' : '1');
        }
        return this;
    }

    Bits octets(byte[] octets) {
        for (int i = 0; i < octets.length; i++) {
            field(octets[i], 8);
        }
        return this;
    }

    Bits octets(String ascii) {
        return octets(ascii.getBytes());
    }

    /** Appends the fields of another Bits. */
    Bits then(Bits more) {
        bits.append(more.bits);
        return this;
    }

    /** The bits, padded with zeros to whole octets. */
    byte[] bytes() {
        byte[] bytes = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++) {
            if (bits.charAt(i) == '1') {
                bytes[i / 8] |= 0x80 >>> (i % 8);
            }
        }
        return bytes;
    }

    /** A ULP PDU: its length in octets as 16 bits, then these bits. */
    byte[] ulp() {
        return new Bits().field((16 + bits.length() + 7) / 8, 16).then(this).bytes();
    }
}
