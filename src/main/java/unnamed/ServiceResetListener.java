package unnamed;

/**
 * Callback interface, receives notice of a service reset.
 * 
 */
public interface ServiceResetListener extends Runnable {

	/**
	 * Called when a service reset is reported to this listener.
	 */
	void notifyServiceReset();

}
