package com.pelmerel.microedition.location;

/**
 * A point on the WGS84 ellipsoid: latitude and longitude in degrees, altitude in metres above
 * the ellipsoid.
 */
public class Coordinates {

	private double latitude;
	private double longitude;
	private float altitude;

	public Coordinates(double latitude, double longitude, float altitude)
	{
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
}
