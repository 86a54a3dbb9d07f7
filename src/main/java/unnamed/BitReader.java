package unnamed;

import java.io.IOException;

/**
 * Reads ASN.1 PER encodings (X.691) from a byte array, most significant bit first. With aligned
 * false, the form every message here uses, it reads unaligned PER and align() does nothing;
 * aligned PER pads to the next octet where the encoder does.
 */
public final class BitReader implements ByteSource, Task {

    /** True for aligned PER: characters take their aligned width and align() skips to an octet. */
    public boolean wide;

    private byte[] data;

    /** Offset of the next bit to read, counted as in BitOffsetCalc. */
    int position;

    public BitReader(byte[] data, boolean aligned) {
        this.data = data;
        this.wide = aligned;
    }

    public boolean readBit() throws ParseException {
        if (position >= data.length * 8) {
            throw new EndOfInputException(this);
        }
        boolean bit = (data[position >> 3] & (0x80 >>> (position & 7))) != 0;
        position++;
        return bit;
    }

    /** Reads count bits, as the presence bitmap of a SEQUENCE or of its extension additions. */
    public boolean[] readFlags(int count) throws ParseException {
        boolean[] flags = new boolean[count];
        for (int i = 0; i < count; i++) {
            flags[i] = readBit();
        }
        return flags;
    }

    /**
     * Reads a constrained whole number with the given number of values (X.691 10.5): the offset
     * from the lower bound in the fewest bits that hold range - 1, and no bits for one value.
     */
    public long readBits(long range) throws ParseException {
        return read(bitsFor(range));
    }

    /** Reads the index of a CHOICE alternative among range alternatives; name is for the error. */
    public long readIndex(long range, String name) throws ParseException {
        long index = readBits(range);
        if (index >= range) {
            throw new ConstraintViolationException(name, index);
        }
        return index;
    }

    /**
     * Reads a normally small non-negative whole number (X.691 10.6): a zero bit and 6 bits, or a
     * one bit and a semi-constrained number. Extension counts and indexes use it.
     */
    public int readSmallNumber() throws ParseException, IOException {
        if (!readBit()) {
            return (int) read(6);
        }
        int octets = (int) readUnconstrainedLength();
        align();
        return (int) readInteger(octets, false);
    }

    /** Reads a length constrained to lb..ub, ub below 64K (X.691 10.9.4.1). */
    public long readLength(long lb, long ub) throws ParseException {
        return lb + readBits(ub - lb + 1);
    }

    /**
     * Reads a general length determinant (X.691 10.9.3.6 to 10.9.3.8): 7 bits after a 0, 14 bits
     * after 10, or after 11 a 6-bit count of 16K blocks, of which a fragment is made.
     */
    public long readUnconstrainedLength() throws ParseException {
        align();
        if (!readBit()) {
            return read(7);
        }
        if (!readBit()) {
            return read(14);
        }
        return read(6) * 16384;
    }

    public long readInteger(int octets, boolean signed) throws ParseException, IOException {
        return BerCodec.readInteger(this, octets, signed);
    }

    /**
     * Copies nBits bits to dst from octet byteOff on, most significant bit first; the unused bits
     * of the last octet are cleared.
     */
    public void readBits(byte[] dst, int byteOff, int nBits) throws ParseException {
        for (int i = 0; i < nBits; i += 8) {
            int n = Math.min(8, nBits - i);
            dst[byteOff + i / 8] = (byte) (read(n) << (8 - n));
        }
    }

    /**
     * Reads n characters of the given widths, aligned or unaligned; with an alphabet, each value
     * is an index into it.
     */
    public void readChars(int n, int alignedWidth, int unalignedWidth, ConstrainedIntegerCodec alphabet, StringBuffer out)
            throws ParseException {
        int width = (alphabet == null) ? (wide ? alignedWidth : unalignedWidth) : alphabet.select(wide);
        for (int i = 0; i < n; i++) {
            int value = (int) read(width);
            out.append((char) ((alphabet == null) ? value : alphabet.decode(value)));
        }
    }

    /**
     * Reads the length of an open type (X.691 10.2) and returns the position just past it, for
     * endOpenType.
     */
    public long beginOpenType() throws ParseException {
        long octets = readUnconstrainedLength();
        return position + octets * 8;
    }

    /** Moves to the end of an open type, skipping what its decoder did not read. */
    public void endOpenType(long end) {
        position = (int) end;
    }

    public void align() {
        if (wide) {
            position = (position + 7) & ~7;
        }
    }

    /** The next 8 bits as 0..255, or -1 when fewer remain. */
    public int readByte() throws IOException {
        if (position + 8 > data.length * 8) {
            return -1;
        }
        try {
            return (int) read(8);
        } catch (ParseException e) {
            return -1;
        }
    }

    public void reset() {
        position = 0;
    }

    public boolean isComplete() {
        return wide;
    }

    /** Bits needed for a number with range values: 0 for one value, 3 for 5 to 8. */
    static int bitsFor(long range) {
        int bits = 0;
        for (long values = 1; values < range; values <<= 1) {
            bits++;
        }
        return bits;
    }

    private long read(int bits) throws ParseException {
        long value = 0;
        for (int i = 0; i < bits; i++) {
            value = (value << 1) | (readBit() ? 1 : 0);
        }
        return value;
    }
}
