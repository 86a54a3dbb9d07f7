/*
 * Keeps a list of octet string values by position, with null marking an absent slot.
 * encodePresence writes one bit per slot and encode writes only the non-null values. decodeElement
 * and setElement fill slot i, or append when i is at or past the end.
 */
package unnamed;

import java.io.IOException;

public final class OptionalList extends Message2 {
  public transient CountedList elements;

  public OptionalList() {
    this.elements = new CountedList();
  }

  /**
   * An element already at slot i is reused and decoded in place. When present is false the slot is
   * set to null and the method returns null.
   */
  public OctetStringValue decodeElement(BitReader bitReader, boolean present, int i) throws ParseException, IOException {
    OctetStringValue os = null;
    if (present) {
      if (i < this.elements.size()) {
        os = (OctetStringValue) this.elements.get(i);
        if (os == null) {
          os = new OctetStringValue();
        }
        os.decode(bitReader);
        this.elements.set(i, os);
      } else {
        os = new OctetStringValue();
        os.decode(bitReader);
        this.elements.add(os);
      }
    } else if (i < this.elements.size()) {
      this.elements.set(i, null);
    } else {
      this.elements.add(null);
    }
    return os;
  }

  public void encode(BitWriter bitWriter) throws ParseException, IOException {
    for (int i = 0; i < this.elements.size(); i++) {
      OctetStringValue element = (OctetStringValue) this.elements.get(i);

      if (element != null) {
        element.encode(bitWriter);
      }
    }
  }

  /**
   * Writes one bit per slot, null or not. A reader needs these bits before the values from encode
   * to know which slots follow.
   */
  public void encodePresence(BitWriter bitWriter) throws ParseException, IOException {
    for (int i = 0; i < this.elements.size(); i++) {
      bitWriter.writeBit(this.elements.get(i) != null);
    }
  }

  /**
   * When i is past the end the element is appended, not placed at i. So index 5 on a two-element
   * list lands at position 2.
   */
  public void setElement(OctetStringValue element, int i) {
    if (i < this.elements.size()) {
      this.elements.set(i, element);
    } else {
      this.elements.add(element);
    }
  }
}

// End of File
