package com.pelmerel.microedition.location;

/**
 * Receives the periodic locations set up with LocationProvider.setLocationListener.
 */
public interface LocationListener {

	/** Called with each new location, or an invalid location when none came in time. */
	public void locationUpdated(LocationProvider provider, Location location);
}
