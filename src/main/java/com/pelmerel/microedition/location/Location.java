package com.pelmerel.microedition.location;

/**
 * A location: coordinates with their accuracy, speed and course, the time it was measured and
 * how. A location whose measurement failed is not valid and has no coordinates.
 */
public abstract class Location {

	/** Location method: measured from satellites. */
	public static final int MTE_SATELLITE = 0x00000001;
	/** Location method: computed in the terminal. */
	public static final int MTY_TERMINALBASED = 0x00010000;
	/** Location method: with assistance data from the network. */
	public static final int MTA_ASSISTED = 0x00040000;
	/** Location method: without assistance data. */
	public static final int MTA_UNASSISTED = 0x00080000;

	protected Location()
	{
	}

	public abstract boolean isValid();

	/** The time of the location, in milliseconds since 1970-01-01 UTC. */
	public abstract long getTimestamp();

	public abstract QualifiedCoordinates getQualifiedCoordinates();

	/** The ground speed in metres per second, NaN if it is not known. */
	public abstract float getSpeed();

	/** The course in degrees from true north, NaN if it is not known. */
	public abstract float getCourse();

	/** A combination of the MTE_, MTY_ and MTA_ flags. */
	public abstract int getLocationMethod();

	public abstract AddressInfo getAddressInfo();

	/**
	 * Extra information of the given MIME type; the NMEA sentences of the fix for
	 * "application/X-jsr179-location-nmea".
	 */
	public abstract String getExtraInfo(String mimeType);
}
