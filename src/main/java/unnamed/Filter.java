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
    public String slpId = "";
    /** Positioning mode: 1 SET based, 2 SET assisted, 3 autonomous. */
    public byte configCode;
    /** The serving GSM cell. */
    public long mcc, mnc, lac, ci;
    /** Whether the cell information is current. */
    public boolean fullCellInfo;
    /** Requested response time in seconds and accuracy in metres; hasOptions sends them as QoP. */
    public int responseTime, accuracy = 50;
    public boolean hasOptions;
    public byte primaryGain, secondaryGain;
    /** Read and write timeouts of the serial link, in milliseconds. */
    public int serialModuleSetting = 10000, serialModuleOption = 5000;
    /** Reply and write timeouts of the network link, in milliseconds. */
    public int networkModuleSetting = 30000, networkModuleOption = 5000;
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
        slpId = f.slpId;
        configCode = f.configCode;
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
        serialModuleSetting = f.serialModuleSetting;
        serialModuleOption = f.serialModuleOption;
        networkModuleSetting = f.networkModuleSetting;
        networkModuleOption = f.networkModuleOption;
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
