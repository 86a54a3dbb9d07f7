package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.QualifiedCoordinates;

import unnamed.AbstractServiceProvider;

/**
 * Default implementation of <code>MapServiceProvider</code>.
 */
public class MapServiceProviderImpl extends AbstractServiceProvider implements MapServiceProvider
{
	public MapServiceProviderImpl( ProviderInfo info ) throws IllegalArgumentException{
		super(info);
	}

    
    
    /**
     * Asks provider to display a map. The map is drawn asynchronously
     * and events are sent using the specified listener. Only supported map types
     * can be requested by application. Other requests are refused 
     * through an <code>IllegalArgumentException</code>.
     * 
     * @param sArea - The area of the map to be displayed.
     * 
     * @param landmarks - Landmarks to show on the map. Each must be non-null and have coordinates.
     * 
     * @param center - Coordinate of the center of the map to be displayed. 
     * 
     * @param route - the route to draw on the map.
     * 
     * @param type - The type of the map requested.
     * The provider must have this type listed in its ProviderInfo as a supported map type.
     * 
     * @param levelOfDetail - the level of detail to draw.
     * 
     * @param fatMapsMode - passed on to the map controller.
     * 
     * @param fatLandmarksMode - not used.
     * 
     * @param listener - receives the map events.
     * 
     * @exception ServiceException Can't draw this map.
     * @exception NullPointerException If listener is null.
     * 
     */
    public void displayMap(GeographicArea sArea, Landmark[] landmarks,
	    Coordinates center, Route route, int type, int levelOfDetail,
	    boolean fatMapsMode, boolean fatLandmarksMode,
	    MapServiceListener listener) throws ServiceException
    {
    	if(listener == null)
    	{
    	    throw new NullPointerException();
    	}

    	// The map type must be in the provider's supported list, checked before any landmark or
    	// route validation.
    	if(!supportsMapType(type)){
    		throw new IllegalArgumentException();

    	}
        if(landmarks != null){
        	// An empty array (not null) is rejected by validateLandmarks with a ServiceException.
        	validateLandmarks(landmarks);
        }
    	if(route != null)
    	{ 
    	   validateRoute(route);
    	}
    	
    	// The listener is stored before the asynchronous drawing starts so events can reach it.
    	this.serviceListener = listener;
    	
    	executeAsync(new MapController(sArea,
    					center,
    					landmarks,
    					route,
    					type,
    					this,
    					listener,
    					null,
    					this.providerInfo, levelOfDetail, fatMapsMode));

    }

    private static void validateRoute(Route r) throws ServiceException{
    	RouteSegment[] rs = r.getSegments();
    	Coordinates[] rc;
    	// A segment whose geometry cannot be read throws here, before the map request is started.
    	for(int i = 0; i < rs.length; i++){
    		// Reads each segment's geometry; the result itself is not used.
    		rc  = rs[i].getGeometry();
    	}
    }
    private static void validateLandmarks(Landmark[] ls) throws ServiceException{
    	// Each landmark must be non-null and carry qualified coordinates; the first failing index
    	// is named in the message.
    	if(ls == null || ls.length == 0)
    		throw new ServiceException("Empty landmark array passed.");

		   for(int i = 0; i < ls.length; i++){
		   	if(ls[i] == null){
		   		throw new ServiceException("Element at index "+
		   					i+
		   					" is null.");
		   	}
		   	
		   	QualifiedCoordinates qc;
		   	if((qc = ls[i].getQualifiedCoordinates()) == null){
		   		throw new ServiceException("Element at index "+
		   					i+
		   					" has null coordinates.");
		   	}
	   }
    }

    /**
     * Retrieves a map as MapLayer.
     * Landmarks, Center point and Route arguments should be set to null. 
     * Otherwise, a ServiceException will be thrown.
     * 
     * @param sArea - The area of the map to be displayed.
     * @param landmarks - must be null.
     * @param Center - must be null.
     * @param route - must be null.
     * @param width - Requested width of layer, must be positive.
     * @param height - Requested height of layer, must be positive.
     * @param type - The type of the map requested. 
     * The provider must have this type listed in its ProviderInfo as a supported map type.
     * @return a tiled layer if the provider's layer type is "tiling", otherwise a static layer.
     * 
     * @throws InterruptedException
     * @exception ServiceException if landmarks, center or route are passed. 
     * 
     */
    public MapLayer getMapLayer(GeographicArea sArea,
	    Landmark[] landmarks,
	    Coordinates Center,
	    Route route,
	    int width,
	    int height,
	    int type) throws InterruptedException, ServiceException {
	// Size and map type are checked before the null-argument rule, so those failures raise
	// IllegalArgumentException, not ServiceException.
	if((width <= 0) || (height <= 0) || !supportsMapType(type))
		throw new IllegalArgumentException();
	if((landmarks != null) || (Center != null) || (route != null)){
		throw new ServiceException("Rendering of landmark, coords, or route is currently not supported on layer.");
	}

	String layertype = (String) providerInfo.getProperty("com.pelmerel.studio.map.layertype");

	
	// Any layer type other than "tiling", including a missing one, gives a static layer.
	if((layertype != null) && (layertype.equals("tiling")))
		return new TileMapLayer(width, height, type, null, sArea, this.providerInfo);
	else
		return new StaticMapLayer(width, height, type, null, sArea, Center, this.providerInfo);
    }

    public boolean supportsArea(GeographicArea area) {
	return providerInfo.supportsArea(area);
    }

    /*
	 * Make sure we can support the requested mapType.
	 */
	private boolean supportsMapType(int mapType){
		
		Object o = providerInfo.getProperty("map_sp_supported_map_types");
		// The property must hold an int array; a missing property means no type is supported.
		int[] types = (int[]) o;
		if(types != null){
			for(int i = 0; i < types.length; i++){
				if(types[i] == mapType)
					return true;
			}
		}
	return false;
	}

    public void configureProvider() {
    	
    }
}
