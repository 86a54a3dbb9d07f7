package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;

import unnamed.MapOverlay;

/**
 * A route made of consecutive route segments.
 */
public class Route {
    /**
     * -1 marks the length as not yet computed; any other value is reused until the segments
     * change.
     */
    private double               cachedLength     = -1;
    private RouteSegment[] segments = null;
    private String summary = null;
    private String             routeType= null;
   
    public MapOverlay mapImage;
    /**
     * Creates a new route from segments.
     * 
     * @param segments
     *            the segments of this route
     */
    public Route(RouteSegment[] segments) {
		if(segments == null){
		    throw new NullPointerException();
		}
		if(segments.length == 0){
		    throw new IllegalArgumentException();
		}
		this.segments = segments;
    }
	
    /**
     * Returns the length of the route in meters. Method returns cached value.
     * If none is calculated, it calculates it.
     * 
     * @return length the length of this route, in meters.
     */
    public double getLength() {
		// The sum is computed once and cached; setSegments clears it.
		if(cachedLength == -1){
		    cachedLength = 0;
		    for (int i = 0; i < segments.length; i++){
		    	cachedLength += segments[i].getLength();
		    }
		}
		return this.cachedLength;
    }
	
    /**
     * Returns all the segments composing the route. Returned array must only be used for
     * read-only.
     * 
     * @return segments array of route segments
     */
    public RouteSegment[] getSegments() {
		// The array is shared with the route, so changing it also changes the route while the
		// cached length stays stale.
		return segments;
    }
	
    /**
     * Sets all the segments composing the route.
     * 
     * @param segments
     *            the consecutive segments composing this route
     * 
     * @throws {@link NullPointerException} if segments array is null.
     * @throws IllegalArgumentException if segments array is empty.
     */
    public void setSegments(RouteSegment[] segments) {
		if(segments == null){
		    throw new NullPointerException();
		}
		if(segments.length == 0){
		    throw new IllegalArgumentException();
		}
		this.segments = segments;
		// Clears the cache so the next getLength sums the new segments.
		cachedLength = -1;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * @param summary The summary to set.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @return Returns the travelTime.
     */
    public long getTravelTime() {
        long ret = 0;
        for(int i = 0; i < segments.length;i++){
        	long curr;
        	// Segments with a negative travel time are left out of the total.
        	if((curr = segments[i].getTravelTime()) >= 0)
        		ret+= curr;
        }
        return ret;
    }

	/*
	 * Builds an area from the bounding box corners of all segments.
	 */
	public GeographicArea getGeographicArea(float direction)
		throws ServiceException
	{
		if( direction != 0 )
		{
		    throw( new ServiceException("Directions <>0 not supported.") );
		}
		else
		{
			// Two corners per segment, so 3 segments give 6 points for the polygon.
			Coordinates[] coords = new Coordinates[segments.length*2];
			for(int i = 0; i < segments.length;i++){
				Coordinates[] temp = segments[i].getGeographicArea(0).getBoundingBox(0).getCoordinates();
				coords[i*2] = temp[0];
				coords[i*2+1] = temp[1];
			}
			return( PolygonGeographicArea.fromPoints(coords) );

		}
	}

	public String getRouteType() {
		return routeType;
	}
	
	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}

	/**
	 * Returns the starting point of this route.
	 * 
	 * 
	 *  @return the starting point of the route.
	 */
	public Coordinates getStartingPoint(){
		//Return the first point of the first segment.
		return segments[0].getGeometry()[0];
	}

	/**
	 * Returns the destination point of this route.
	 * 
	 * 
	 * @return the destination point of the route.
	 */
	public Coordinates getDestinationPoint(){
		//Return the last point of the last segment.
		Coordinates[] lastSeg = segments[segments.length-1].getGeometry();
		// Assumes the last segment has at least one point; an empty geometry throws here.
		return lastSeg[lastSeg.length - 1];
	}




}
