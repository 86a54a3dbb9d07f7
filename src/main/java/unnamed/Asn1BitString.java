package unnamed;

import java.io.IOException;

/**
 * Field class for an ASN.1 BIT STRING. The decode methods set
 * {@link #length} and {@link #bytes}. The encode methods assume
 * {@link #length} and {@link #bytes} have already been set.
 */
public final class Asn1BitString extends Message2 {

  static {
    new Preset((short) 0, (short) 0, 3);
  }

  /** The number of bits used in the bit string. */
  public transient int    length     = 0;
  /** Message data, stored in bytes.  If the length is not a multiple of 8,
   *  the unused bits (at the end of the array) must be zero. */
  public transient byte[] bytes = null;

  /**
   * Decodes an unlimited length value in fragments.  A fragment of
   * 16K bits or more is followed by another fragment.
   *
   * @param s stream to read from
   * @exception ParseException if decode fails
   * @exception IOException if a read error occurs
   */
  private void decodeChunks(BitReader s) throws ParseException, IOException {
    // lTot is the running total in bits, while offset counts the bytes already filled.
    int lTot = 0;
    int lFrag;
    int offset = 0;
    // A first fragment of length zero leaves the value empty.
    length = 0;
    do {
      if ((lFrag = (int)s.readUnconstrainedLength()) > 0) {

        // Add to total length so far
        lTot += lFrag;

        // Align to the octet boundary
        s.align();

        // Increase the octet storage to accommodate the fragment
        if (offset == 0) {
          // The first fragment may reuse the existing array, while later fragments must keep the
          // bits already read.
          setLength(lTot);
        } else {
          resizeBytes(lTot);
        }

        // Copy all the fragment data in
        s.readBits(bytes, offset, lFrag);
        // Only a full fragment of at least 16384 bits is followed by another; 16384 bits is 2048
        // bytes, so offset stays byte-aligned.
        if (lFrag >= 16384) offset += lFrag / 8;
      }
    } while (lFrag >= 16384);
  }

  /**
   * Decode a BIT STRING into {@link #length} and {@link #bytes}.
   */
  public final void decode(BitReader s, long minimum, long maximum) 
    throws ParseException, IOException
  {

    // If the range can encode the length, then
    // decode the string internally to length and bytes
    if (maximum < 65536) {

      length = (int) s.readLength(minimum, maximum);
      if (length > 0) {

          // Align to octet boundary, if necessary
          if (minimum != maximum || maximum > 16) s.align();

          // Set the number of bytes required for the given bytes and then copy
          setLength(length);
          s.readBits(bytes, 0, length);
      }
    } else {
      decodeChunks(s);
    }
  }

  /**
   * Alternative encoding method for unlimited bitstrings.  Writes the
   * output in fragments until all bits are written.
   */
  private void encodeChunks(BitWriter s) throws ParseException, IOException {
    
    // Runs at least once, so a zero length still writes one fragment length and finishes.
    int l = length;  // bits remaining to write
    int offset = 0;
    while (true) {
      int ll;
      if ((ll = (int)s.writeFragmentLength(l)) > 0) {
        s.align();
        s.writeBits(bytes, offset, ll);
      }

      // Update counters and finish once everything is written
      if ((l -= ll) <= 0) {
        s.finishFragments(length);
        return;
      }
      // Advances by whole bytes, which assumes every fragment except the last is a multiple of 8
      // bits.
      offset += ll / 8;
    }
  }

  /**
   * Encodes the bit string that's currently stored as a byte array
   * of bits into a byte array of bits within the given range.
   * 
   * @param s object to encode into
   * @param minimum minimum allowed length
   * @param maximum maximum allowed length
   * @exception ParseException if a problem occurs
   * @exception IOException if a write error occurs
   */
  public final void encode(BitWriter s, long minimum, long maximum) 
    throws ParseException, IOException 
  {
		
    // If the length is outside the rules for the field, throw an error
    if (length < minimum || length > maximum) {
      // This is checked before any bits are written, so a rejected value leaves the stream
      // untouched.
      throw new ConstraintViolationException("Asn1BitString.length", length);
    }
		
    // If the encoding range can be used to store the length then
    // copy directly to the output stream, otherwise write in fragments
    if (maximum < 65536) {

      s.writeLength(length, minimum, maximum);
      if (length > 0) {

        // Align the stream with an octet boundary, if necessary
        if (minimum != maximum || maximum > 16) s.align();

        s.writeBits(bytes, 0, length);
      }
    } else {
      encodeChunks(s);
    }
  }

  /**
   * Checks if two bit strings are the same. The implementation is
   * not optimized
   * 
   * @param ll the length
   * @param bytes a value to compare to
   * @return true if the value matches the field
   */
  private boolean bitsMatch(int ll, byte[] bytes) {

		// Get rid of the trivial case
		if (ll != length) return false;

		// Compare the data, byte-wise; a length of zero has no bytes to compare
		int nbytes = (ll + 7) / 8;
		for (int i = 0; i < nbytes; i++) {
			if (bytes[i] != this.bytes[i]) return false;
		}
		return true;
	}

  /**
   * Compare two strings for equality.  Unchecked input-type dependency.
   *
   * @param o object to compare to
   * @return true if the value matches the field
   */
	public final boolean equals(Object o) {
		// Null and values of other types are never equal.
		if (!(o instanceof Asn1BitString)) return false;
		Asn1BitString asn1 = (Asn1BitString)o;
		return bitsMatch(asn1.length, asn1.bytes);
	}

	/**
	 * Sets the bit length and allocates enough bytes for it. Only
	 * allocates a new array as demand grows.
	 */
  private void setLength(int length) {
		this.length = length;

    // Grow the byte array for the given length
		int nbytes = (this.length + 7) / 8;
		// The array only grows; a shorter length keeps the old, larger array.
		if (bytes == null || bytes.length < nbytes) {
			bytes = new byte[nbytes];
		}
	}

  /** 
   * Resizes the byte array to the given bit length, keeping its contents.
   *
   * @param length new bit length requested
   */
  private void resizeBytes(int length) {
    this.length = length;

		int nbytes = (this.length + 7) / 8;
		// Reads bytes.length, so this needs an existing array and is only reached after setLength.
		if (bytes.length == nbytes) return;
		byte[] obs = bytes;

    // Reallocate the array and copy the contents
		bytes = new byte[nbytes];
		if (obs != null) System.arraycopy(obs, 0, bytes, 0, Math.min(obs.length,nbytes));
	}
}
