/*
 * Holds an octet string's bytes and reads or writes them either in a length-bounded form or in a
 * fragmented unbounded form. decodeBounded and encodeBounded use the bounded form when max is
 * below 65536 and fall back to decode and encode otherwise. Both choose alignment with the same
 * test, which must stay identical on the two sides. equals compares contents through matchesBytes.
 */
package unnamed;

import java.io.IOException;

public class OctetString extends Message2 {
    public transient byte[] bytes;

    static {
        new Preset((short) 0, (short) 0, 4);
    }

    public OctetString() {
        this.bytes = null;
    }

    public OctetString(byte[] data) {
        this.bytes = data;
    }

    public final void decode(BitReader r) throws ParseException, IOException {
        int count;
        int totalCount = 0;
        int fragLen = 0;
        int fragCount;
        // Content arrives in fragments; a fragment of 16384 or more octets is followed by another
        do {
            fragCount = (int) r.readUnconstrainedLength();
            if (fragCount > 0) {
                count = totalCount + fragCount;
                r.align();
                // The first fragment with content allocates the array, and later fragments resize
                // it so that bytes from earlier fragments are kept.
                if (fragLen == 0) {
                    allocate(count);
                } else {
                    resize(count);
                }
                // fragLen is the write offset; for example, fragments of 16384 and then 100 octets
                // fill positions 0..16383 and then 16384..16483 of a 16484-byte array.
                r.readBits(this.bytes, fragLen, fragCount * 8);
                if (fragCount >= 16384) {
                    fragLen = count;
                }
                totalCount = count;
            }
        } while (fragCount >= 16384);
        // No fragment with content leaves an empty array, also in place of an earlier value.
        if (totalCount == 0) {
            this.bytes = new byte[0];
        }
    }

    public final void decodeBounded(BitReader r, long min, long max) throws ParseException, IOException {
        if (max < 65536) {
            int count = (int) r.readLength(min, max);
            // A length of 0 leaves an empty array and reads no content.
            if (count <= 0) {
                this.bytes = new byte[0];
                return;
            }
            else {
                // Alignment is skipped only for a fixed length of at most 2, such as min = max =
                // 2; a range such as 1..8192 always aligns.
                if (min != max || max > 2) {
                    r.align();
                }
                allocate(count);
                r.readBits(this.bytes, 0, count * 8);
                return;
            }
        }
        decode(r);
    }

    public void encode(BitWriter w) throws ParseException, IOException {
        // A null array is treated as an empty one and replaced by it.
        if (this.bytes == null) {
            this.bytes = new byte[0];
        }
        w.writeOctets(this.bytes, 0, this.bytes.length);
    }

    public final void encodeBounded(BitWriter w, long min, long max) throws ParseException, IOException {
        if (this.bytes == null) {
            this.bytes = new byte[0];
        }
        // A length outside min..max throws ConstraintViolationException before anything is
        // written.
        if (this.bytes.length < min || this.bytes.length > max) {
            throw new ConstraintViolationException("Asn1OctetString.length", this.bytes.length);
        }
        if (max < 65536) {
            w.writeLength(this.bytes.length, min, max);
            if (this.bytes.length <= 0) {
                return;
            }
            if (min != max || max > 2) {
                w.align();
            }
            w.writeBits(this.bytes, 0, this.bytes.length * 8);
            return;
        }
        encode(w);
    }

    public final boolean matchesBytes(byte[] values) {
        // Arrays of different lengths never match; otherwise each byte is compared in order.
        if (values.length != this.bytes.length) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] != this.bytes[i]) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object obj) {
        // Null and values of other types are never equal.
        if (!(obj instanceof OctetString)) {
            return false;
        }
        return matchesBytes(((OctetString) obj).bytes);
    }

    public final int getLength() throws LengthElement {
        return this.bytes.length;
    }

    /**
     * Keeps an existing array only when it already has that length.
     */
    private void allocate(int newLen) {
        if (this.bytes == null || this.bytes.length != newLen) {
            this.bytes = new byte[newLen];
        }
    }

    /**
     * decode only calls this with a larger length, so the old contents always fit at the front of
     * the new array.
     */
    private void resize(int newLen) {
        byte[] oldBytes = this.bytes;
        this.bytes = new byte[newLen];
        if (oldBytes != null) {
            System.arraycopy(oldBytes, 0, this.bytes, 0, oldBytes.length);
        }
    }
}
