package com.pelmerel.microedition.location.services;

/**
 * Hears of a navigation's progress.
 */
public interface NavigationServiceListener extends ServiceListener {

	public void routeCalculated();

	public void destinationReached();
}
