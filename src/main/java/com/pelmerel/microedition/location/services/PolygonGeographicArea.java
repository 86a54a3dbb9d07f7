package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;

/**
 * The area within a closed polygon of at least three points.
 */
public class PolygonGeographicArea extends GeographicArea {

	private Coordinates[] points;

	public PolygonGeographicArea(Coordinates[] points, float direction) throws ServiceException
	{
		checkDirection(direction);
		if (points == null || points.length < 3)
		{
			throw new ServiceException("A polygon needs three points or more.");
		}
		this.points = points;
	}

	/** The rectangle around the given points, as a polygon. */
	public static GeographicArea fromPoints(Coordinates[] points) throws ServiceException
	{
		Coordinates[] box = bounds(points);
		return new PolygonGeographicArea(new Coordinates[] { box[0], new Coordinates(box[0].getLatitude(), box[1].getLongitude(), 0),
				box[1], new Coordinates(box[1].getLatitude(), box[0].getLongitude(), 0) }, 0);
	}

	public Coordinates[] getPoints()
	{
		return points;
	}

	/** The point a map of this area is centred on: the centre of its bounding box. */
	public Coordinates a()
	{
		Coordinates[] box = bounds(points);
		return new Coordinates((box[0].getLatitude() + box[1].getLatitude()) / 2,
				(box[0].getLongitude() + box[1].getLongitude()) / 2, 0);
	}

	public RectangleGeographicArea getBoundingBox(float direction) throws ServiceException
	{
		checkDirection(direction);
		Coordinates[] box = bounds(points);
		return new RectangleGeographicArea(box[0], box[1]);
	}

	/** Whether a ray from the point crosses the polygon's edges an odd number of times. */
	public boolean containsCoordinates(Coordinates c)
	{
		boolean inside = false;
		for (int i = 0, j = points.length - 1; i < points.length; j = i++)
		{
			double latI = points[i].getLatitude(), latJ = points[j].getLatitude();
			if ((latI > c.getLatitude()) != (latJ > c.getLatitude())
					&& c.getLongitude() < (points[j].getLongitude() - points[i].getLongitude()) * (c.getLatitude() - latI)
							/ (latJ - latI) + points[i].getLongitude())
			{
				inside = !inside;
			}
		}
		return inside;
	}

	public void rescale(int percent)
	{
		Coordinates center = a();
		Coordinates[] scaled = new Coordinates[points.length];
		for (int i = 0; i < points.length; i++)
		{
			scaled[i] = new Coordinates(center.getLatitude() + (points[i].getLatitude() - center.getLatitude()) * percent / 100,
					center.getLongitude() + (points[i].getLongitude() - center.getLongitude()) * percent / 100, 0);
		}
		points = scaled;
	}

	public String toString()
	{
		StringBuffer text = new StringBuffer("Polygon");
		for (int i = 0; i < points.length; i++)
		{
			text.append(i == 0 ? " " : ", ").append(points[i].getLatitude()).append(' ').append(points[i].getLongitude());
		}
		return text.toString();
	}

	/** The south-west and north-east corners around the points. */
	private static Coordinates[] bounds(Coordinates[] of)
	{
		double south = 90, west = 180, north = -90, east = -180;
		for (int i = 0; i < of.length; i++)
		{
			south = Math.min(south, of[i].getLatitude());
			north = Math.max(north, of[i].getLatitude());
			west = Math.min(west, of[i].getLongitude());
			east = Math.max(east, of[i].getLongitude());
		}
		return new Coordinates[] { new Coordinates(south, west, 0), new Coordinates(north, east, 0) };
	}
}
