/*
 * Reads and writes a position report at bit level: a mandatory timestamp and position estimate, an
 * optional velocity, and optional extension elements. decode clears the fields first. Both methods
 * keep one order: extension flag, velocity presence bit, timestamp, position, velocity,
 * extensions.
 */
package unnamed;

import java.io.IOException;
import java.util.BitSet;

public final class PositionReport
extends Message2
{
  public DateTimeValue timestamp;
  public LocationMessage positionEstimate;
  public ChoiceValue velocity;
  public OptionalList extensionBits;

  private void disposeOf()
  {
    timestamp = null;
    positionEstimate = null;
    velocity = null;
    extensionBits = null;
  }

  public final void decode(final BitReader _reader) throws ParseException, IOException
  {
    disposeOf();
    boolean optionalExtensionMark = _reader.readBit();
    // The velocity presence bit is read before the timestamp and position, because encode writes
    // it there.
    boolean optionalPresent0 = _reader.readBit();
    timestamp = new DateTimeValue(true);
    // No width codec is passed, so the timestamp's decoding chooses its own widths.
    timestamp.decode(_reader, (ConstrainedIntegerCodec) null);
    positionEstimate = new LocationMessage();
    positionEstimate.decode(_reader);
    if (optionalPresent0)
    {
      velocity = new ChoiceValue();
      velocity.decode(_reader);
    }
    else
    {
      velocity = null;
    }
    if (optionalExtensionMark)
    {
      // The count is sent minus one: a read of 2 means three elements. A count of zero or less is
      // rejected.
      int optionalLength = _reader.readSmallNumber() + 1;
      if (optionalLength <= 0) {
        throw new ConstraintViolationException("extensionBits.length", optionalLength);
      }
      int optionalIndex = 0;
      BitSet optionalPresent = new BitSet();
      while (optionalIndex < optionalLength)
      {
        // Every presence bit is read before any element body.
        optionalPresent.set(optionalIndex++, _reader.readBit());
      }
      optionalIndex = 0;
      if (optionalIndex < optionalLength)
      {
        extensionBits = new OptionalList();
        int optionalOffset = 0;
        while (optionalIndex < optionalLength)
        {
          // An absent element gets a null slot at the same offset.
          if (optionalPresent.get(optionalIndex)) {
            extensionBits.decodeElement(_reader, true, optionalOffset++);
          } else {
            extensionBits.setElement(null, optionalOffset++);
          }
          optionalIndex += 1;
        }
      }
      // The extension part ends on a byte boundary.
      _reader.align();
    }
  }

  public final void encode(final BitWriter _writer) throws ParseException, IOException
  {
    boolean optionalExtensionMark;
    if ((extensionBits != null) && (!extensionBits.elements.isEmpty())) {
      optionalExtensionMark = true;
    } else {
      optionalExtensionMark = false;
    }
    _writer.writeBit(optionalExtensionMark);
    // Both flag bits are written before the mandatory fields are checked. When MreqException is
    // thrown for a missing field, those two bits are already in the writer.
    _writer.writeBit(velocity != null);
    if (timestamp != null)
    {
      timestamp.encode(_writer, (ConstrainedIntegerCodec) null);
      if (positionEstimate != null)
      {
        positionEstimate.encode(_writer);
        if (velocity != null) {
          velocity.encode(_writer);
        }
        if (optionalExtensionMark)
        {
          int optionalLength = 0;
          if (extensionBits != null) {
            optionalLength += extensionBits.elements.size();
          }
          // For three elements this writes 2.
          _writer.writeSmallNumber(optionalLength - 1);
          if ((extensionBits != null) && (extensionBits.elements.size() > 0)) {
            extensionBits.encodePresence(_writer);
          }
          if ((extensionBits != null) && (extensionBits.elements.size() > 0)) {
            extensionBits.encode(_writer);
          }
        }
      }
      else
      {
        throw new MreqException("positionEstimate");
      }
    }
    else
    {
      throw new MreqException("timestamp");
    }
  }
}
