package unnamed;

public abstract class ConstrainedIntegerCodec {
  public int rangeSize;
  public int bitCount;

  /**
   * bitCount holds the largest of the _range values, _range - 1; rangeSize is the smallest power
   * of two at least bitCount; for 5 bits it is 8.
   */
  public ConstrainedIntegerCodec(final int _range) {
    bitCount = Asn1Integer.bitCount(_range - 1);
    rangeSize = 1;
    while (bitCount > rangeSize) {
      rangeSize = (rangeSize << 1);
    }
  }

  /**
   * Encodes a value.
   * 
   * @return The encoded value.
   * @param _toEncode The value to encode.
   */
  public abstract int encode(final int _toEncode) throws ConstraintViolationException;

  /**
   * Decodes a value.
   * 
   * @param _toDecode The value to decode.
   */
  public abstract int decode(final int _toDecode) throws ConstraintViolationException;

  /**
   * Wide mode uses power-of-two widths, while narrow mode uses the exact bit count.
   */
  public final int select(final boolean _wide) {
    return (_wide ? rangeSize : bitCount);
  }
}
