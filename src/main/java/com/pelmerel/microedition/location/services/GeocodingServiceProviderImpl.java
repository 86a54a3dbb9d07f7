package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.AddressInfo;
import com.pelmerel.microedition.location.Coordinates;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.AbstractServiceProvider;
import unnamed.AddressLookupTask;
import unnamed.LandmarkSearchTask;

/**
 * Default implementation of <code>GeocodingServiceProvider</code>.
 */
public class GeocodingServiceProviderImpl extends AbstractServiceProvider implements GeocodingServiceProvider {

	public GeocodingServiceProviderImpl( ProviderInfo info )throws IllegalArgumentException
	{
		super(info);
	}
    /**
     * Performs a geocode request for an address.
     * 
     * @param sourceAddress - An address to geocode.
     * 
     * @param geographicFencing
     * 
     * @param geographicRestriction
     * 
     * @return collection of geocoded results
     * 
     * @throws InterruptedException
     * @throws ServiceException
     */
    public Enumeration geocode(AddressInfo sourceAddress,
	    boolean geographicFencing,
	    Coordinates geographicRestriction)
	    throws InterruptedException, ServiceException
    {
    	
    	if(sourceAddress == null)
    	   throw new NullPointerException();
    	
    	AddressLookupTask task = new AddressLookupTask(
    		sourceAddress,
    		geographicFencing,
    		geographicRestriction,
    		this,
    		this.providerInfo);
    	// The task stores its outcome in result; when it leaves none, an empty enumeration is
    	// returned instead of null.
    	this.execute(task);
    	// Ensures callers never get null, only a possibly empty enumeration.
    	if(this.result == null){
    	    Vector v = new Vector();
    	    this.result = (Object)v.elements();
    	}
    	return (Enumeration)this.result;
    }
    
    /**
     * Performs a reverse geocode request.
     * @param sourceCoordinates - the coordinates of a point to reverse geocode.
     * @param geographicFencing
     * @return reverse geocode result:geocoded landmarks
     * 
     * @throws InterruptedException
     *             when the execution call is abandoned
     * @throws ServiceException
     */
    public Enumeration reverseGeocode(Coordinates sourceCoordinates,
	    boolean geographicFencing) throws InterruptedException,
	    ServiceException
    {
		if(sourceCoordinates == null)
		    throw new NullPointerException();
    	
		LandmarkSearchTask task = new LandmarkSearchTask(
			sourceCoordinates,
			geographicFencing,
			this,
			this.providerInfo);
		// Runs the lookup and waits for it before result is read.
		this.execute(task);
		// A missing result becomes an empty enumeration rather than null.
		if( this.result == null )
			this.result = (new Vector()).elements();
		return( (Enumeration)(this.result) );
	    }
    
    public void configureProvider(){
    	
    }
    
    public ProviderInfo getProviderInfo() {
	return providerInfo;
    }

    public boolean supportsArea(GeographicArea area) {
	return providerInfo.supportsArea(area);
    }

}
