package com.pelmerel.microedition.location.services;

import java.util.Vector;

import unnamed.TileRequestSender;

/**
 * This class provides access to the map, navigation and geocoding
 * service provider infrastructure.
 * 
 */
public class ProviderManager {
    public static final int MAP        = 0x01;
    public static final int NAVIGATION = 0x02;
    public static final int GEOCODING  = 0x04;
    
    /* Separate lists of providers for each service type.
     */
    private static       Vector mapProviders = null;
    private static       Vector geocodingProviders = null;
    private static       Vector navigationProviders = null;
    private static       String lastExtraInfo = null;
    private ProviderManager()
    {
    }
    
    /**
     * Finds the providers of the requested service type.
     * 
     * @param criteria
     *            the service type: MAP, NAVIGATION or GEOCODING.
     * @param optionalCriteria - Used by the provider manager to retrieve the list of providers, it is mandatory.
     * 
     * @exception ServiceException if optionalCriteria is null.
     * @exception IllegalArgumentException if criteria is out of range.
     */
    public static synchronized ProviderInfo[] findServiceProviders(int criteria, String optionalCriteria)
    throws ServiceException
    	{
    	// Accepts any value from 1 to 4, so 3 passes this check but matches no list and gives an
    	// empty array.
    	if(criteria < MAP || criteria > GEOCODING)
    		throw new IllegalArgumentException();
	    if(optionalCriteria == null){
			throw new ServiceException("Need extraInfo.");
    	}
	   	try{
	   		loadProviders(optionalCriteria);
    	}catch(ServiceException se){
    		//Force next findServiceProviders() to reload.
    		navigationProviders = null;
    		geocodingProviders = null;
    		mapProviders = null;
			return new ProviderInfo[0];
    	}
    	if(criteria == MAP && mapProviders != null){
	    	ProviderInfo[] returnValue = new ProviderInfo[mapProviders.size()];
    		// Returns a copy, so the caller cannot change the cached list.
    		mapProviders.copyInto(returnValue);
    		return returnValue;
    	}
    	if(criteria == GEOCODING && geocodingProviders != null){
    		ProviderInfo[] returnValue = new ProviderInfo[geocodingProviders.size()];
    		geocodingProviders.copyInto(returnValue);
    		return returnValue;
    	}
    	if(criteria == NAVIGATION && navigationProviders != null){
    		ProviderInfo[] returnValue = new ProviderInfo[navigationProviders.size()];
    		navigationProviders.copyInto(returnValue);
    		return returnValue;
    	}
    	return new ProviderInfo[0];
    }
    
    /**
     * Method to get an instance of service providers.
     * 
     * @param providerName - Name of the provider to connect to. If this is null, the first provider of the type is used.
     * @param criteria - the service type: MAP, NAVIGATION or GEOCODING.
     * @return a handle to the service provider, or null if none was found or optionalCriteria is null
     * @param optionalCriteria - Used by the provider manager to retrieve the list of providers.
     * @exception IllegalArgumentException - if criteria is out of range.
     */
	public static synchronized ServiceProvider connectToServiceProvider(String providerName, int criteria, String optionalCriteria) {
		if(criteria < MAP || criteria > GEOCODING)
    		throw new IllegalArgumentException();
	    if(optionalCriteria == null){
			return null;
    	}
	   	try{
	   		loadProviders(optionalCriteria);
    	}catch(ServiceException se){
    		//Force next findServiceProviders() to reload.
    		navigationProviders = null;
    		geocodingProviders = null;
    		mapProviders = null;
			return null;
    	}
	   	
	   	
		// A null name picks the first provider of the type; an unknown name falls through to null.
		if(criteria == GEOCODING && geocodingProviders != null && geocodingProviders.size() > 0){
			if(providerName == null)
				return new GeocodingServiceProviderImpl((ProviderInfo) geocodingProviders.elementAt(0));
			for(int i = 0; i < geocodingProviders.size(); i++){
				if(((ProviderInfo) geocodingProviders.elementAt(i)).getName().equals(providerName))
					return new GeocodingServiceProviderImpl((ProviderInfo) geocodingProviders.elementAt(i));
			}
		}
	
		if(criteria == NAVIGATION && navigationProviders != null && navigationProviders.size() > 0){
			if(providerName == null)
				return new NavigationServiceProviderImpl((ProviderInfo) navigationProviders.elementAt(0));
			for(int i = 0; i < navigationProviders.size(); i++){
				if(((ProviderInfo) navigationProviders.elementAt(i)).getName().equals(providerName))
					return new NavigationServiceProviderImpl((ProviderInfo) navigationProviders.elementAt(i));
			}
		}
		if(criteria == MAP && mapProviders != null && mapProviders.size() > 0){
			if(providerName == null)
				return new MapServiceProviderImpl((ProviderInfo) mapProviders.elementAt(0));
			for(int i = 0; i < mapProviders.size(); i++){
				ProviderInfo pi;
				if(((pi = (ProviderInfo) mapProviders.elementAt(i)))
						.getName().equals(providerName))
					return new MapServiceProviderImpl((ProviderInfo) mapProviders.elementAt(i));
			}
		}
		return null;
	}
	
	/**
     * Method to get an instance of service providers.
     * 
     * @param providerInformation - Information acquired through findServiceProviders()
     * @param optionalCriteria - not used.
     * @return a handle to the service provider, or null if the provider is not in the loaded lists
     * @exception NullPointerException  - if providerInformation is null.
     */
	public static synchronized ServiceProvider connectToServiceProvider(ProviderInfo providerInformation, String optionalCriteria)
	{
		if(providerInformation == null)
			throw new NullPointerException();
		if(geocodingProviders != null && geocodingProviders.size() > 0){
			for(int i = 0; i < geocodingProviders.size(); i++){
				// Matches by reference, so only objects from the current lists are found; after a
				// reload, older ProviderInfo objects no longer match.
				if(((ProviderInfo) geocodingProviders.elementAt(i)) == providerInformation)
					return new GeocodingServiceProviderImpl((ProviderInfo) geocodingProviders.elementAt(i));
			}
		}
	
		if(navigationProviders != null && navigationProviders.size() > 0){
			for(int i = 0; i < navigationProviders.size(); i++){
				if(((ProviderInfo) navigationProviders.elementAt(i)) == providerInformation)
					return new NavigationServiceProviderImpl((ProviderInfo) navigationProviders.elementAt(i));
			}
		}
		if(mapProviders != null && mapProviders.size() > 0){
			for(int i = 0; i < mapProviders.size(); i++){
				if(((ProviderInfo) mapProviders.elementAt(i)) == providerInformation)
					return new MapServiceProviderImpl((ProviderInfo) mapProviders.elementAt(i));
			}
		}
		return null;
	}
	
	
    //Reloads all provider lists when the extra info changes or a list is missing.
    public static void loadProviders(String extraInfo) throws ServiceException
    {
    	
    	// A change in extra info or any missing list refetches all three lists.
    	if(!extraInfo.equals(lastExtraInfo) || mapProviders == null || geocodingProviders == null || navigationProviders == null)
    	{
    		// New lists are created first, so a failed fetch leaves empty or partly filled lists
    		// that callers must reset.
    		mapProviders = new Vector();
    		geocodingProviders = new Vector();
    		navigationProviders = new Vector();
    	    TileRequestSender trs = new TileRequestSender();
    	    trs.fetch(MAP | NAVIGATION | GEOCODING, mapProviders, geocodingProviders, navigationProviders, null, extraInfo);
    	    // Updated only after fetch returns normally, so a failed fetch leads to another fetch
    	    // on the next call.
    	    lastExtraInfo = extraInfo;
    	}
    }
    //Looks up a loaded map provider by its id; only the MAP type is searched.
    public static synchronized ProviderInfo findMapProviderById(int id, int type)
    {
    	// Only the MAP type is searched; any other type gives null.
    	if(type != MAP)
    		return null;
    	if(mapProviders != null && mapProviders.size() > 0){
			for(int i = 0; i < mapProviders.size(); i++){
				ProviderInfo pi;
				if((pi = ((ProviderInfo) mapProviders.elementAt(i))).providerId == id)
					return pi;
			}
		}
		return null;
    }
}
