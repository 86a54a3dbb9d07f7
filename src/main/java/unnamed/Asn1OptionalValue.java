package unnamed;

import java.io.IOException;

/**
 * Optional integer value codec class.
 */
public final class Asn1OptionalValue extends Message2 {
  /** The value of the optional field, if it is present.  It might not be. */
	public Asn1Integer value;

  /** Clears out optional value field. */
	private void clear() {
    value = null;
	}

  /**
   * Decodes the integer value, if it's present in the stream.
   *
   * @param s stream to read from
   * @exception ParseException if the value's range is overrun
   * @exception IOException if a read exception occurs
   */
	public final void decode(BitReader s) throws ParseException, IOException {
		boolean isPresent;
		// Any earlier value is dropped before reading, so a failed decode leaves the field null.
		clear();

    // If the value is present, decode the integer's value
		if (isPresent = s.readBit()) {
			value = new Asn1Integer();
			// The presence flag is followed by an integer constrained to 0 to 127, the same range
			// encode uses.
			value.decodeRanged(s, 0, 127);
    } else {
      value = null;
    }
	}

  /**
   * Optional encoder. Writes a presence flag, then the value if it was set.
   *
   * @param s target of encoding
   * @exception ParseException if encoding the value violates constraints
   * @exception IOException if an output error occurs
   */
	public final void encode(BitWriter s) throws ParseException, IOException {
    // The presence flag must come first, matching the order decode reads.
    s.writeBit(value != null);
    if (value != null) {
      value.encodeRanged(s, 0, 127);
    }
	}
}
