/*
 * Wraps a record carrying a position and a status code, and turns the record's raw fields into
 * readable values. The record comes either from a received message or from the second constructor,
 * which sets only a status code. The getters walk a chain of nested fields. Where a link in that
 * chain is null, the resulting exception is caught and a fallback is returned: "Error" for the
 * coordinates and 0 for the altitude.
 */
package unnamed;

public final class GeoPositionMessage
extends AbstractMessage
{
    private SupplementalRecord location;
    
    
    /**
     * Returns the status code of the SUPL END, or 0 when it has none.
     */
    public int getStatusCode ()
    {
        // Gives the enumerated key of the status element.
        if (this.location.statusCode == null)
        {
            return 0;
        }
        else
        {
            return this.location.statusCode.key;
        }
    }
    
    
    public String getLatitude ()
    {
        long latitudeValue;
        
        try
        {
            latitudeValue = this.location.position.positionEstimate.latitude.value;
            // A sign key of 1 makes the magnitude negative. Any other key leaves it positive.
            if (this.location.position.positionEstimate.latitudeSign.key == 1)
            {
                latitudeValue = latitudeValue * -1L;
            }
        }
        catch (Exception e)
        {
            return "Error";
        }
        
        long latitudeMicro = latitudeValue * 1000000L;
        long latitudeScaled = latitudeMicro * 90L;
        // Degrees times one million equal the raw value times 90 divided by 2^23. A raw value of
        // 4194304 gives 45000000, which is printed as "45.000000".
        long latitude = latitudeScaled / 8388608;
        long latitudeWhole = latitude / 1000000;
        long latitudeFraction;
        if (latitude >= 0)
        {
            latitudeFraction = 1000000 + (latitude - (latitudeWhole * 1000000));
        }
        else
        {
            // The fraction is the absolute value minus the whole degrees. For -45500000 the whole
            // part is -45 and the sum is 1500000, whose leading 1 is cut off to give "500000".
            latitudeFraction = 1000000 + ((latitude * -1L) + (latitudeWhole * 1000000));
        }
        // the whole part of a value between -1 and 0 carries no sign of its own
        String latitudeString = ((latitude < 0 && latitudeWhole == 0) ? "-" : "")
                                          + Integer.toString ((int)latitudeWhole)
                                          + "."
                                          + Integer.toString ((int)latitudeFraction).substring (1);
        
        return latitudeString;
    }
    
    
    public String getLongitude ()
    {
        long longitudeValue;
        
        try
        {
            // No sign field is read here, so a negative raw value stays negative.
            longitudeValue = this.location.position.positionEstimate.longitude.value;
        }
        catch (Exception e)
        {
            return "Error";
        }
        
        long longitudeMicro = longitudeValue * 1000000L;
        long longitudeScaled = longitudeMicro * 360L;
        // Degrees times one million equal the raw value times 360 divided by 2^24. A raw value of
        // 4194304 gives 90000000, which is printed as "90.000000".
        long longitude = longitudeScaled / 16777216;
        long longitudeWhole = longitude / 1000000;
        long longitudeFraction;
        if (longitude >= 0)
        {
            longitudeFraction = 1000000 + (longitude - (longitudeWhole * 1000000));
        }
        else
        {
            longitudeFraction = 1000000 + ((longitude * -1L) + (longitudeWhole * 1000000));
        }
        // the whole part of a value between -1 and 0 carries no sign of its own
        String longitudeString = ((longitude < 0 && longitudeWhole == 0) ? "-" : "")
                                           + Integer.toString ((int)longitudeWhole)
                                           + "."
                                           + Integer.toString ((int)longitudeFraction).substring (1);
        
        return longitudeString;
    }
    
    
    public int getAltitude ()
    {
        long altitude;
        
        try
        {
            altitude = this.location.position.positionEstimate.altitudeInfo.altitude.value;
            // A direction key of 0 keeps the altitude positive. Any other key negates it.
            if (this.location.position.positionEstimate.altitudeInfo.altitudeDirection.key == 0)
            {
                return (int)altitude;
            }
        }
        catch (Exception e)
        {
            return 0;
        }
        return (int)(altitude * -1L);
    }
    
    
    /**
     * @return true if a position is available in this record, false if not.
     */
    public boolean hasPosition ()
    {
        // Reads the position field directly, without the exception fallback the getters use.
        if (this.location.position == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    
    /**
     * @return true if a status code is available in this record, false if not.
     */
    public boolean hasStatusCode ()
    {
        if (this.location.statusCode == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    
    public GeoPositionMessage (Message3 message)
    {
        super ();
        this.body = message;
        // The message value must be a SupplementalRecord, or the cast throws ClassCastException.
        this.location = (SupplementalRecord) this.body.message.value;
        super.messageId = 0x05;
    }


    public GeoPositionMessage
      (int sessionId
     , String clientId
     , SessionMessage slpSession
     , byte statusCode
      )
    {
        super (sessionId, clientId, slpSession);
        super.messageId = 0x05;
        // The record is built before it is handed to the body's message, which happens at the end
        // of this constructor.
        this.location = new SupplementalRecord ();
        // Only the status code is set, so hasPosition is false for messages built here.
        this.location.position = null;
        this.location.ver = null;
        // Wraps the given byte as the status key that getStatusCode returns.
        this.location.statusCode = new Enum19Element (statusCode);
        this.body.message.setSupplementalRecord (this.location);
    }
}
