/*
 * Holds a fixed number of satellite entries and hands them out by index, rejecting any index
 * outside 0 to numSatsUsed minus one with a LocationException.
 */
package unnamed;

import com.pelmerel.microedition.location.LocationException;
import com.pelmerel.microedition.location.extensions.SatelliteContext;
import com.pelmerel.microedition.location.extensions.SatelliteInfo;

public final class SatelliteData2
  extends SatelliteContext
{
  private byte numSatsUsed;
  public SatelliteData[] satellites;
  
  /**
   * This constructor leaves the count 0 and the array null, so getSatelliteInfo throws for every
   * index.
   */
  public SatelliteData2() {}
  
  public SatelliteData2(byte count)
  {
    this.numSatsUsed = count;
    this.satellites = new SatelliteData[count];
    for (int i = 0; i < count; i++) {
      this.satellites[i] = new SatelliteData();
    }
  }
  
  public final byte getNumSatsUsed()
  {
    return this.numSatsUsed;
  }
  
  public final SatelliteInfo getSatelliteInfo(byte index)
    throws LocationException
  {
    if ((index >= 0) && (index < this.numSatsUsed)) {
      return this.satellites[index];
    }
    throw new LocationException("Error: Invalid parameter provided.");
  }
}
