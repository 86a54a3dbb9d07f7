package com.pelmerel.microedition.location.extensions;

/**
 * One satellite as the receiver sees it.
 */
public abstract class SatelliteInfo {

	/** The satellite's PRN number. */
	public abstract byte getSatelliteId();

	/** The signal to noise ratio in dB-Hz. */
	public abstract byte getSignalStrength();

	/** The azimuth in degrees from true north. */
	public abstract short getAzimuth();

	/** The elevation in degrees above the horizon. */
	public abstract short getElevationAngle();
}
