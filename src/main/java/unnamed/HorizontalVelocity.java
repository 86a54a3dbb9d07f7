/*
 * Reads and writes a horizontal velocity at bit level: an extension flag, a fixed 9-bit bearing, a
 * fixed 16-bit speed, and then any extension elements. decode clears the fields first. encode
 * writes the same parts in the same order and requires both bit strings.
 */
package unnamed;

import java.io.IOException;
import java.util.BitSet;

/**
 * Horizontal velocity: a 9-bit bearing and a 16-bit horizontal speed, followed by optional
 * extensions.
 */
public final class HorizontalVelocity
extends Message2
{
  public Asn1BitString bearing;
  public Asn1BitString horizontalSpeed;
  public OptionalList extensionBits;
  
  
  private void reset ()
  {
      this.bearing = null;
      this.horizontalSpeed = null;
      this.extensionBits = null;
  }
  
  /**
    * Decode this message from input stream.
    */
  public final void decode (BitReader reader)
      throws ParseException, IOException
  {
      this.reset ();
      // This bit is read before the fields because encode writes it first.
      boolean emeisSeen = reader.readBit();    // is the extension marker present?
      this.bearing = new Asn1BitString();
      // The lower and upper size bounds are both 9, so the length is fixed and is not read from
      // the stream.
      this.bearing.decode (reader, 9L, 9L);
      this.horizontalSpeed = new Asn1BitString();
      this.horizontalSpeed.decode (reader, 16L, 16L);
      if (emeisSeen)
      {
          // The count arrives minus one: a read of 0 means one extension. A count of zero or less
          // is rejected.
          int extensionCount = reader.readSmallNumber() + 1;
          if (extensionCount <= 0)
          {
              throw new ConstraintViolationException("extensionBits.length", extensionCount);
          }
          int index = 0;
          BitSet present = new BitSet();
          while (index < extensionCount)
          {
              // Every presence bit is read before any element body.
              present.set((index++), reader.readBit());
          }
          int element = 0;
          if (0 < extensionCount)
          {
              this.extensionBits = new OptionalList();
              int offset = 0;
              for (; element < extensionCount; element++)
              {
                  // An absent element gets a null slot at the same offset, so list indices follow
                  // wire order.
                  if (present.get(element))
                  {
                      this.extensionBits.decodeElement(reader, true, (offset++));
                  }
                  else
                  {
                      this.extensionBits.setElement(null, (offset++));
                  }
              }
          }
          // Aligns to a byte boundary after the extension part.
          reader.align();
      }
  }
  
  /**
    * Encode this message to output stream.
    */
  public final void encode (BitWriter writer)
      throws ParseException, IOException
  {
      // Both a null list and an empty list mean no extensions.
      boolean emeisSeen = (this.extensionBits != null) && !this.extensionBits.elements.isEmpty();
      writer.writeBit(emeisSeen);
      // The flag bit has already been written when a missing bearing or speed throws
      // MreqException. The bearing is checked before the speed.
      if (this.bearing != null)
      {
          this.bearing.encode(writer, 9L, 9L);
          if ((this.horizontalSpeed != null))
          {
              this.horizontalSpeed.encode(writer, 16L, 16L);
              if (emeisSeen)
              {
                  int count = 0;
                  if (this.extensionBits != null)
                  {
                      count += this.extensionBits.elements.size();
                  }
                  // With two elements this writes 1, which decode reads back as 2.
                  writer.writeSmallNumber(count - 1);
                  if ((this.extensionBits != null) && (this.extensionBits.elements.size() > 0))
                  {
                      this.extensionBits.encodePresence(writer);
                  }
                  if ((this.extensionBits != null) && (this.extensionBits.elements.size() > 0))
                  {
                      this.extensionBits.encode(writer);
                  }
              }
          }
          else
          {
              throw new MreqException("horspeed");
          }
      }
      else
      {
          throw new MreqException("bearing");
      }
  }
  
}
