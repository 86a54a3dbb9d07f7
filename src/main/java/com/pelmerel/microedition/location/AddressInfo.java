package com.pelmerel.microedition.location;

/**
 * The address of a location, as textual fields.
 */
public class AddressInfo {

	public static final int EXTENSION = 1;
	public static final int STREET = 2;
	public static final int POSTAL_CODE = 3;
	public static final int CITY = 4;
	public static final int COUNTY = 5;
	public static final int DISTRICT = 6;
	public static final int STATE = 7;
	public static final int COUNTRY = 8;
	public static final int COUNTRY_CODE = 9;
	public static final int BUILDING_NAME = 10;
	public static final int BUILDING_FLOOR = 11;
	public static final int BUILDING_ROOM = 12;
	public static final int BUILDING_ZONE = 13;
	public static final int CROSSING1 = 14;
	public static final int CROSSING2 = 15;
	public static final int URL = 16;
	public static final int PHONE_NUMBER = 17;

	private String[] fields = new String[17];

	public AddressInfo()
	{
	}

	/** The value of a field, EXTENSION to PHONE_NUMBER, or null if it is not set. */
	public String getField(int field)
	{
		return fields[field - 1];
	}

	public void setField(int field, String value)
	{
		fields[field - 1] = value;
	}

	/** The fields that are set, in field order, separated by commas. */
	public String toString()
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] != null)
			{
				text.append(text.length() > 0 ? ", " : "").append(fields[i]);
			}
		}
		return text.toString();
	}
}
