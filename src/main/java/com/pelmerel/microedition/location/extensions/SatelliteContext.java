package com.pelmerel.microedition.location.extensions;

import com.pelmerel.microedition.location.LocationException;

/**
 * The satellites that the receiver uses.
 */
public abstract class SatelliteContext {

	/** How many satellites the receiver uses. */
	public abstract byte getNumSatsUsed();

	/**
	 * The satellite of the given index, 0 to getNumSatsUsed() - 1.
	 *
	 * @throws LocationException for any other index
	 */
	public abstract SatelliteInfo getSatelliteInfo(byte index) throws LocationException;
}
