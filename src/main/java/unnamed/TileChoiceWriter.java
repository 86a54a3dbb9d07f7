/*
 * Encodes a choice from tag and value. Tags 1 and 2 write a root index of tag minus 1 and then the
 * value. Larger tags write an extension number of tag minus 3 and an octet-aligned open type; the
 * value must be of the type cast for its tag.
 */
package unnamed;

import java.io.IOException;

public final class TileChoiceWriter extends TaggedValue {
  public final void encode(BitWriter writer) throws ParseException,
      IOException {
    boolean extended = tag > 2;
    writer.writeBit(extended);
    if (!extended) {
      writer.writeIndex((tag - 1), 2, "index");
      switch (tag) {
        case 1: {
          UarfcnMessage messagePayload = (UarfcnMessage) value;
          messagePayload.encode(writer);
          return;
        }

        case 2: {
          UarfcnInfo uiMessagePayload = (UarfcnInfo) value;
          uiMessagePayload.encode(writer);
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
