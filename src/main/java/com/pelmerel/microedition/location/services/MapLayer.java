package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;

/**
 * A map that an application draws on its own screen, and moves and zooms.
 */
public abstract class MapLayer {

	/**
	 * Draws the map on a javax.microedition.lcdui.Graphics.
	 *
	 * @param waitUntilReady whether to wait for images still being loaded
	 */
	public abstract void renderMap(Object graphics, boolean waitUntilReady) throws ServiceException, InterruptedException;

	/** The coordinates at a pixel of the layer. */
	public abstract Coordinates transformToWGS84Coordinates(int x, int y);

	/** The pixel of the layer at the coordinates, as {x, y}. */
	public abstract int[] transformToImageCoordinates(Coordinates coordinates);

	/** Moves the view by the given pixels. */
	public abstract void pan(int deltaX, int deltaY) throws ServiceException;

	public abstract void zoom(int level) throws ServiceException;

	public abstract void centerOnCoordinates(Coordinates coordinates) throws ServiceException;

	public abstract void setGeographicArea(GeographicArea area) throws ServiceException;

	public abstract GeographicArea getGeographicArea();

	public abstract int getCurrentZoomLevel();

	public abstract boolean isValidZoomlevel(int level);

	public abstract int getWidth();

	public abstract int getHeight();

	/** Sets the listener told of each change of the map, or null. */
	public abstract void setMapListener(MapServiceListener listener);
}
