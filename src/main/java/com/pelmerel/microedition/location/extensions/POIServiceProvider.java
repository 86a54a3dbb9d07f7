package com.pelmerel.microedition.location.extensions;

import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.services.GeographicArea;
import com.pelmerel.microedition.location.services.ServiceException;
import com.pelmerel.microedition.location.services.ServiceProvider;

/**
 * Finds points of interest by category and name within an area.
 */
public interface POIServiceProvider extends ServiceProvider {

	/**
	 * @return at most maxResults places, or null when none matches
	 */
	public Landmark[] getPOIs(String category, String name, GeographicArea area, int maxResults)
			throws ServiceException, InterruptedException;

	public String[] getCategories() throws ServiceException;
}
