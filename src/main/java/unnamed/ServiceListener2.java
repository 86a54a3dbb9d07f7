package unnamed;

/**
 * Callbacks through which a service reports its result, an error or a cancellation.
 */
public interface ServiceListener2 {
	
	void notifyServiceCompleted(ServiceResetListener src, Object result);
	void notifyServiceError(ServiceResetListener src, String msg);
	void notifyServiceCancelled(ServiceResetListener src);
}
