package com.pelmerel.microedition.location;

/**
 * Coordinates with their horizontal accuracy in metres, NaN where it is not known. The vertical
 * accuracy is taken but not kept, as nothing reads it.
 */
public class QualifiedCoordinates extends Coordinates {

	private float horizontalAccuracy;

	public QualifiedCoordinates(double latitude, double longitude, float altitude, float horizontalAccuracy,
			float verticalAccuracy)
	{
		super(latitude, longitude, altitude);
		this.horizontalAccuracy = horizontalAccuracy;
	}

	public float getHorizontalAccuracy()
	{
		return horizontalAccuracy;
	}
}
