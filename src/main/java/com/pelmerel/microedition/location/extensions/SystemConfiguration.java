package com.pelmerel.microedition.location.extensions;

import javax.microedition.lcdui.Display;

/**
 * Settings that the application hands to the library.
 */
public final class SystemConfiguration {

	/**
	 * The application's display, on which the library shows its screens and alerts. The
	 * application sets it, for example with <code>Display.getDisplay(midlet)</code>.
	 */
	public static Display display;

	private SystemConfiguration()
	{
	}
}
