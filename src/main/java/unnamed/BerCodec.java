/*
 * Integer helpers for bit encoding: one reads a big-endian integer of a given octet count, the
 * other counts how many bits a value needs.
 */
package unnamed;

import java.io.IOException;

public final class BerCodec {

    /**
     * Reads the octets most significant first. For example, signed octets 0xFF 0x38 give
     * -1*256+255 = -1, then -1*256+56 = -200. A length of 0 returns 0.
     */
    public static final long readInteger(final ByteSource byteSource, final int length, final boolean signed) throws ParseException, IOException {
        long value = 0L;
        if(length > 8) {
            throw new ParseException("integer value is too large");
        }
        for(int i = 0; i < length; ++i) {
            final int octet;
            if((octet = byteSource.readByte()) < 0) {
                throw new EndOfInputException(byteSource);
            }
            if(i == 0 && signed) {
                // Sign-extend from the most significant octet.
                value = ((octet > 127) ? -1 : 0);
            }
            value = value * 256L + octet;
        }
        return value;
    }

    /**
     * Shifts out the leading run of sign bits. Positive values get no sign bit (5 gives 3), while
     * negative values keep one (-2 gives 2, -1 gives 1), and 0 gives 0.
     */
    public static final int bitLength(long value) {
        final long signBit = value & Long.MIN_VALUE;
        if(value == 0L) {
            return 0;
        }
        int i;
        for(i = 0; (value & Long.MIN_VALUE) == signBit; value <<= 1, ++i) {
        }
        if(signBit == Long.MIN_VALUE) {
            --i;
        }
        return 64 - i;
    }
}
