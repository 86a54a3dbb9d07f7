package com.pelmerel.microedition.location.services;

/**
 * What a route should be like: its type, the transport mode, and features and areas to avoid.
 * Anything not set is left to the provider.
 */
public class RoutePreferences {

	private String routeType;
	private String transportMode;
	private String[] avoidFeatures;
	private GeographicArea[] avoidAreas;

	public RoutePreferences()
	{
	}

	/** One of the provider's nav_sp_supported_route_types, such as "fastest". */
	public String getRouteType()
	{
		return routeType;
	}

	public void setRouteType(String routeType)
	{
		this.routeType = routeType;
	}

	/** One of the provider's nav_sp_supported_transport_modes. */
	public String getTransportMode()
	{
		return transportMode;
	}

	public void setTransportMode(String transportMode)
	{
		this.transportMode = transportMode;
	}

	public String[] getAvoidFeatures()
	{
		return avoidFeatures;
	}

	public void setAvoidFeatures(String[] avoidFeatures)
	{
		this.avoidFeatures = avoidFeatures;
	}

	public GeographicArea[] getAvoidAreas()
	{
		return avoidAreas;
	}

	public void setAvoidAreas(GeographicArea[] avoidAreas)
	{
		this.avoidAreas = avoidAreas;
	}
}
