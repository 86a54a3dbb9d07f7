package unnamed;

import com.pelmerel.microedition.location.extensions.SatelliteInfo;

/**
 * Satellite data, such as is returned from the module.  The elements are
 * accessed as follows:
 * <blockquote><tt><pre>
 *   satelliteId       = p.{@link #getSatelliteId()};
 *   signalStrength    = p.{@link #getSignalStrength()};
 *   azimuth           = p.{@link #getAzimuth()};
 *   elevationAngle    = p.{@link #getElevationAngle()}; 
 * <pre></tt></blockquote>
 */
public final class SatelliteData extends SatelliteInfo {

  /** Satellite ID. */
  public byte satelliteId;

  /** Signal strength. */
  public byte signalStrength;

  /** The azimuth angle. */
  public short azimuth;

  /** The elevation angle. */
  public short elevationAngle;

  public final byte getSatelliteId() {
    return satelliteId;
  }
  
  public final byte getSignalStrength() {
    return signalStrength;
  }
  
  public final short getAzimuth() {
    return azimuth;
  }
  
  public final short getElevationAngle() {
    return elevationAngle;
  }
}
