package unnamed;

import java.io.IOException;

/**
 * This class describes attributes and operations shared by all integer types in ASN.1.
 */
public class Asn1Integer extends Message2 {

  /**
   * This field holds the value that the ASN.1 instance of this class is set to.
   */
  public transient long value;
  
  static {
    new Preset((short) 0, (short) 0, 2);
  }

  /**
   * Default Constructor. Creates a new integer instance and sets its value to zero.
   */
  public Asn1Integer() {
    this.value = 0;
  }

  /**
   * Constructor for when the initial value is known. The initial value is not constrained to be within any particular range of values.
   * 
   * @param _value The initial value.
   */
  public Asn1Integer(final long _value) {
    this.value = _value;
  }

  /**
   * Unconstrained form: a length in octets, then octet alignment, then a signed two's-complement
   * value of that many octets.
   */
  public void decode(final BitReader _reader) throws ParseException, IOException {
    int optionalOctets = (int) _reader.readUnconstrainedLength();
    _reader.align();
    value = _reader.readInteger(optionalOctets, true);
  }

  /**
   * Reads a value constrained to [_range, _constraint]; a _constraint of Long.MAX_VALUE means no
   * upper bound.
   */
  public final void decodeRanged(final BitReader _reader, final long _range, final long _constraint) throws ParseException, IOException {
    value = 0;
    if (_constraint != Long.MAX_VALUE) {
      // Number of possible values; for [0, 7] this is 8.
      long optionalRange = _constraint - _range + 1;
      // A single-value range carries no bits, so value stays 0 and becomes _range after the offset
      // is added.
      if (_range != _constraint) { // never [ 1, 1 ]
        value = _reader.readBits(optionalRange);
      }
    } else {
      int optionalOctets = (int) _reader.readUnconstrainedLength();
      _reader.align();
      value = _reader.readInteger(optionalOctets, false);
    }
    // What is read is the offset from the lower bound, so the bound is added back here.
    value += _range;
    // Rejects a decoded value outside the range, including one that wrapped past Long.MAX_VALUE
    // after the addition.
    if ((value >= _range) && (value <= _constraint)) {
      return;
    }
    throw new ConstraintViolationException("Asn1Integer.value", value);
  }

  public void encode(final BitWriter _writer) throws ParseException, IOException {
    _writer.writeInteger(value, true, true);
  }

  /**
   * Writes value - _range, either as a bit field sized to the range or, with no upper bound, as an
   * unsigned length-prefixed integer.
   */
  public final void encodeRanged(final BitWriter _writer, final long _range, final long _constraint) throws ParseException {
    if (value >= _range && value <= _constraint) {
      long optionalValue = value - _range;
      if (_constraint != Long.MAX_VALUE) {
        long optionalRange = _constraint - _range + 1;
        // Both bounds equal: nothing is written, and decodeRanged reads nothing either.
        if (_range != _constraint) { // never [ 1, 1 ]
          _writer.writeBits(optionalValue, optionalRange);
        }
      } else {
        _writer.writeInteger(optionalValue, true, false);
      }
    } else {
      throw new ConstraintViolationException("Asn1Integer.value", value);
    }
  }

  /**
   * Tests this integer instance against another instance for value equality.
   * 
   * @param _o The other integer instance.
   * @return boolean 'true' If this integer instance contains the same value as the other integer
   *         instance, 'false' if else.
   */
  public boolean equals(final Object _o) {
    // Throws ClassCastException when _o is not an Asn1Integer, and NullPointerException when _o is
    // null.
    return (value == ((Asn1Integer) _o).value);
  }

  public static int bitCount(final long _value) {
    return BerCodec.bitLength(_value);
  }
}
