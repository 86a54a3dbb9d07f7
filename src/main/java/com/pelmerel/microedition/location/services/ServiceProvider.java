package com.pelmerel.microedition.location.services;

/**
 * A location service provider, as ProviderManager connects to it.
 */
public interface ServiceProvider {

	public ProviderInfo getProviderInfo();

	/** Cancels the request in progress, whose caller then gets an InterruptedException. */
	public void reset();

	/** The time a request may take, in milliseconds. */
	public int getTimeout();

	public void setTimeout(int milliseconds);

	public String getLanguage();

	/**
	 * @throws IllegalArgumentException if the provider does not support the language
	 */
	public void setLanguage(String language);

	public boolean supportsArea(GeographicArea area);
}
