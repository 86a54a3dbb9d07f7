package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;

/**
 * An area on the earth's surface. Areas turned by a direction other than 0 are not supported.
 */
public abstract class GeographicArea {

	/** The smallest rectangle that holds the area, for direction 0. */
	public abstract RectangleGeographicArea getBoundingBox(float direction) throws ServiceException;

	public abstract boolean containsCoordinates(Coordinates coordinates) throws ServiceException;

	/**
	 * Scales the area around its centre: 200 doubles its size, 50 halves it.
	 *
	 * @throws IllegalArgumentException if the area would leave the earth's coordinates
	 */
	public abstract void rescale(int percent);

	static void checkDirection(float direction) throws ServiceException
	{
		if (direction != 0)
		{
			throw new ServiceException("Directions <>0 not supported.");
		}
	}
}
