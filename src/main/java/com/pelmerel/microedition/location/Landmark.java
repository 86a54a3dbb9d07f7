package com.pelmerel.microedition.location;

/**
 * A named place, with its coordinates and address.
 */
public class Landmark {

	private String name;
	private String description;
	private QualifiedCoordinates coordinates;
	private AddressInfo addressInfo;

	public Landmark(String name, String description, QualifiedCoordinates coordinates, AddressInfo addressInfo)
	{
		this.name = name;
		this.description = description;
		this.coordinates = coordinates;
		this.addressInfo = addressInfo;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public QualifiedCoordinates getQualifiedCoordinates()
	{
		return coordinates;
	}

	public AddressInfo getAddressInfo()
	{
		return addressInfo;
	}

	/** The identifier a landmark store gives the landmark; -1 as long as none is stored. */
	public int getIdentifier()
	{
		return -1;
	}

	/** The name, and the address on the next line; the address alone when there is no name. */
	public String toString()
	{
		String address = addressInfo == null ? "" : addressInfo.toString();
		if (name == null || name.length() == 0)
		{
			return address;
		}
		return address.length() == 0 ? name : name + "\n" + address;
	}
}
