package unnamed;

public final class SerialPositionReceiver extends MessageVisitor {

    public LplController connection;
    public CommunicationManager session;
    public AbstractSerialCommunicator primaryPort;
    public AbstractSerialCommunicator secondaryPort;
    public MessageDecoder receiver;
    public Reporter listeners;
    private long positionCount;

    public final void setPositionListener(final Command2 positionListener) {
        this.listeners.positionListener = positionListener;
    }

    public final void setLogListener(final Command2 logListener) {
        this.listeners.logListener = logListener;
    }

    public final void setErrorListener(final Command2 errorListener) {
        this.listeners.errorListener = errorListener;
    }

    public final void setStatusListener(final Command2 statusListener) {
        this.listeners.statusListener = statusListener;
    }

    /**
     * Counts every report; code 0 is valid, 1 timeout, 2 error and 3 unavailable, and all are
     * passed on.
     */
    public final void handleReply(final PositionReport2 positionReport) {
        ++this.positionCount;
        TraceMidlet.trace("Positon callback --> " + this.positionCount);
        if(positionReport.status == 0) {
            TraceMidlet.trace("Valid Position");
        } else if(positionReport.status == 2) {
            TraceMidlet.trace("Error Position");
        } else if(positionReport.status == 1) {
            TraceMidlet.trace("Timeout Position");
        } else if(positionReport.status == 3) {
            TraceMidlet.trace("POSITION_UNAVAILABLE ");
        }
        this.listeners.postPosition(positionReport);
    }

    public final void handleText(final String s) {
        this.listeners.postLog(s);
    }

    public final void handleCodeMessage(final int code, final String s) {
        final ErrorReport errorReport = new ErrorReport(code, s);
        this.listeners.postError(errorReport);
    }

    public final void handleWarning(final int code, final String s) {
        final NamedByte statusReport = new NamedByte(code, s);
        this.listeners.postStatus(statusReport);
    }

    public SerialPositionReceiver(final SessionController sessionController) {
        this.listeners = new Reporter(this);
        this.receiver = new MessageDecoder(this);
    }

    /**
     * Starts the listeners before checking the filter; a missing port name reports code 15 and
     * returns false.
     */
    public final synchronized boolean accepts(final Filter filter) {
        boolean accepts = false;
        this.listeners.start();
        if(filter.portName == null) {
            TraceMidlet.trace("Port name null");
            this.handleCodeMessage(15, "Serial connectiong config info missing");
            return false;
        }
        // Any failure while building the ports, session or controller is printed, releases what was
        // already started and yields false.
        try {
            this.primaryPort = new SerialModule(this, filter.serialModuleSetting, filter.serialModuleOption);
            this.secondaryPort = new NetworkModule(this, filter.networkModuleSetting, filter.networkModuleOption);
            this.session = new CommunicationManager(this, this.primaryPort, this.secondaryPort, this.receiver);
            this.connection = new LplController(this, this.session);
            accepts = this.connection.startSession(filter);
        } catch(Exception ex) {
            final Exception ex2 = ex;
            ex.printStackTrace();
            if(this.connection != null) {
                this.flush();
            } else {
                this.listeners.stop();
            }
        }
        return accepts;
    }

    /**
     * Stops the session before the listeners, then drops every link so a new accepts call rebuilds
     * them.
     */
    public final synchronized void flush() {
        this.connection.stopSession();
        this.listeners.stop();
        this.primaryPort = null;
        this.secondaryPort = null;
        this.session = null;
        this.connection = null;
    }

    public final byte getType() {
        return this.connection.systemMode;
    }

    /**
     * Needs a prior successful accepts, since connection is null otherwise.
     */
    public final void setActive(final boolean active) {
        this.active = active;
        this.connection.nmeaOpen = active;
    }
}
