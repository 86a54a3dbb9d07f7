/*
 * Encodes and decodes an extensible choice. Tag 1 holds a ChoiceUnion, tag 2 holds a string of 1
 * to 255 characters from ALPHABET, and tags from 3 up hold an octet string carried as an open type
 * after octet alignment.
 */
package unnamed;

import java.io.IOException;

public final class TileSelector extends TaggedValue {
  /**
   * The 64 permitted characters are hyphen, period, digits and both letter cases.
   */
  public static final ConstrainedIntegerCodec ALPHABET = new CodePointString(
      "-.0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz");

  public final void decode(BitReader reader) throws ParseException,
      IOException {
    // extension bit set: the alternative is carried as an open type
    boolean extended;
    if (extended = reader.readBit()) {
      // Extension number 0 maps to tag 3, after the two root tags.
      tag = reader.readSmallNumber() + 3;
      reader.align();
      OctetStringValue octetString = new OctetStringValue();
      octetString.decode(reader);
      set(tag, octetString);
      return;
    }

    // Index 0 gives tag 1 and index 1 gives tag 2; any other index is thrown.
    int index = (int) reader.readIndex(2, "index");
    tag = index + 1;
    switch (index) {
      case 0: {
        ChoiceUnion messagePayload = new ChoiceUnion();
        messagePayload.decode(reader);
        value = messagePayload;
        return;
      }

      case 1: {
        ReservedType longMsgInputs = new ReservedType();
        longMsgInputs.decodeRange(reader, ALPHABET, 1L, 255L);
        value = longMsgInputs;
        return;
      }
      default:
        throw new IecElement(reader, index);
    }
  }

  public final void encode(BitWriter writer) throws ParseException,
      IOException {
    // Tags from 3 up are extensions; for example, tag 4 writes small number 1.
    boolean extended = tag > 2;
    writer.writeBit(extended);
    if (!extended) {
      writer.writeIndex((tag - 1), 2, "index");
      switch (tag) {
        case 1: {
          ChoiceUnion messagePayload = (ChoiceUnion) value;
          messagePayload.encode(writer);
          return;
        }

        case 2: {
          ReservedType longMsgInputs = (ReservedType) value;
          longMsgInputs.encodeRange(writer, ALPHABET, 1L, 255L);
          return;
        }
      }
      throw new IecElement();
    }

    writer.writeSmallNumber((tag - 3));
    OctetStringValue openType = (OctetStringValue) value;
    writer.align();
    openType.encode(writer);
  }
}
