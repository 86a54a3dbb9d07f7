package com.pelmerel.microedition.location;

import unnamed.GeoUtil;

/**
 * A point on the WGS84 ellipsoid: latitude and longitude in degrees, altitude in metres above
 * the ellipsoid.
 */
public class Coordinates {

	private double latitude;
	private double longitude;
	private float altitude;

	/**
	 * @throws IllegalArgumentException for a latitude outside -90..90 or a longitude outside
	 * -180..180
	 */
	public Coordinates(double latitude, double longitude, float altitude)
	{
		if (!(latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180))
		{
			throw new IllegalArgumentException("latitude " + latitude + ", longitude " + longitude);
		}
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	/** The altitude in metres, NaN if it is not known. */
	public float getAltitude()
	{
		return altitude;
	}

	/** The distance to the other point along the ellipsoid, in metres. */
	public float distance(Coordinates to)
	{
		float[] azimuthAndLength = new float[2];
		GeoUtil.inverseGeodesic(latitude, longitude, to.latitude, to.longitude, azimuthAndLength);
		return azimuthAndLength[1];
	}

	public String toString()
	{
		return "Lat: " + latitude + "\nLon: " + longitude;
	}
}
