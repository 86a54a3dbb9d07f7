/*
 * Holds connection and position settings as public, unchecked fields with defaults that any holder
 * of an instance can change.
 */
package unnamed;

public final class ConnectionSettings
{
    public String  serverAddress = "203.0.113.10";
    public int     serverPort    = 59910;
    public String  portName      = null;
    public int     baudRate      = 57600;
    public double  latitude      = 28.579870;
    public double  longitude     = 77.315361;
    public byte    gpsMode       = 4;
    public byte    ttl           = -1;
    public boolean hasApproxPosition = false;
    public byte    locationMethod = 0;
}
