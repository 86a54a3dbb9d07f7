package com.pelmerel.microedition.location.services;

/**
 * Thrown when a location service can't carry out a request.
 */
public class ServiceException extends Exception {

	public ServiceException()
	{
		super();
	}

	public ServiceException(String message)
	{
		super(message);
	}
}
