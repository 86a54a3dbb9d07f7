package com.pelmerel.microedition.location.extensions;

/**
 * Receives the NMEA sentences of the GPS receiver.
 */
public interface NMEALocationListener {

	/** Called with each NMEA sentence as the receiver sends it. */
	public void nmeaReceived(String sentence);
}
