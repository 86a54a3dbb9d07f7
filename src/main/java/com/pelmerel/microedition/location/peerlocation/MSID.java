package com.pelmerel.microedition.location.peerlocation;

/**
 * Identifies a peer's mobile station. Type 0 is a phone number (MSISDN), which is the address
 * that SMS messages are sent to.
 */
public class MSID {

	private int type;
	private String id;

	public MSID(int type, String id)
	{
		this.type = type;
		this.id = id;
	}

	public int getType()
	{
		return type;
	}

	public String getId()
	{
		return id;
	}
}
