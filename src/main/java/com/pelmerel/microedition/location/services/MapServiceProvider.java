package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;

/**
 * Shows maps, and hands out map layers to draw on an application's own screen.
 */
public interface MapServiceProvider extends ServiceProvider {

	public void displayMap(GeographicArea area, Landmark[] landmarks, Coordinates center, Route route, int mapType,
			int selectionFlags, boolean multipleSelection, boolean unused, MapServiceListener listener) throws ServiceException;

	public MapLayer getMapLayer(GeographicArea area, Landmark[] landmarks, Coordinates center, Route route, int width,
			int height, int mapType) throws InterruptedException, ServiceException;
}
