package com.pelmerel.microedition.location.extensions;

import com.pelmerel.microedition.location.services.ProviderInfo;
import com.pelmerel.microedition.location.services.ServiceException;
import com.pelmerel.microedition.location.services.ServiceProvider;

import java.util.Vector;

import unnamed.PoiProvider;
import unnamed.TileRequestSender;

/**
 * This class provides access to the POI provider infrastructure.
 * 
 * 
 */
public abstract class SiRFProviderManager {
	
	/**
	 * Identifies that the provider provides capabilities regarding 
	 * points of interests.
	 */
	public static final int POI = 0x08;

	/**
	 * Critieria "com.pelmerel.studio.poi.categories", a vector of strings of the categories supported.
	 */
	public static final String COM_SIRF_STUDIO_POI_CATEGORIES = "com.pelmerel.studio.poi.categories";
	
	/**
	 * Allows user to select one category among those returned by request on "com.pelmerel.studio.poi.categories".
	 */
	public static final String COM_SIRF_STUDIO_POI_CATEGORY_ID = "com.pelmerel.studio.poi.category.id";

	//The list of POI providers, loaded once.
	private static Vector providers = null;
	
	/**
	 * Finds the providers for the requested service.
	 * Note: this call might block for a longer time, so it is recommended 
	 * that it is called in a different thread than the main event processing thread.
	 * 
	 * @param serviceName - The area of service that the provider must provide; only POI is accepted.
	 * @param optionalCriteria - Used by the provider manager to retrieve the list of providers, it is mandatory.
	 * @return the providers found, or an empty array if none could be loaded.
	 * @throws IllegalArgumentException, if serviceName is not POI
	 * @throws ServiceException, if optionalCriteria is null
	 * @see #connectToServiceProvider(String, int, String)
	 */
	public static synchronized ProviderInfo[] findServiceProviders(int serviceName, String optionalCriteria) throws ServiceException{
		if(serviceName != POI)
			throw new IllegalArgumentException();
		if(optionalCriteria == null){
			throw new ServiceException("Need extraInfo.");
		}
		try{
			// The provider list is fetched only on the first successful call; later calls reuse it
			// whatever criteria they pass.
			loadProviders(optionalCriteria);
		}catch(ServiceException se){
			//Force next findServiceProviders() to reload.
			providers = null;
			return new ProviderInfo[0];
		}
		if(providers != null)
		{
			ProviderInfo[] returnValue = new ProviderInfo[providers.size()];
			// The caller gets a copy, so changing the array does not alter the cached list.
			providers.copyInto(returnValue);
			return returnValue;
		}
		return new ProviderInfo[0];
	}
	
	/**
	 * Method to get an instance of service provider.
	 * 
	 * @param providerName - Name of the provider to connect to. If this is null, the first provider found is used.
	 * @param serviceName - must be POI.
	 * @param optionalCriteria - Used by the provider manager to retrieve the list of providers, it is mandatory.
	 * @return a handle to the service provider.<br>
	 * 			null if no services were found or optionalCriteria is null
	 * @throws IllegalArgumentException, if serviceName is not POI
	 * 
	 * @see #findServiceProviders(int, String)
	 */
	public static synchronized ServiceProvider connectToServiceProvider(
		String providerName, int serviceName, String optionalCriteria)
	{
		if(serviceName != POI)
			throw new IllegalArgumentException();
		if(optionalCriteria == null){
			return null;
		}
		try{
			// Shares the same cached list as findServiceProviders, so the criteria only matter for
			// the first load.
			loadProviders(optionalCriteria);
		}catch(ServiceException se){
			//Force next findServiceProviders() to reload.
			providers = null;
			return null;
		}
		if((providers != null) && providers.size() > 0)
		{
			// A null name selects the first provider loaded.
			if(providerName == null)
				return new PoiProvider((ProviderInfo) providers.elementAt(0));
			for(int i = 0; i < providers.size(); i++)
			{
				if(((ProviderInfo) providers.elementAt(i)).getName().equals(providerName))
					return new PoiProvider((ProviderInfo) providers.elementAt(i));
			}
		}
		return null;
	}
	
	/**
	 * Method to get an instance of service providers.
	 * 
	 * @param providerInformation - Information acquired through findServiceProviders()
	 * @param optionalCriteria - not used.
	 * @return a handle to the service provider, or null if the provider is not in the loaded list
	 * 
	 * @throws NullPointerException  - If providerInformation == null
	 * 
	 * @see #findServiceProviders(int, String)
	 */
	public static synchronized ServiceProvider connectToServiceProvider(
		ProviderInfo providerInformation, String optionalCriteria)
	{
		if(providerInformation == null)
			throw new NullPointerException();
		if((providers != null) && providers.size() > 0)
		{
			for(int i = 0; i < providers.size(); i++)
			{
				// Matches by reference, so only objects returned from this manager's list are
				// found; an equal copy is not.
				if(((ProviderInfo) providers.elementAt(i)) == providerInformation)
					return new PoiProvider((ProviderInfo) providers.elementAt(i));
			}
		}
		return null;
	}
	
	/*
	 * Provider management.
	 */
	private static void loadProviders(String optionalCriteria) throws ServiceException
	{
		//Only load once.
		if(providers == null)
		{
			// The list is assigned before fetching, so a fetch that throws leaves it non-null
			// until the caller resets it.
			providers = new Vector();
			TileRequestSender trs = new TileRequestSender();
			trs.fetch(POI, null, null, null, providers, optionalCriteria);
		}
	}

}
