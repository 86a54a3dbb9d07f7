package unnamed;

/**
 * The settings of a positioning session.
 */
public final class Filter {
    /** The SET identity (IMSI) sent to the SUPL server, at most 8 characters. */
    public String slpId = "";
    /** Positioning mode: 1 SET based, 2 SET assisted, 3 autonomous. */
    public byte configCode = 1;
    /** The serving GSM cell. */
    public long mcc, mnc, lac, ci;
    /** Whether the cell information is current. */
    public boolean fullCellInfo;
    /** Requested response time in seconds and accuracy in metres, sent when hasOptions is set. */
    public int responseTime, accuracy;
    public boolean hasOptions;
}
