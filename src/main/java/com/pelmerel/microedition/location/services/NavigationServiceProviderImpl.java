/*
 * Computes routes and runs navigation for one navigation provider, passing work to the inherited
 * execute and executeAsync. getRoute runs a GetRouteWorker and returns the inherited result field.
 * Both navigate overloads store the listener first. They then look up a map provider by the id
 * held in this provider's properties. If one is found, they run a RouteNavigatorCanvas; if not,
 * they fall back.
 */
package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;

import unnamed.AbstractServiceProvider;
import unnamed.GetRouteWorker;
import unnamed.RouteNavigatorCanvas;
import unnamed.RouteScreen;
import unnamed.ServiceListener2;

/**
 * 
 * Default implementation of <code>NavigationServiceProvider</code>.
 * 
 */
public class NavigationServiceProviderImpl extends AbstractServiceProvider implements NavigationServiceProvider,ServiceListener2 {
 
    /**
     * 
     * @param info service provider object
     */
    public NavigationServiceProviderImpl( ProviderInfo info ) throws IllegalArgumentException
    {
      super(info);
    }


	public Route[] getRoute(Coordinates[] points,
			RoutePreferences preferences) throws InterruptedException,
			ServiceException {
		if(points == null){
			throw new NullPointerException();
		}
		// A route needs at least two points, such as a start and a destination, so a one-point
		// array is refused.
		if(points.length < 2){
			throw new IllegalArgumentException();
		}
		
		GetRouteWorker grw = (new GetRouteWorker(points,preferences, this,(short)0,(short)0,this.providerInfo));
		
		this.execute(grw);
		// Returns whatever the worker left in result; a null result comes back as null.
		return (Route[]) result;
	}


	


	public ProviderInfo getProviderInfo() {
		return this.providerInfo;
	}


	public boolean supportsArea(GeographicArea area) {
		return this.providerInfo.supportsArea(area);
	}


	/*
	 * Navigates on a map if the configured map provider is known, otherwise on a plain route screen.
	 */
	public void navigate(Coordinates[] points, RoutePreferences preferences, 
			NavigationServiceListener listener)
			throws ServiceException {
		if(points == null || listener == null){
			throw new NullPointerException();
		}
		if(points.length < 2){
			throw new IllegalArgumentException();
		}
		
		this.serviceListener = listener;
		// The property is read as an Integer, so it must be present and of that type.
		int mapProviderId = ((Integer)providerInfo.getProperty("com.pelmerel.studio.nav.mapprov.id")).intValue();
		ProviderInfo mapInfo;
		// ProviderManager searches only map providers it has already loaded, so this is null if
		// its map list was never loaded or holds no match.
		if(( mapInfo = ProviderManager.findMapProviderById(mapProviderId, ProviderManager.MAP)) != null)
			this.executeAsync(new RouteNavigatorCanvas(points,preferences,listener, this, this.providerInfo, mapInfo));
		else
			this.executeAsync(new RouteScreen(points, preferences, listener,this, this.providerInfo));
	}


	public void navigate(Route route, RoutePreferences preferences,
			NavigationServiceListener listener) throws ServiceException {
		if(route == null || listener == null){
			throw new NullPointerException();
		}
		
		this.serviceListener = listener;
		int mapProviderId = ((Integer)providerInfo.getProperty("com.pelmerel.studio.nav.mapprov.id")).intValue();
		ProviderInfo mapInfo;
		// A ready-made Route has no RouteScreen fallback, unlike the points overload, so no
		// matching map provider means a ServiceException.
		if((mapInfo = ProviderManager.findMapProviderById(mapProviderId, ProviderManager.MAP)) != null)
			this.executeAsync(new RouteNavigatorCanvas(route,listener,this, this.providerInfo, mapInfo));
		else
			throw new ServiceException("Provider cannot navigate user-generated routes.");
	}
	 public void configureProvider(){
	    
	    }
}
