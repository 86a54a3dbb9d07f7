/*
 * Decodes and encodes an uncertainty ellipse as three ranged integers in a fixed order: the
 * semi-major and semi-minor axes in 0 to 127, then the orientation in 0 to 180.
 */
package unnamed;

import java.io.IOException;

public final class UncertaintyEllipse
  extends Message2
{
  public Asn1Integer uncertaintySemiMajor;
  public Asn1Integer uncertaintySemiMinor;
  public Asn1Integer orientationMajorAxis;
  
  private void clear()
  {
    this.uncertaintySemiMajor = null;
    this.uncertaintySemiMinor = null;
    this.orientationMajorAxis = null;
  }
  
  public final void decode(BitReader reader)
    throws ParseException, IOException
  {
    // Clearing first means a decode that fails partway leaves the later fields null rather than
    // holding values from an earlier message.
    clear();
    this.uncertaintySemiMajor = new Asn1Integer();
    this.uncertaintySemiMajor.decodeRanged(reader, 0L, 127L);
    this.uncertaintySemiMinor = new Asn1Integer();
    this.uncertaintySemiMinor.decodeRanged(reader, 0L, 127L);
    this.orientationMajorAxis = new Asn1Integer();
    this.orientationMajorAxis.decodeRanged(reader, 0L, 180L);
  }
  
  public final void encode(BitWriter writer)
    throws ParseException, IOException
  {
    // Encoding stops at the first null field, in the same order, and names it in MreqException;
    // the earlier fields are already written by then.
    if (this.uncertaintySemiMajor != null)
    {
      this.uncertaintySemiMajor.encodeRanged(writer, 0L, 127L);
      if (this.uncertaintySemiMinor != null)
      {
        this.uncertaintySemiMinor.encodeRanged(writer, 0L, 127L);
        if (this.orientationMajorAxis != null) {
          this.orientationMajorAxis.encodeRanged(writer, 0L, 180L);
        } else {
          throw new MreqException("orientationMajorAxis");
        }
      }
      else
      {
        throw new MreqException("uncertaintySemiMinor");
      }
    }
    else {
      throw new MreqException("uncertaintySemiMajor");
    }
  }
}
