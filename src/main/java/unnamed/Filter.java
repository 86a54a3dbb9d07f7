package unnamed;

/**
 * The settings of a positioning session, set through SessionController and copied by the
 * LplController when the session starts.
 */
public final class Filter {
    /** The serial port of the receiver and its baud rate. */
    public String portName;
    public int baudRate;
    /** The SUPL server's address and port. */
    public String serverAddress;
    public int serverPort;
    /** 0 for the receiver alone, 1 for assisted positioning over SUPL. */
    public byte locationMethod;
    /** Positions wanted, 0 for no limit. */
    public short numOfPositions;
    public short intervalBetweenPositions;
    /** The time a session may take to the first position, in milliseconds. */
    public int overallTimeoutMs;
    /** The kind of GPS reset at the start of a session, 0 or 1. */
    public byte resetType;
    /** The approximate position sent to the SUPL server, and its altitude and accuracy in metres. */
    public boolean hasApproxPosition;
    public double approxLatitude, approxLongitude;
    public short approxAltitude, approxUncertainty = 1000, approxConfidence = 500;
    /** The SET identity (IMSI) sent to the SUPL server, at most 8 characters. */
    public String clientId = "";
    /** Positioning mode: 1 SET based, 2 SET assisted, 3 autonomous. */
    public byte positioningMode;
    /** The serving GSM cell. */
    public long mcc, mnc, lac, ci;
    /** Whether the cell information is current. */
    public boolean fullCellInfo;
    /** Requested response time in seconds and accuracy in metres; hasOptions sends them as QoP. */
    public int responseTime, accuracy = 50;
    public boolean hasOptions;
    public byte primaryGain, secondaryGain;
    /** Read and write timeouts of the serial link, in milliseconds. */
    public int serialReadTimeoutMs = 10000, serialWriteTimeoutMs = 5000;
    /** Reply and write timeouts of the network link, in milliseconds. */
    public int networkReplyTimeoutMs = 30000, networkWriteTimeoutMs = 5000;
    /** The time the SUPL server has to accept the connection, in milliseconds. */
    public int networkTimeoutMs = 10000;
    /** Whether SUPL END stops the overall timer in assisted mode too. */
    public boolean alwaysReport;
    /** Whether a failed server connection falls back to the receiver alone. */
    public boolean autonomousDefault;

    public int sessionType;
    public short periodicRate, timeoutSeconds, minDelay;
    public boolean logging, reportFlag, lastPosition;
    public int rangeStart, rangeEnd, windowStart, windowEnd, limit;
    public int listSize, dSize, tSize, proximity;

    public Filter() {
    }

    public Filter(Filter f) {
        portName = f.portName;
        baudRate = f.baudRate;
        serverAddress = f.serverAddress;
        serverPort = f.serverPort;
        locationMethod = f.locationMethod;
        numOfPositions = f.numOfPositions;
        intervalBetweenPositions = f.intervalBetweenPositions;
        overallTimeoutMs = f.overallTimeoutMs;
        resetType = f.resetType;
        hasApproxPosition = f.hasApproxPosition;
        approxLatitude = f.approxLatitude;
        approxLongitude = f.approxLongitude;
        approxAltitude = f.approxAltitude;
        approxUncertainty = f.approxUncertainty;
        approxConfidence = f.approxConfidence;
        clientId = f.clientId;
        positioningMode = f.positioningMode;
        mcc = f.mcc;
        mnc = f.mnc;
        lac = f.lac;
        ci = f.ci;
        fullCellInfo = f.fullCellInfo;
        responseTime = f.responseTime;
        accuracy = f.accuracy;
        hasOptions = f.hasOptions;
        primaryGain = f.primaryGain;
        secondaryGain = f.secondaryGain;
        serialReadTimeoutMs = f.serialReadTimeoutMs;
        serialWriteTimeoutMs = f.serialWriteTimeoutMs;
        networkReplyTimeoutMs = f.networkReplyTimeoutMs;
        networkWriteTimeoutMs = f.networkWriteTimeoutMs;
        networkTimeoutMs = f.networkTimeoutMs;
        alwaysReport = f.alwaysReport;
        autonomousDefault = f.autonomousDefault;
        sessionType = f.sessionType;
        periodicRate = f.periodicRate;
        timeoutSeconds = f.timeoutSeconds;
        minDelay = f.minDelay;
        logging = f.logging;
        reportFlag = f.reportFlag;
        lastPosition = f.lastPosition;
        rangeStart = f.rangeStart;
        rangeEnd = f.rangeEnd;
        windowStart = f.windowStart;
        windowEnd = f.windowEnd;
        limit = f.limit;
        listSize = f.listSize;
        dSize = f.dSize;
        tSize = f.tSize;
        proximity = f.proximity;
    }
}
