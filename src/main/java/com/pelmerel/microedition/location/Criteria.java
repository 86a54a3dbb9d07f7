package com.pelmerel.microedition.location;

/**
 * What a caller requires of a location provider.
 */
public class Criteria {

	public Criteria()
	{
	}
}
