/*
 * Receives position, log, error and status events and passes each one to a Reporter, which
 * delivers it to the listeners set through the setters. accepts starts the reporter, builds a
 * serial port, a network port, a communication manager over both and a controller, and then starts
 * a session from the filter. flush stops the session and the reporter and drops those objects.
 * getType and setActive go through the controller.
 */
package unnamed;

public final class SerialPositionReceiver extends MessageVisitor {

    public LplController controller;
    public CommunicationManager communicationManager;
    public AbstractSerialCommunicator primaryPort;
    public AbstractSerialCommunicator secondaryPort;
    public MessageDecoder decoder;
    public Reporter reporter;
    /**
     * Counts handleReply calls over the object's whole life; flush does not reset it.
     */
    private long positionCount;

    public final void setPositionListener(final Command2 positionListener) {
        this.reporter.positionListener = positionListener;
    }

    public final void setLogListener(final Command2 logListener) {
        this.reporter.logListener = logListener;
    }

    public final void setErrorListener(final Command2 errorListener) {
        this.reporter.errorListener = errorListener;
    }

    public final void setStatusListener(final Command2 statusListener) {
        this.reporter.statusListener = statusListener;
    }

    public final void handleReply(final PositionReport2 positionReport) {
        ++this.positionCount;
        TraceMidlet.trace("Positon callback --> " + this.positionCount);
        // Statuses 0 to 3 each get their own trace line, and any other status is still posted,
        // just without one.
        if(positionReport.status == 0) {
            TraceMidlet.trace("Valid Position");
        } else if(positionReport.status == 2) {
            TraceMidlet.trace("Error Position");
        } else if(positionReport.status == 1) {
            TraceMidlet.trace("Timeout Position");
        } else if(positionReport.status == 3) {
            TraceMidlet.trace("POSITION_UNAVAILABLE ");
        }
        this.reporter.postPosition(positionReport);
    }

    public final void handleText(final String text) {
        this.reporter.postLog(text);
    }

    /**
     * Wraps the code and text in an ErrorReport for the reporter. accepts uses this with code 15
     * when the port name is missing.
     */
    public final void handleCodeMessage(final int code, final String message) {
        final ErrorReport errorReport = new ErrorReport(code, message);
        this.reporter.postError(errorReport);
    }

    /**
     * Warnings reach the status listener as a NamedByte, not the error listener.
     */
    public final void handleWarning(final int code, final String message) {
        final NamedByte statusReport = new NamedByte(code, message);
        this.reporter.postStatus(statusReport);
    }

    /**
     * Ports, manager and controller are only created later, by accepts.
     */
    public SerialPositionReceiver(final SessionController sessionController) {
        this.reporter = new Reporter(this);
        this.decoder = new MessageDecoder(this);
    }

    public final synchronized boolean accepts(final Filter filter) {
        boolean accepts = false;
        this.reporter.start();
        // A missing port name reports code 15 and returns false before any port is built.
        if(filter.portName == null) {
            TraceMidlet.trace("Port name null");
            this.handleCodeMessage(15, "Serial connectiong config info missing");
            return false;
        }
        // Any failure while building the ports, session or controller is printed, releases what was
        // already started and yields false.
        try {
            // The order matters: the manager needs both ports and the decoder, and the controller
            // needs the manager.
            this.primaryPort = new SerialModule(this, filter.serialReadTimeoutMs, filter.serialWriteTimeoutMs);
            this.secondaryPort = new NetworkModule(this, filter.networkReplyTimeoutMs, filter.networkWriteTimeoutMs);
            this.communicationManager = new CommunicationManager(this, this.primaryPort, this.secondaryPort, this.decoder);
            this.controller = new LplController(this, this.communicationManager);
            // The result is whatever startSession returns. A false here does not call flush, so
            // the objects just built stay in place.
            accepts = this.controller.startSession(filter);
        } catch(Exception ex) {
            ex.printStackTrace();
            // With a non-null controller, flush stops its session as well as the reporter;
            // otherwise only the reporter is stopped.
            if(this.controller != null) {
                this.flush();
            } else {
                this.reporter.stop();
            }
        }
        return accepts;
    }

    /**
     * Needs a non-null controller, or it throws NullPointerException. It shares the monitor with
     * accepts, so teardown cannot overlap a setup.
     */
    public final synchronized void flush() {
        this.controller.stopSession();
        this.reporter.stop();
        this.primaryPort = null;
        this.secondaryPort = null;
        this.communicationManager = null;
        this.controller = null;
    }

    /**
     * Reads the controller's system mode, so it throws NullPointerException when no controller
     * exists.
     */
    public final byte getType() {
        return this.controller.systemMode;
    }

    /**
     * Needs a prior successful accepts, since controller is null otherwise.
     */
    public final void setActive(final boolean active) {
        // active is inherited from MessageVisitor; the same value is mirrored into the
        // controller's nmeaOpen.
        this.active = active;
        this.controller.nmeaOpen = active;
    }
}
