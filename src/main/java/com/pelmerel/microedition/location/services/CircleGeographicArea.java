package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;

/**
 * The area within a distance of a centre point.
 */
public class CircleGeographicArea extends GeographicArea {

	/** Metres per degree of latitude, and of longitude at the equator. */
	private static final double METRES_PER_DEGREE = 111320;

	private Coordinates center;
	private float radius;

	/**
	 * @param radius in metres
	 */
	public CircleGeographicArea(Coordinates center, float radius, float direction) throws ServiceException
	{
		checkDirection(direction);
		if (center == null)
		{
			throw new ServiceException("A circle needs a centre.");
		}
		this.center = center;
		this.radius = radius;
	}

	public Coordinates getCenterPointCoords()
	{
		return center;
	}

	/** The radius in metres. */
	public float getRadius()
	{
		return radius;
	}

	public RectangleGeographicArea getBoundingBox(float direction) throws ServiceException
	{
		checkDirection(direction);
		double latitude = radius / METRES_PER_DEGREE;
		double longitude = radius / (METRES_PER_DEGREE * Math.cos(Math.toRadians(center.getLatitude())));
		return new RectangleGeographicArea(new Coordinates(center.getLatitude() - latitude, center.getLongitude() - longitude, 0),
				new Coordinates(center.getLatitude() + latitude, center.getLongitude() + longitude, 0));
	}

	public boolean containsCoordinates(Coordinates coordinates)
	{
		return center.distance(coordinates) <= radius;
	}

	public void rescale(int percent)
	{
		radius = radius * percent / 100;
	}

	public String toString()
	{
		return "Circle of " + radius + " m around " + center.getLatitude() + ", " + center.getLongitude();
	}
}
