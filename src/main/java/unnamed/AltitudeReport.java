/*
 * Reads and writes, at bit level, a record with one optional extended reference and an optional
 * list of extension elements. decode clears the fields first, then reads an extension flag, a
 * presence bit, the reference and the extensions. encode writes the same parts in the same order,
 * so the two methods must change together.
 */
package unnamed;

import java.io.IOException;
import java.util.BitSet;

public final class AltitudeReport
extends Message2
{
  public SmlcIdentity extendedReference;
  public OptionalList extensionBits;

  private void disposeOf()
  {
    extendedReference = null;
    extensionBits = null;
  }

  public final void decode(final BitReader _reader) throws ParseException, IOException
  {
    disposeOf();
    // The extension flag and the reference's presence bit both come before any field data, in the
    // order encode writes them.
    boolean optionalExtensionMark = _reader.readBit();
    boolean optionalPresent0;
    if (optionalPresent0 = _reader.readBit())
    {
      extendedReference = new SmlcIdentity();
      extendedReference.decode(_reader);
    }
    else
    {
      extendedReference = null;
    }
    if (optionalExtensionMark)
    {
      // The count is sent minus one: a read of 2 gives 3 elements. A count of zero or less is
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
          // An absent element gets a null slot at the same offset, so list positions match wire
          // positions.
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

  /**
   * The extended reference is optional, so unlike the other encoders nothing here throws for
   * missing fields.
   */
  public final void encode(final BitWriter _writer) throws ParseException, IOException
  {
    boolean optionalExtensionMark;
    // A null list and an empty list both give a false flag, and then nothing of the list is
    // written.
    if ((extensionBits != null) && (!extensionBits.elements.isEmpty())) {
      optionalExtensionMark = true;
    } else {
      optionalExtensionMark = false;
    }
    _writer.writeBit(optionalExtensionMark);
    _writer.writeBit(extendedReference != null);
    if (extendedReference != null) {
      extendedReference.encode(_writer);
    }
    if (optionalExtensionMark)
    {
      int optionalLength = 0;
      if (extensionBits != null) {
        optionalLength += extensionBits.elements.size();
      }
      // For three elements this writes 2, which decode turns back into 3.
      _writer.writeSmallNumber(optionalLength - 1);
      if ((extensionBits != null) && (extensionBits.elements.size() > 0)) {
        extensionBits.encodePresence(_writer);
      }
      if ((extensionBits != null) && (extensionBits.elements.size() > 0)) {
        extensionBits.encode(_writer);
      }
    }
  }
}
