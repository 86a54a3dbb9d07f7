package com.pelmerel.microedition.location.services;

import java.util.Vector;

import com.pelmerel.microedition.location.Coordinates;

/**
 * The description of a service provider: properties by key, as the provider list gave them.
 */
public class ProviderInfo {

	/** The provider's id, from the property com.pelmerel.studio.sp.id. */
	public int providerId;

	private Vector keys;
	private Vector values;

	/**
	 * @param type 1 map, 2 navigation, 4 geocoding or 8 POI
	 * @param keys the property keys
	 * @param values the values, at the same positions as their keys
	 */
	public ProviderInfo(int type, Vector keys, Vector values)
	{
		this.keys = keys;
		this.values = values;
		Integer id = (Integer) getProperty("com.pelmerel.studio.sp.id");
		if (id != null)
		{
			providerId = id.intValue();
		}
	}

	/** The value of a property, or null if the provider has none. */
	public Object getProperty(String key)
	{
		int index = keys.indexOf(key);
		return index < 0 ? null : values.elementAt(index);
	}

	public String getName()
	{
		return (String) getProperty("com.pelmerel.studio.sp.name");
	}

	/** Whether the area's bounding box lies within one of the provider's supported areas. */
	public boolean supportsArea(GeographicArea area)
	{
		GeographicArea[] supported = (GeographicArea[]) getProperty("com.pelmerel.studio.sp.supported_areas");
		try
		{
			Coordinates[] box = area.getBoundingBox(0).getCoordinates();
			for (int i = 0; supported != null && i < supported.length; i++)
			{
				if (supported[i].containsCoordinates(box[0]) && supported[i].containsCoordinates(box[1]))
				{
					return true;
				}
			}
		}
		catch (ServiceException e)
		{
		}
		return false;
	}
}
