package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;

/**
 * Hears of a map's changes and of what the user selected on it.
 */
public interface MapServiceListener extends ServiceListener {

	/** The map layer has new content to draw. */
	public void mapChanged(MapLayer map);

	public void selectionUpdated(GeographicArea[] selectedAreas, Landmark[] selectedLandmarks, Coordinates[] selectedLocations);
}
