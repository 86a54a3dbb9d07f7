package com.pelmerel.microedition.location;

import unnamed.BaseLocationProvider;

/**
 * The source of locations: a GPS receiver on a serial link, configured with
 * LocationProviderConfiguration before getInstance is called.
 */
public abstract class LocationProvider {

	public static final int AVAILABLE = 1;
	public static final int TEMPORARILY_UNAVAILABLE = 2;
	public static final int OUT_OF_SERVICE = 3;

	protected LocationProvider()
	{
	}

	/**
	 * Returns a provider, starting the GPS engine.
	 *
	 * @param criteria the criteria the provider must meet, or null for any
	 * @throws LocationException if the receiver is not configured or out of service
	 */
	public static LocationProvider getInstance(Criteria criteria) throws LocationException
	{
		return BaseLocationProvider.getInstance(criteria);
	}

	/** The last location measured, or null if there is none. */
	public static Location getLastKnownLocation()
	{
		return BaseLocationProvider.getLastKnownLocation();
	}

	/**
	 * Waits for the next location, at most timeout seconds (-1 for the default).
	 *
	 * @throws LocationException if no location comes in time
	 * @throws InterruptedException if reset() is called meanwhile
	 */
	public abstract Location getLocation(int timeout) throws LocationException, InterruptedException;

	/**
	 * Sets the listener that gets a location every interval seconds, each within timeout seconds
	 * and at most maxAge seconds old.
	 */
	public abstract void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge);

	/** AVAILABLE, TEMPORARILY_UNAVAILABLE or OUT_OF_SERVICE. */
	public abstract int getState();

	/** Ends a pending getLocation with an InterruptedException. */
	public abstract void reset();
}
