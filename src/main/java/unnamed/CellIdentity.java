/*
 * Encodes a cell identity in a fixed order. It writes three presence bits for the neighbour list,
 * the extension and the timing advance, then the four mandatory ranged integers, then whichever
 * optional parts are present. A missing mandatory field raises MreqException naming the first one
 * absent, checked in the order mcc, mnc, lac, ci.
 */
package unnamed;

import java.io.IOException;

public final class CellIdentity
  extends Message2
{
  public Asn1Integer mcc;
  public Asn1Integer mnc;
  public Asn1Integer lac;
  public Asn1Integer ci;
  public ItemList3 extension;
  public Asn1Integer timingAdvance;
  public OptionalList neighbours;
  
  public final void encode(BitWriter writer)
    throws ParseException, IOException
  {
    // An empty list counts as absent, so its presence bit is 0 and no count is written.
    boolean hasNeighbours = (this.neighbours != null) && (!this.neighbours.elements.isEmpty());
    // The presence bits go out before the mandatory fields are checked, so a MreqException leaves
    // them already in the writer.
    writer.writeBit(hasNeighbours);
    writer.writeBit(this.extension != null);
    writer.writeBit(this.timingAdvance != null);
    if (this.mcc != null)
    {
      this.mcc.encodeRanged(writer, 0L, 999L);
      if (this.mnc != null)
      {
        this.mnc.encodeRanged(writer, 0L, 999L);
        if (this.lac != null)
        {
          this.lac.encodeRanged(writer, 0L, 65535L);
          if (this.ci != null)
          {
            this.ci.encodeRanged(writer, 0L, 65535L);
            if (this.extension != null) {
              this.extension.encode(writer);
            }
            if (this.timingAdvance != null) {
              this.timingAdvance.encodeRanged(writer, 0L, 255L);
            }
            if (hasNeighbours)
            {
              int i = 0;
              if (this.neighbours != null) {
                i = 0 + this.neighbours.elements.size();
              }
              // The count is sent as size minus one, so three neighbours write 2.
              writer.writeSmallNumber(i - 1);
              if ((this.neighbours != null) && (this.neighbours.elements.size() > 0)) {
                this.neighbours.encodePresence(writer);
              }
              if ((this.neighbours != null) && (this.neighbours.elements.size() > 0)) {
                this.neighbours.encode(writer);
              }
            }
            return;
          }
          throw new MreqException("refCI");
        }
        throw new MreqException("refLAC");
      }
      throw new MreqException("refMNC");
    }
    throw new MreqException("refMCC");
  }
}
