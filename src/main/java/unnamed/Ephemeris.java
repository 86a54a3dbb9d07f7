/*
 * Encodes a navigation model header. It writes presence bits for the satellite list and clock
 * correction, then gpsWeek (0 to 1023), gpsToe (0 to 167), nSat (0 to 31) and toeLimit (0 to 10),
 * then the optional parts. Mandatory fields are checked in that order, and the first null one is
 * named in MreqException.
 */
package unnamed;

import java.io.IOException;

public final class Ephemeris
  extends Message2
{
  public Asn1Integer gpsWeek;
  public Asn1Integer gpsToe;
  public Asn1Integer nSat;
  public Asn1Integer toeLimit;
  public ClockCorrection clockCorrection;
  public OptionalList satelliteList;
  
  public final void encode(BitWriter writer)
    throws ParseException, IOException
  {
    // A null or empty satellite list writes presence bit 0 and nothing else for the list.
    boolean hasSatellites = (this.satelliteList != null) && (!this.satelliteList.elements.isEmpty());
    writer.writeBit(hasSatellites);
    writer.writeBit(this.clockCorrection != null);
    if (this.gpsWeek != null)
    {
      this.gpsWeek.encodeRanged(writer, 0L, 1023L);
      if (this.gpsToe != null)
      {
        this.gpsToe.encodeRanged(writer, 0L, 167L);
        if (this.nSat != null)
        {
          this.nSat.encodeRanged(writer, 0L, 31L);
          if (this.toeLimit != null)
          {
            this.toeLimit.encodeRanged(writer, 0L, 10L);
            if (this.clockCorrection != null) {
              this.clockCorrection.encode(writer);
            }
            if (hasSatellites)
            {
              int i = 0;
              if (this.satelliteList != null) {
                i = 0 + this.satelliteList.elements.size();
              }
              // The count goes out as size minus one, so a list of one satellite writes 0.
              writer.writeSmallNumber(i - 1);
              if ((this.satelliteList != null) && (this.satelliteList.elements.size() > 0)) {
                this.satelliteList.encodePresence(writer);
              }
              if ((this.satelliteList != null) && (this.satelliteList.elements.size() > 0)) {
                this.satelliteList.encode(writer);
              }
            }
            return;
          }
          throw new MreqException("toeLimit");
        }
        throw new MreqException("nSAT");
      }
      throw new MreqException("gpsToe");
    }
    throw new MreqException("gpsWeek");
  }
}
