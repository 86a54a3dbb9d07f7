package com.pelmerel.microedition.location;

/**
 * Coordinates with their accuracy: the horizontal and vertical accuracy in metres, NaN where it
 * is not known.
 */
public class QualifiedCoordinates extends Coordinates {

	private float horizontalAccuracy;
	private float verticalAccuracy;

	public QualifiedCoordinates(double latitude, double longitude, float altitude, float horizontalAccuracy,
			float verticalAccuracy)
	{
		super(latitude, longitude, altitude);
		this.horizontalAccuracy = horizontalAccuracy;
		this.verticalAccuracy = verticalAccuracy;
	}

	public float getHorizontalAccuracy()
	{
		return horizontalAccuracy;
	}

	public float getVerticalAccuracy()
	{
		return verticalAccuracy;
	}
}
