package unnamed;

/**
 * Writes ASN.1 PER encodings (X.691), most significant bit first, into the growing buffer of
 * ExpandableBuffer: count whole octets, then the bits written so far of the octet at
 * buffer[count]. With aligned false, the form every message here uses, it writes unaligned PER and
 * align() does nothing.
 */
public final class BitWriter extends ExpandableBuffer implements Task {

    /** True for aligned PER, as in BitReader; writers of nested open types are made alike. */
    public boolean wide;

    /** Bits already written of the octet at buffer[count]. */
    private int bits;

    /** Whether the last length written by writeFragmentLength was a full 16K fragment. */
    private boolean fragmented;

    public BitWriter(boolean aligned) {
        this.wide = aligned;
    }

    public void writeBit(boolean bit) {
        ensureCapacity(2);
        if (bit) {
            buffer[count] |= (byte) (0x80 >>> bits);
        }
        if (++bits == 8) {
            bits = 0;
            buffer[++count] = 0;
        }
    }

    /** Writes a constrained whole number with the given number of values, as BitReader reads it. */
    public void writeBits(long value, long range) {
        write(value, BitReader.bitsFor(range));
    }

    /** Writes the index of a CHOICE alternative; an index outside 0..range-1 is rejected. */
    public void writeIndex(long index, long range, String name) throws ParseException {
        if (index < 0 || index >= range) {
            throw new ConstraintViolationException(name, index);
        }
        writeBits(index, range);
    }

    /** Writes a normally small non-negative whole number (X.691 10.6). */
    public void writeSmallNumber(int value) throws ParseException {
        writeBit(value >= 64);
        if (value < 64) {
            write(value, 6);
        } else {
            writeInteger(value, true, false);
        }
    }

    /** Writes a length constrained to lb..ub, ub below 64K; a length outside is rejected. */
    public void writeLength(long length, long lb, long ub) throws ParseException {
        if (length < lb || length > ub) {
            throw new ConstraintViolationException("length", length);
        }
        writeBits(length - lb, ub - lb + 1);
    }

    /**
     * Writes the length determinant of the next fragment of remaining items (X.691 10.9.3.6 to
     * 10.9.3.8) and returns how many items the fragment holds: all of them below 16K, else a
     * multiple of 16K.
     */
    public long writeFragmentLength(long remaining) {
        align();
        fragmented = remaining >= 16384;
        if (remaining < 128) {
            write(remaining, 8);
        } else if (remaining < 16384) {
            write(0x8000 | remaining, 16);
        } else {
            long blocks = Math.min(4, remaining / 16384);
            write(0xC0 | blocks, 8);
            return blocks * 16384;
        }
        return remaining;
    }

    /** Ends fragmented items: when the last fragment was a full 16K one, a zero length follows. */
    public void finishFragments(long total) {
        if (fragmented) {
            writeFragmentLength(0);
        }
    }

    /**
     * Writes an integer in the fewest octets, two's complement when signed, after a length
     * determinant (X.691 10.3 to 10.4, 10.8), the form Asn1Integer.decode reads.
     */
    public void writeInteger(long value, boolean lengthPrefixed, boolean signed) {
        int octets = 1;
        while (octets < 8 && (signed ? (value < -(1L << (8 * octets - 1)) || value >= (1L << (8 * octets - 1)))
                : (value >>> (8 * octets)) != 0)) {
            octets++;
        }
        if (lengthPrefixed) {
            writeFragmentLength(octets);
        }
        align();
        write(value, 8 * octets);
    }

    /** Writes nBits bits of src from octet byteOff on, most significant bit first. */
    public void writeBits(byte[] src, int byteOff, int nBits) {
        for (int i = 0; i < nBits; i += 8) {
            int n = Math.min(8, nBits - i);
            write((src[byteOff + i / 8] & 0xFF) >>> (8 - n), n);
        }
    }

    /** Writes an octet string of unconstrained length, in fragments as OctetString.decode reads. */
    public void writeOctets(byte[] src, int off, int len) {
        int done = 0;
        do {
            int n = (int) writeFragmentLength(len - done);
            align();
            writeBits(src, off + done, n * 8);
            done += n;
        } while (done < len);
        finishFragments(len);
    }

    /** Writes the octets alone, with no length. */
    public void writeBytes(byte[] src, int off, int len) {
        writeBits(src, off, len * 8);
    }

    /**
     * Writes n characters of s from off on, in the width BitReader.readChars reads; with an
     * alphabet, each character goes as its index in it.
     */
    public void writeChars(String s, int n, int off, int alignedWidth, int unalignedWidth, ConstrainedIntegerCodec alphabet)
            throws ParseException {
        int width = (alphabet == null) ? (wide ? alignedWidth : unalignedWidth) : alphabet.select(wide);
        for (int i = off; i < off + n; i++) {
            char c = s.charAt(i);
            write((alphabet == null) ? c : alphabet.encode(c), width);
        }
    }

    /** Writes what another writer holds as an open type: its octets with their length. */
    public void writeOpenType(BitWriter inner) {
        writeOctets(inner.buffer, 0, inner.getLength());
    }

    /** Empties the writer. */
    public void reset() {
        count = 0;
        bits = 0;
        buffer[0] = 0;
    }

    public void align() {
        if (wide && bits > 0) {
            bits = 0;
            ensureCapacity(2);
            buffer[++count] = 0;
        }
    }

    public boolean isComplete() {
        return wide;
    }

    /** The buffer, which may be longer than getLength(). */
    public byte[] toByteArray() {
        return buffer;
    }

    /** Octets written, a partly written last octet included. */
    public int getLength() {
        return count + (bits > 0 ? 1 : 0);
    }

    private void write(long value, int n) {
        for (int i = n - 1; i >= 0; i--) {
            writeBit(((value >>> i) & 1) != 0);
        }
    }
}
