package com.pelmerel.microedition.location.services;

import java.util.Enumeration;

import com.pelmerel.microedition.location.AddressInfo;
import com.pelmerel.microedition.location.Coordinates;

/**
 * Turns addresses into landmarks with coordinates, and coordinates into landmarks with addresses.
 */
public interface GeocodingServiceProvider extends ServiceProvider {

	/**
	 * @return the Landmarks that match the address
	 */
	public Enumeration geocode(AddressInfo address, boolean showChoice, Coordinates restriction)
			throws InterruptedException, ServiceException;

	/**
	 * @return the Landmarks nearest the coordinates
	 */
	public Enumeration reverseGeocode(Coordinates coordinates, boolean showChoice) throws InterruptedException, ServiceException;
}
