package com.pelmerel.microedition.location.peerlocation;

import com.pelmerel.microedition.location.Coordinates;

/**
 * Receives the locations that peers send; registered with
 * <code>PeerLocationManager.registerPeerLocationListener</code>.
 */
public interface MSIDLocationListener {

	/**
	 * Called on the receiving thread for each location a peer sent.
	 *
	 * @param msid the sender
	 * @param coordinates the sender's coordinates
	 * @param timestamp when the sender sent them, in milliseconds since the epoch
	 * @param text the text the sender added
	 */
	public void handleMSIDLocation(MSID msid, Coordinates coordinates, long timestamp, String text);
}
