package unnamed;

/**
 * Callback interface, receives notice of completed request.
 * 
 */
public interface NetworkRequestListener {

	/**
	 * Called with the request that has completed.
	 */
	void networkRequestCompleted(PendingRequest req);

}
