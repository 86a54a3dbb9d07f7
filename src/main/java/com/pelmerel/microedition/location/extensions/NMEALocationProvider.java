package com.pelmerel.microedition.location.extensions;

import com.pelmerel.microedition.location.LocationException;

import unnamed.GpsEngine;

/**
* <p>The NMEALocationProvider class provides static utility methods to acquire NMEALocation information from the GPS Device.
*/
public final class NMEALocationProvider {
	/**
	 * Private Constructor declared because as all the functions are static there is no need to create
	 * instances of this class.
	*/
	private NMEALocationProvider()
	{
		
	}
	/**
	* Registers an NMEALocationListener to receive NMEA Sentences from Hardware.
	* If the GPS engine is not running yet, it is started.
	* 
	* @param listener
	* @exception NullPointerException
	* @exception LocationException
	*/
	public static void addNMEAListener (NMEALocationListener listener) throws LocationException
	{
		if(listener==null)
			throw new NullPointerException("NMEAListener reference is NULL");
		GpsEngine.getInstance();
		// Configuration is checked before the listener is registered, so a rejected call leaves no
		// listener behind.
		if(!GpsEngine.isConfigured())
			throw new LocationException("Configuration settings are NULL");
		GpsEngine.addNmeaListener(listener);
		// The engine is started only once; later listeners join the running engine.
		if(!GpsEngine.getInstance().started)
		{
			GpsEngine.getInstance().start();
		}
		
	}
	/**
	* Unregisters an NMEALocationListener to receive NMEA Sentences.
	* 
	* @param listener
	*/
	public static void removeNMEAListener(NMEALocationListener listener)
	{
		// A null listener is ignored rather than rejected.
		if(listener!=null)
			GpsEngine.removeNmeaListener(listener);
	}
}
