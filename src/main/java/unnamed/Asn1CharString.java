package unnamed;

import java.io.IOException;

public abstract class Asn1CharString extends Message2 {

  public transient String value = null;
  /** Shared read / write buffer. */
  public transient StringBuffer buffer;
  private transient short flags;

  public Asn1CharString(final short _flags) {
    flags = _flags;
  }

  /**
   * Values longer than 16384 characters come in chunks, and the loop repeats while a chunk length
   * is at least 16384.
   */
  public final void decode(final BitReader _reader, final int _fourBits, final int _eightBits, final ConstrainedIntegerCodec _width) throws ParseException, IOException {
    int optionalLength;
    int optionalRemain = 0;
    if (buffer == null) {
      buffer = new StringBuffer();
    } else {
      buffer.setLength(0);
    }
    // optionalRemain keeps the total read so far, so the capacity grows to cover every chunk.
    do {
      optionalLength = (int) _reader.readUnconstrainedLength();
      if (optionalLength > 0) {
        optionalRemain += optionalLength;
        _reader.align();
        buffer.ensureCapacity(optionalRemain);
        _reader.readChars(optionalLength, _fourBits, _eightBits, _width, buffer);
      }
    } while (optionalLength >= 16384);
    value = buffer.toString();
  }

  public final void decodeRanged(final BitReader _reader, final int _fourBits, final int _eightBits, final ConstrainedIntegerCodec _width, final long _range, final long _constraint) throws ParseException, IOException {
    // Size bounds of 65536 or more are treated as unbounded and fall back to length-prefixed
    // chunks.
    if (_constraint < 65536) {
      int optionalLength = ((int) _reader.readLength(_range, _constraint));
      if (buffer == null) {
        buffer = new StringBuffer();
      } else {
        buffer.setLength(0);
      }
      if (optionalLength > 0) {
        int optionalWidth;
        if (_width == null) {
          // Without a codec, the per-character width depends on the reader's wide flag.
          optionalWidth = (_reader.wide ? _fourBits : _eightBits);
        } else {
          optionalWidth = _width.select(_reader.wide);
        }
        // Align must happen before the characters and after the length, with the same rule as
        // encodeRanged, or the two sides lose step.
        flushIfShort(_reader, optionalWidth, _range, _constraint);
        buffer.ensureCapacity(optionalLength);
        _reader.readChars(optionalLength, _fourBits, _eightBits, _width, buffer);
      }
      value = buffer.toString();
    } else {
      decode(_reader, _fourBits, _eightBits, _width);
    }
  }

  /**
   * Throws NullPointerException when value is null; a fragment length from writeFragmentLength
   * drives each pass of the loop.
   */
  public final void encode(final BitWriter _writer, final int _fourBits, final int _eightBits, final ConstrainedIntegerCodec _width) throws ParseException, IOException {
    int optionalRemain = value.length();
    int optionalLength;
    int optionalOffset = 0;
    while (true) {
      if ((optionalLength = (int) _writer.writeFragmentLength(optionalRemain)) > 0) {
        _writer.align();
        _writer.writeChars(value, optionalLength, optionalOffset, _fourBits, _eightBits, _width);
      }
      // When the remainder drops to zero or below, finishFragments closes off the chunked sequence.
      if ((optionalRemain -= optionalLength) <= 0) {
        _writer.finishFragments(optionalRemain);
        return;
      }
      optionalOffset += optionalLength;
    }
  }

  public final void encodeRanged(final BitWriter _writer, final int _fourBits, final int _eightBits, final ConstrainedIntegerCodec _width, final long _range, final long _constraint) throws ParseException, IOException {
    int optionalLength;
    // The length must lie within [_range, _constraint] before anything is written.
    if (((optionalLength = value.length()) >= _range) && (optionalLength <= _constraint)) {
      if (_constraint < 65536) {
        _writer.writeLength(optionalLength, _range, _constraint);
        if (optionalLength > 0) {
          int optionalWidth;
          if (_width == null) {
            optionalWidth = (_writer.wide ? _fourBits : _eightBits);
          } else {
            optionalWidth = _width.select(_writer.wide);
          }
          flushIfShort(_writer, optionalWidth, _range, _constraint);
          _writer.writeChars(value, optionalLength, 0, _fourBits, _eightBits, _width);
        }
      } else {
        encode(_writer, _fourBits, _eightBits, _width);
      }
    } else {
      throw new ConstraintViolationException("Asn1CharString.length", optionalLength);
    }
  }

  /**
   * Convenience method for testing whether the value of this char string instance
equals the given string.
   * @param _s The string to test for equality with the value of this char string.
   * @return True if the value of this char string equals <code>_s</code>, false if
not.
   */
  public final boolean matches(final String _s) {
    // Throws NullPointerException when value is null.
    return (value.equals(_s));
  }

  /**
   * Tests this char string instance against another instance for value equality.
   * 
   * @param _o The other char string instance.
   * @return boolean True If this char string instance contains the same value as the other char
   *         string instance, false if else.
   */
  public boolean equals(final Object _o) {
    // Throws ClassCastException when _o is not an Asn1CharString.
    return matches(((Asn1CharString) _o).value);
  }

  /**
   * Aligns _task if isComplete() holds and (_constraint x _width) exceeds 16 bits for a fixed
   * size, or reaches 16 bits for a variable size.
   */
  private static void flushIfShort(final Task _task, final int _width, final long _range, final long _constraint) {
    if (_task.isComplete()) {
      // Example: a fixed size of 2 characters at 8 bits gives 16, which is not aligned; a variable
      // size reaching 16 is aligned.
      long optionalMax = _constraint * _width;
      boolean optionalFlush = true;
      if (_constraint == _range) {
        if (optionalMax <= 16) {
          optionalFlush = false;
        }
      } else if (optionalMax < 16) {
        optionalFlush = false;
      }
      if (optionalFlush) {
        _task.align();
      }
    }
  }
}
