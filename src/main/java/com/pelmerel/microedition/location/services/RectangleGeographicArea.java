package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;

/**
 * An area between two latitudes and two longitudes.
 */
public class RectangleGeographicArea extends GeographicArea {

	private double south, west, north, east;

	/**
	 * @param corner1 one corner
	 * @param corner2 the opposite corner; the two may be given in any order
	 */
	public RectangleGeographicArea(Coordinates corner1, Coordinates corner2) throws ServiceException
	{
		if (corner1 == null || corner2 == null)
		{
			throw new ServiceException("A rectangle needs two corners.");
		}
		setCorners(corner1.getLatitude(), corner1.getLongitude(), corner2.getLatitude(), corner2.getLongitude());
	}

	/** The south-west and the north-east corner. */
	public Coordinates[] getCoordinates()
	{
		return new Coordinates[] { new Coordinates(south, west, 0), new Coordinates(north, east, 0) };
	}

	public Coordinates getCenter()
	{
		return new Coordinates((south + north) / 2, (west + east) / 2, 0);
	}

	/** The point a map of this area is centred on: the centre. */
	public Coordinates a()
	{
		return getCenter();
	}

	/** Moves the rectangle, keeping its size, so that its centre is at the given point. */
	public void centerOn(Coordinates center)
	{
		double halfHeight = (north - south) / 2;
		double halfWidth = (east - west) / 2;
		setCorners(center.getLatitude() - halfHeight, center.getLongitude() - halfWidth, center.getLatitude() + halfHeight,
				center.getLongitude() + halfWidth);
	}

	public void rescale(int percent)
	{
		double halfHeight = (north - south) * percent / 200;
		double halfWidth = (east - west) * percent / 200;
		Coordinates center = getCenter();
		setCorners(center.getLatitude() - halfHeight, center.getLongitude() - halfWidth, center.getLatitude() + halfHeight,
				center.getLongitude() + halfWidth);
	}

	public RectangleGeographicArea getBoundingBox(float direction) throws ServiceException
	{
		checkDirection(direction);
		return this;
	}

	public boolean containsCoordinates(Coordinates c)
	{
		return c.getLatitude() >= south && c.getLatitude() <= north && c.getLongitude() >= west && c.getLongitude() <= east;
	}

	public String toString()
	{
		return "Rectangle " + south + ", " + west + " to " + north + ", " + east;
	}

	private void setCorners(double latitude1, double longitude1, double latitude2, double longitude2)
	{
		// New Coordinates reject a corner off the earth before anything changes.
		new Coordinates(latitude1, longitude1, 0);
		new Coordinates(latitude2, longitude2, 0);
		south = Math.min(latitude1, latitude2);
		north = Math.max(latitude1, latitude2);
		west = Math.min(longitude1, longitude2);
		east = Math.max(longitude1, longitude2);
	}
}
