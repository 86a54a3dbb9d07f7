package com.pelmerel.microedition.location.extensions;

/**
 * Receives the satellites that the GPS receiver uses.
 */
public interface SatelliteInfoListener {

	/** Called each time the receiver reports its satellites. */
	public void satelliteInfoUpdated(SatelliteContext context);
}
