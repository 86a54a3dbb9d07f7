package com.pelmerel.microedition.location.services;

/**
 * Hears how a provider's requests end.
 */
public interface ServiceListener {

	public void requestCompleted(ServiceProvider provider);

	public void requestError(ServiceProvider provider);

	public void requestCanceled(ServiceProvider provider);

	public void requestReset(ServiceProvider provider);

	public void requestTimeout(ServiceProvider provider);
}
