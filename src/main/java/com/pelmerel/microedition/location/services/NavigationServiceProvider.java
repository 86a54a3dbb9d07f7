package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;

/**
 * Calculates routes and guides along them.
 */
public interface NavigationServiceProvider extends ServiceProvider {

	public Route[] getRoute(Coordinates[] waypoints, RoutePreferences preferences) throws InterruptedException, ServiceException;

	public void navigate(Coordinates[] waypoints, RoutePreferences preferences, NavigationServiceListener listener)
			throws ServiceException;

	public void navigate(Route route, RoutePreferences preferences, NavigationServiceListener listener) throws ServiceException;
}
