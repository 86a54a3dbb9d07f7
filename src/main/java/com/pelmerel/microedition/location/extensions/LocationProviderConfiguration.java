package com.pelmerel.microedition.location.extensions;

import unnamed.GpsEngine;

/**
 * Provides extensions to <code>LocationProvider</code>, examples include:
 * <p> AGPS Configuration. 
 * <p> Configuring Serial Interface Connection.
 * <p> Approximate Position Configuration.
 * 
 */
public final class LocationProviderConfiguration {
	
	/**
	 * Private Constructor declared because as all the functions are static there is no need to create
	 * instances of this class.
	*/
	private LocationProviderConfiguration()
	{
		
	}
	/**
	 * 
	 * <p>Registers the HTTP based AGPS Server's IP address and Port Number over which the HTTP Client opens a connection.
	 *
	 * @param iPAddress
	 *            IP address of the AGPS Server. Accepts only valid IPAddress- the first octet must be between 1-255, the others between 0-255
	 * @param port
	 *            The port Number on which the Server listens to the connection and the data transfer happens.Accepts Port range from 1024-65535.
	 * 
	 */
	public static void setAgpsServer(String iPAddress, int port)
	{
		if (iPAddress == null)
		{
			throw new NullPointerException("IPAdress Is null");
		}
		// Only ports 1024 to 65535 are accepted.
		if(port >65535 || port <= 1023)
		{
			throw new IllegalArgumentException("InValid Port Number");
		}
		if(!isValidIpAddress(iPAddress))
		{
			throw new IllegalArgumentException("InValid IPAddress");
		}
		// The engine instance is obtained before the static setter is called.
		GpsEngine.getInstance();
		GpsEngine.setAgpsServer(iPAddress,port);
	}
	private static boolean isValidIpAddress(String iPaddressStr)
	{
		boolean isIPaddress=true;
		String[] iPaddress=null;
		try
		{
			if(null==(iPaddress=splitIpAddress(iPaddressStr, '.')))
				return false;
			for(int index=0;index<4 && isIPaddress;index++)
			{
				if(iPaddress[index]!=null)
				{
					int strLen=iPaddress[index].length();
					if(strLen<1 || strLen>3)
						isIPaddress=false;
					else
					{
						int ipSplitAddress=parseOctet(iPaddress[index]);
						if(index==0)
						{
							if(ipSplitAddress<=0 || ipSplitAddress>255)
								isIPaddress=false;
						}
							
						// Also catches the -1 that parseOctet returns for a non-numeric part such
						// as "1a".
						if(ipSplitAddress<0 || ipSplitAddress>255)
							isIPaddress=false;
							
					}
				}
				else
				{
					isIPaddress=false;
				}
			}
		}
		catch(Exception e)
		{
			isIPaddress=false;
		}
		return isIPaddress;
		
	}
	
	// Splits into exactly four parts; returns null for any other number of parts.
	private static String[] splitIpAddress(String ipAddress, char separator)
	{
		int pos = 0;
		int nextPos = 0;
		String[] iPAddress=new String[4];
		int count=0;
		// Loops until a fourth part ends the string; a fifth separator or an early end returns
		// null, so "1.2.3" and "1.2.3.4.5" both fail.
		while (true)
		{
			nextPos = ipAddress.indexOf(separator, pos) ;
			if( (nextPos == -1) )
			{
				// No separator left: the rest of the string becomes the current part, which must
				// be the fourth.
				iPAddress[count++]=ipAddress.substring(pos, ipAddress.length());
				if(count==4)
					break;
				return null;
			}
			else if (pos <= nextPos)
			{
				iPAddress[count++]=ipAddress.substring(pos, nextPos);
				pos = nextPos + 1;
				// Four parts already taken before the end of the string means there are too many
				// separators.
				if(count==4)
					return null;
			}
		}
		return iPAddress;
	}
	
	/**
	 * Returns -1 for text that is not a decimal integer, which callers treat as out of range.
	 */
	private static int parseOctet(String ipOctet) 
	{
		int octet=-1;
		try
		{
			octet=Integer.parseInt(ipOctet);
				
		}catch(Exception nfe)
		{
			return -1;
		}
		return octet;
	}
	
	
	/**
	 * <p>
	 * Configures the connection over serial port for GPS device.
	 * 
	 * @param serialConfig
	 *            contains the Serial Connection string.
	 */
	public static void setSerialConnectionString(java.lang.String serialConfig)
	{
		if (serialConfig == null) {
			throw new NullPointerException("serialConfig parameter is null");
		}
		GpsEngine.getInstance();
		// The baud rate passed with the serial string is always 57600.
		GpsEngine.setGpsPort(serialConfig,57600);
		
	}
	/**
	 * 
	 * <p>Configures the approximate location.
	 * 
	 * @param specify
	 *            should be true to use the approximate location.
	 * @param latitude
	 *            latitude of the approximate location.
	 * @param longitude
	 *            longitude of the approximate location.
	 * @exception IllegalArgumentException 
	 *             Thrown if longitude or latitude arguments are not in range or IS NaN.
	 */
	public static void setApproxPosition(boolean specify, double latitude,
										double longitude) 
	{
		// When specify is false nothing is checked or set, and any previously set position stays.
		if (specify) {
			checkRange(longitude, -180.0, 180.0,"Longitude out of range [-180.0, 180]: ");
			checkRange(latitude, -90.0, 90.0,"Latitude out of range [-90.0, 90]: ");
			GpsEngine.getInstance();
			GpsEngine.setApproxPosition(latitude, longitude);
		}
	}
	
	private static void checkRange(double coord, double min, double max,String exceptionMessage) {
		// NaN fails both comparisons, so it passes this test and is only rejected by the check
		// below.
		if (coord < min || coord > max) {
			throw new IllegalArgumentException(exceptionMessage + coord);
		}
		
	    if (Double.isNaN(coord)) {
	        throw new IllegalArgumentException(exceptionMessage + "NaN");
	    }
	}
	
	
}
