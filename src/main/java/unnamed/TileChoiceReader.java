/*
 * Decodes a two-alternative extensible choice into tag and value. Tag 1 holds a 128-bit string,
 * tag 2 holds a 256-bit string, and tags from 3 up hold an open-type octet string.
 */
package unnamed;

import java.io.IOException;

public final class TileChoiceReader extends TaggedValue {
  public final void decode(BitReader reader) throws ParseException,
      IOException {
    // extension bit set: the alternative is carried as an open type
    boolean extended;
    if (extended = reader.readBit()) {
      // Extension number 0 becomes tag 3, following the two root tags.
      tag = reader.readSmallNumber() + 3;
      reader.align();
      OctetStringValue octetString = new OctetStringValue();
      octetString.decode(reader);
      set(tag, octetString);
      return;
    }

    // An index other than 0 or 1 reaches the throw below.
    int index = (int) reader.readIndex(2, "index");
    tag = index + 1;
    switch (index) {
      case 0: {
        Asn1BitString messagePayload = new Asn1BitString();
        messagePayload.decode(reader, 128, 128);
        value = messagePayload;
        return;
      }

      case 1: {
        Asn1BitString uiMessagePayload = new Asn1BitString();
        uiMessagePayload.decode(reader, 256, 256);
        value = uiMessagePayload;
        return;
      }
    }
    throw new IecElement(reader, index);
  }
}
