/*
 * Holds a velocity estimate of three fixed-size bit strings, 9, 16 and 8 bits long, plus an
 * optional extension list. A leading bit says whether the list follows. The list is sent as its
 * count less one, then one presence bit per slot, then the present values.
 */
package unnamed;

import java.io.IOException;

public final class VelocityEstimate extends Message2 {
  public Asn1BitString bearing;
  public Asn1BitString horspeed;
  public Asn1BitString uncertspeed;
  public OptionalList extendedList;

  private void clear() {
    this.bearing = null;
    this.horspeed = null;
    this.uncertspeed = null;
    this.extendedList = null;
  }

  public void decode(BitReader bitReader) throws ParseException, IOException {
    this.clear();
    // The extension bit comes before the three bit strings but governs data read after them.
    boolean bool = bitReader.readBit();
    this.bearing = new Asn1BitString();
    this.bearing.decode(bitReader, 9L, 9L);
    this.horspeed = new Asn1BitString();
    this.horspeed.decode(bitReader, 16L, 16L);
    this.uncertspeed = new Asn1BitString();
    this.uncertspeed.decode(bitReader, 8L, 8L);

    if (bool) {
      // The count is sent minus one, so reading 2 gives n = 3 and three presence bits to read
      // next.
      int n = bitReader.readSmallNumber() + 1;
      boolean[] array = new boolean[n];
      int i = 0;
      while (i < n) {
        array[i++] = bitReader.readBit();
      }
      int n2 = 0;
      if (0 < n) {
        this.extendedList = new OptionalList();
        for (int j = 0; j < n; j++) {
          if (array[j]) {
            this.extendedList.decodeElement(bitReader, true, n2++);
          } else {
            this.extendedList.setElement(null, n2++);
          }
        }
      }
      // The reader is aligned only after an extension list has been read.
      bitReader.align();
    }
  }

  public void encode(BitWriter bitWriter) throws ParseException, IOException {
    // An empty list counts as absent, so the extension block is written only when at least one
    // slot exists.
    boolean bool = (this.extendedList != null) && (this.extendedList.elements.isEmpty() == false);
    bitWriter.writeBit(bool);

    if (this.bearing != null) {
      this.bearing.encode(bitWriter, 9L, 9L);

      if (this.horspeed != null) {
        this.horspeed.encode(bitWriter, 16L, 16L);

        if (this.uncertspeed != null) {
          this.uncertspeed.encode(bitWriter, 8L, 8L);
          if (bool) {
            int n = 0;

            if (this.extendedList != null) {
              n += this.extendedList.elements.size();
            }
            // bool implies at least one slot, so n - 1 is at least 0; three slots are written as
            // 2.
            bitWriter.writeSmallNumber(n - 1);

            if ((this.extendedList != null) && (this.extendedList.elements.size() > 0)) {
              this.extendedList.encodePresence(bitWriter);
            }
            if ((this.extendedList != null) && (this.extendedList.elements.size() > 0)) {
              this.extendedList.encode(bitWriter);
            }
          }
        } else {
          throw new MreqException("uncertspeed");
        }
      } else {
        throw new MreqException("horspeed");
      }
    } else {
      throw new MreqException("bearing");
    }

  }
}

// End of File
