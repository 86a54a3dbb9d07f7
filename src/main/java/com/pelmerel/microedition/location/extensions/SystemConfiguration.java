package com.pelmerel.microedition.location.extensions;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Settings that the application hands to the library.
 */
public final class SystemConfiguration {

	/**
	 * The application's display, on which the library shows its screens and alerts. The
	 * application sets it, for example with <code>Display.getDisplay(midlet)</code>.
	 */
	public static Display display;

	/** The fonts of the map and route screens. */
	public static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/**
	 * The icons of the map markers; where one is null, the marker is drawn as a dot. The route
	 * icons are drawn at routeIconsAnchor, a Graphics anchor.
	 */
	public static Image locationIcon, landmarkIcon, selectedLandmarkIcon, highlightedLandmarkIcon;
	public static Image routeStartIcon, routeEndIcon, routeWaypointIcon;
	public static int routeIconsAnchor = Graphics.HCENTER | Graphics.VCENTER;

	/** The image drawn in the bottom-right corner behind the maps, or null. */
	public static Image backgroungImage;

	/** Shows the memory and tile cache state over tiled maps. */
	public static boolean isDebugMode;

	/** Makes every location service request fail, to try an application's error handling. */
	public static boolean emulateNetworkFailure;

	private SystemConfiguration()
	{
	}
}
