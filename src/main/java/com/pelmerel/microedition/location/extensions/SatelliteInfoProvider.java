package com.pelmerel.microedition.location.extensions;

import com.pelmerel.microedition.location.LocationException;

import unnamed.GpsEngine;

/**
 * The Satellite Info Provider class provides static utility methods to acquire
 * SatelliteInfo
 */
public class SatelliteInfoProvider {

	private static SatelliteInfoProvider instance = null;
	/** Set by the GPS engine from the satellites the receiver reports. */
	public static byte numSatsUsed;
	
	/**
	 * Lazy creation without synchronization; two threads calling this at once may each create an
	 * instance.
	 */
	public static SatelliteInfoProvider getInstance()
	{
		if(instance == null)
		{
			instance = new SatelliteInfoProvider();
		}
		return instance;
	}
	
	private SatelliteInfoProvider()
	{
		
	}
	public byte getNumSatsUsed()
	{
		// The count is static, so every instance reports the same value.
		return numSatsUsed;
	}

	/**
	 * Registers an SatelliteInfoListener. Attempts to obtain Satellite Info
	 * from Hardware.
	 * 
	 * @param listener
	 *            SatelliteInfoListener
	 * @exception NullPointerException
	 *                Thrown if listener is null
	 * @exception LocationException
	 */

	public void addSatlliteInfoListener(SatelliteInfoListener listener)
			throws LocationException {
		if (listener == null)
			throw new NullPointerException(
					"SatelliteInfoListener reference is NULL");
		
		GpsEngine.getInstance();
		// Configuration is checked before registering, so a failed call adds no listener.
		if (!GpsEngine.isConfigured())
			throw new LocationException("Configuration settings are NULL");

		GpsEngine.addSatelliteListener(listener);
		// Starts the engine only if it is not already running.
		if (!GpsEngine.getInstance().started) {
			GpsEngine.getInstance().start();
		}

	}

	/**
	 * Unregisters an SatelliteInfoListener that was previously registered
	 * with <code>addSatlliteInfoListener</code>.
	 * 
	 * @param listener
	 *            SatelliteInfoListener
	 */

	public void removeSatlliteInfoListener(SatelliteInfoListener listener) {

		// A null listener is silently ignored.
		if (listener != null)
			GpsEngine.removeSatelliteListener(listener);
	}
}
