/*
 * Holds one fixed set of location data for the location API: coordinates, speed, course, method,
 * address and extra text. It also records when the object was created. The getters return these
 * values as they were stored.
 */
package unnamed;

import com.pelmerel.microedition.location.AddressInfo;
import com.pelmerel.microedition.location.Location;
import com.pelmerel.microedition.location.QualifiedCoordinates;

public final class LocationImpl extends Location
{
  /**
   * Field initializers run before the constructor body, so this is the creation time in
   * milliseconds.
   */
  private long timestamp = System.currentTimeMillis();
  private QualifiedCoordinates qualifiedCoordinates;
  private float speed;
  private float course;
  private int locationMethod;
  private AddressInfo addressInfo;
  private String extraInfo;

  public LocationImpl(QualifiedCoordinates qualifiedCoordinates, float speed, float course, int locationMethod, AddressInfo addressInfo, String extraInfo)
  {
    this.qualifiedCoordinates = qualifiedCoordinates;
    this.speed = speed;
    this.course = course;
    this.locationMethod = locationMethod;
    this.addressInfo = addressInfo;
    this.extraInfo = extraInfo;
  }

  public final boolean isValid()
  {
    // Validity depends only on coordinates being present.
    return qualifiedCoordinates != null;
  }

  public final long getTimestamp()
  {
    return timestamp;
  }

  public final QualifiedCoordinates getQualifiedCoordinates()
  {
    return qualifiedCoordinates;
  }

  public final float getSpeed()
  {
    return speed;
  }

  public final float getCourse()
  {
    return course;
  }

  public final int getLocationMethod()
  {
    return locationMethod;
  }

  public final AddressInfo getAddressInfo()
  {
    return addressInfo;
  }

  public final String getExtraInfo(String mimeType)
  {
    // The extra info is returned only for this exact, case-sensitive NMEA MIME type. A null type
    // or any other type gives null.
    if(mimeType == null || !mimeType.equals("application/X-jsr179-location-nmea"))
    {
      return null;
    } else
    {
      return extraInfo;
    }
  }
}
