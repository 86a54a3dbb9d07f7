package com.pelmerel.microedition.location;

/**
 * Thrown when a location can't be had.
 */
public class LocationException extends Exception {

	public LocationException()
	{
		super();
	}

	public LocationException(String message)
	{
		super(message);
	}
}
