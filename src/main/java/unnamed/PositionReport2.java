package unnamed;

/**
 * A position from the receiver, as the LplController reports it to the listeners.
 */
public final class PositionReport2 {
    public SlotArray slots = new SlotArray();
    /**
     * 0 valid, 1 needs more time, 2 error, 3 unavailable, 4 too few satellites, 5 aiding missing,
     * 6 no fix.
     */
    public byte status;
    public String latitudeText, longitudeText;
    /** The time of the fix, in milliseconds since 1970-01-01 UTC. */
    public long fixTime;
    /** Latitude and longitude in 1/10000000 degree, altitude in centimetres. */
    public int latitude, longitude, altitude;
    /** Heading in degrees. */
    public int heading;
    /** Speed in metres per second, horizontal accuracy in metres. */
    public float speed, accuracy;
}
