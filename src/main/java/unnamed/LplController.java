/*
 * Runs an assisted-GPS positioning session on its own thread, between a receiver reached over the
 * port set by portName and baudRate (SLC and AI3 channels) and a positioning server reached over a
 * secondary network connection (SUPL messages). startSession opens the link and starts the thread.
 * run resets state, then loops, passing at most one incoming message per pass to handleSlcMessage,
 * handleAi3Message or handleSuplMessage, which mostly record data and set cpState or lplState.
 * handleCpAction then sends the server-side message that cpState selects, and handleLplAction the
 * receiver-side one that lplState selects, each usually setting its state back to 0. Server aiding
 * waits in pendingRequests, indexed by sendIndex and receiveIndex, until the receiver has a
 * session open; stopSession hands shutdown to the thread through closeRequested and lock.
 */
package unnamed;

import java.util.Vector;

public final class LplController extends SerialThread {

	/**
	 * Private copy of the caller's settings made in startSession; the state handlers read
	 * timeouts, counts and server details from it, so it must be set before the thread runs.
	 */
	private Filter config = null;

	/**
	 * timeAiding and approxPosition hold the latest values parsed from server aiding; the two
	 * Response fields keep the last non-null values, which handleLplAction sends to the receiver
	 * even after approxPosition is cleared.
	 */
	private GpsTimeMessage timeAiding;
	private Position approxPosition;
	private GpsTimeMessage timeAidingResponse;
	private Position approxPositionResponse;
	private long aidingTimestamp;
	/**
	 * Reference number of the first accepted aiding message, 0 meaning none yet; later aiding must
	 * match it, and it is passed back in the position response and the assistance acknowledgement.
	 */
	private byte referenceNumber;
	private SmlcIdentity smlcIdentity; 
	/**
	 * Monitor shared by stopSession and run for the close handshake.
	 */
	private Object lock;

	/**
	 * Taken from nextSessionId when SUPL START is sent and reused in every later server message of
	 * that session.
	 */
	private short sessionId;
	/**
	 * Server session id taken from SUPL_RESPONSE; null until then, and attached to every later
	 * message sent to the server.
	 */
	private SessionMessage suplResponse;

	public boolean nmeaOpen;
	/**
	 * Set once a position request goes to the receiver; in standalone mode it stops lplState 10
	 * from sending a second request, and only resetState clears it.
	 */
	private boolean positionRequested;
	private boolean approxPosAvailable;
	/**
	 * True once usable aiding (position, time or assistance) has arrived; without it, queued
	 * requests are sent with their aiding fields cleared.
	 */
	private boolean aidingReceived;
	/**
	 * Set by a measurement request from the server (type 1); the next AI3 response is then
	 * forwarded to the server through cpState 2.
	 */
	private boolean pendingAiding;
	/**
	 * Written by the thread that calls stopSession and read by the run loop; cleared under lock
	 * once terminateSession has run.
	 */
	private boolean closeRequested;
	/**
	 * True after the first AI3 response to the current request; lplState 10 clears it for each new
	 * queued request.
	 */
	private boolean ai3Processed;

	/**
	 * gpsReset lets run accept SLC messages once the reset is sent; hardwareConfigured also lets
	 * AI3 messages and every SLC message id through once message 16 arrives. Closing the AI3
	 * session clears both.
	 */
	private boolean gpsReset;
	private boolean hardwareConfigured;

	/**
	 * Counts valid fixes only; invalid or errored responses are not counted against
	 * config.numOfPositions.
	 */
	private long positionsReceived;
	/**
	 * Overall timeout, armed by the GPS reset step with config.overallTimeoutMs. It is stopped by
	 * the first AI3 response, by stopSession, and by SUPL_END unless systemMode is 1 without
	 * alwaysReport.
	 */
	private TimerHandle overallTimer; 
	private ActionTask timerListener;

	/**
	 * sendIndex counts aiding messages queued and receiveIndex queued requests sent, both cycling
	 * through 1 to 14 after the first; lplState 10 treats unequal values as queued work.
	 */
	private byte sendIndex;
	private byte receiveIndex;

	/**
	 * FIFO of SettingsBlock objects built from server aiding: handleAidingData adds at the end and
	 * lplState 10 takes from index 0.
	 */
	private Vector pendingRequests;
	/**
	 * Last fix held for cpState 2 to send to the server.
	 */
	private PositionFix pendingFix;
	public boolean ai3SessionOpen;

	/**
	 * Location method from the configuration. The code treats 0 as standalone (no server position,
	 * approximate position requests refused) and 1 as the mode that connects to the server at
	 * start.
	 */
	public byte systemMode;
	/**
	 * Error code put into the SUPL_END built by cpState 7: terminateSession uses 1, while rejected
	 * or unparsable aiding uses 3.
	 */
	public byte errorCode;

	/**
	 * Counts NMEA open messages sent, both from resetState and from run while the visitor is
	 * inactive.
	 */
	private byte nmeaSentCount;

	/**
	 * Created on each connect attempt in cpState 1; its task calls back into this controller on
	 * expiry.
	 */
	public TimerHandle networkTimer; 
	public ResponseTimeoutTask networkTimerTask;

	private static short counter = 1;
	/**
	 * Returns the current counter and then increments it, so the first session gets 1 and the next
	 * gets 2; the counter is static, so every controller instance draws from the same sequence.
	 */
	private static short nextSessionId()
	{
		if (counter > 0xFFFF)
			counter = 0;
		return counter++;
	}	



	public LplController(MessageVisitor visitor, CommunicationManager manager)
	{
		super(manager);
		this.visitor = visitor;
		closeRequested = false;
		lock = new Object();
		// Created with 120000 ms and no task; the GPS reset step replaces the delay with
		// config.overallTimeoutMs and attaches an ActionTask before starting it.
		overallTimer = new TimerHandle("OverAllOut", 120000, this);
		pendingRequests = new Vector();
		nmeaSentCount = 0;
	}

	/**
	 * Runs once at thread start, before the loop. lplState 2 makes the first pass send the GPS
	 * reset, and cpState 1 makes it connect to the server only when systemMode is 1, which
	 * startSession sets before starting the thread.
	 */
	private void resetState()
	{
		suplResponse = null;
		pendingFix = null;

		sessionId = 0;
		aidingTimestamp = 0;
		positionRequested = false;
		timeAiding = null;
		approxPosition = null;

		ai3Processed = false;
		positionsReceived = 0;

		nmeaOpen = false;	// might be open from previous sessions
		pendingAiding = false;
		smlcIdentity = null;

		gpsReset = false;
		hardwareConfigured = false;

		lplState = 2;
		if (systemMode == 1)
			cpState = 1;
		else
			cpState = 0;
		timeRequested = 0;
		timeAidingState = 0; 
		approxPositionRequested = 0;
		approxPositionState = 0;

		TraceMidlet.trace("CP-->SLC: SSB_CLOSE ");
		communication.send(new TwoByteMessage((byte) 0, (byte) -18));

		// request NMEA output from the receiver
		nmeaOpen = false;
		// Ten identical open requests go out back to back; nmeaOpen is still false afterwards, so
		// lplState 3 can still send its own open request.
		for (int i=0; i<10; i++)
		{
			TraceMidlet.trace("CP-->SLC: NMEA_OPEN in initiated session");
			communication.send(new ThreeByteMessage((byte) 0, (byte) -35, (byte) 0));
			nmeaSentCount++;
		}
	}


	/**
	 * Returns false without starting the thread when the link cannot be opened, leaving config set
	 * but systemMode unchanged. systemMode is assigned before startThread because resetState, the
	 * first thing run does, reads it to decide whether to connect to the server.
	 */
	public final boolean startSession(Filter configuration)
	{
		config = new Filter(configuration);
		communication.configure(config.portName, config.baudRate, config.serverAddress, config.serverPort);

		boolean connected = communication.open();
		if (!connected)
			return false;

		systemMode = configuration.locationMethod;
		startThread();
		return true;
	}

	public final void stopSession()
	{
		try 
		{
			TraceMidlet.trace("LPL Closed Call");
			// The timer is stopped first so that it cannot report a timeout while the session is
			// being torn down.
			overallTimer.stop();
			closeRequested = true; // signal the CP to stop

			// Blocks until run() has performed terminateSession() and cleared closeRequested, unless
			// the thread is not running. stopThread() and shutdown() must therefore come after this
			// wait, or the SUPL_END and close messages would be lost.
			synchronized (lock) { // wait till the CP has stopped
				while (closeRequested && running)
					lock.wait(); }
			TraceMidlet.trace("Stop Call Processor");
			stopThread();
			
			TraceMidlet.trace("Stop Communication Manager");
			communication.shutdown();
			TraceMidlet.trace("LPL Close Over");
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Reports a mismatch when either the SMLC code or the transaction id differs; equal values in
	 * both mean the message belongs to the same server exchange.
	 */
	private static boolean hasOtherIdentity(SmlcIdentity body, SmlcIdentity id)
	{
		if (body.smlcCode.value != id.smlcCode.value)
			return true;

		if (body.transactionId.value != id.transactionId.value)
			return true;

		return false;
	}

	/**
	 * Runs the state machine on its own thread. Each pass first honours a close request, then
	 * handles at most one incoming message, then lets cpState drive the server-side (CP->MAS)
	 * step and lplState the receiver-side (CP->SLC) step. An exception in any pass is logged and
	 * the loop carries on.
	 */
	public final void run()
	{
		started = true;
		resetState();
		while (running) {
			try {
				if (closeRequested) { // stop the call processor
					// terminateSession sends any closing messages synchronously on this thread;
					// only after that is stopSession woken, and continue re-checks running before
					// more input is read.
					terminateSession();
					synchronized (lock) {
						lock.notify();
						closeRequested = false;
					}
					continue;
				}
				// While the visitor is not active, one more NMEA open request is sent on every
				// pass, before input is read.
				if(visitor.active) {
				}
				else  {
					TraceMidlet.trace("CP-->SLC: NMEA_OPEN in run ");
					communication.send(new ThreeByteMessage((byte) 0, (byte) -35, (byte) 0));
					nmeaSentCount++;
				}
				// nextMessage may return null, in which case the pass goes straight to the two
				// state steps.
				NumberCodec message = communication.nextMessage();
				if (message != null)
				{
					switch (message.channel)
					{
						case 2: // SLC message
							// SLC messages are dropped until a GPS reset has been sent. Until the
							// hardware configuration request (message ID 16) arrives, only that
							// request is accepted.
							if (!gpsReset)
								break;
							if (hardwareConfigured )
								handleSlcMessage(message);
							else {
								// only the hardware configuration request is accepted before configuration
								if (message.messageId == 16)
									handleSlcMessage(message);
							}
							break;
						// AI3 messages are dropped until the hardware configuration request has
						// been handled.
						case 1: // AI3 message
							if (hardwareConfigured)
								handleAi3Message(message);
							break;
						// SUPL messages are handled whatever state the receiver is in.
						case -81: // SUPL message
							handleSuplMessage(message);
					}
				}
				// Both steps run on every pass whose state is non-zero, even when no message
				// arrived, so a state set by a handler is acted on in the same pass; the server
				// step runs first.
				if (cpState != 0)
					handleCpAction();
				if (lplState != 0)
					handleLplAction();
			} catch (Exception e) 
			{
				TraceMidlet.trace("Error in CP Run");
				e.printStackTrace();
			}
		}
		TraceMidlet.trace("CP Finished \n");
		visitor.handleWarning(3, "LPL CP Task Closed");
	}

	/**
	 * Drives both state machines directly on the run thread. If the server link is open it sends
	 * SUPL_END with error 1, then answers any outstanding approximate position or time request
	 * with stop or not available, then closes an open AI3 session. An exception skips the
	 * remaining steps, and the result is true in every case.
	 */
	private boolean terminateSession() {

		TraceMidlet.trace("CP: terminateSession -called");
		try
		{
			if (communication.isSecondaryOpen())
			{
				/* set the state machine to issue supl_end with appropriate error */
				errorCode = 1;
				cpState = 7;
				handleCpAction ();
			}
			if (approxPositionRequested == 1){
				approxPositionState = 3;
				lplState = 8;
				handleLplAction();
				TraceMidlet.trace("CP: Approx Pos Close");
			}
			if (timeRequested == 1) {
				timeAidingState = 3;
				lplState = 11;				
				handleLplAction ();
				TraceMidlet.trace("CP: Time Close");
			}
			if (ai3SessionOpen){
				lplState = 1;
				handleLplAction ();
				TraceMidlet.trace("CP: AI3 Session Close");
			}
		}
		catch (Exception e) { e.printStackTrace(); } 
		TraceMidlet.trace("CP: terminateSession -over");  
		return true;
	}

	/**
	 * Fills the block from request only outside standalone mode and only when request is non-null,
	 * falling back to an empty block on DecodeException2. The fields set afterwards override what
	 * the fill wrote, with pos and acc narrowed to bytes.
	 */
	private void sendPositionRequest(MeasurementRequestHandler request, 
			SettingsBlock configuration,
			boolean control, int pos, int acc)
	{

		SettingsBlock settings;
		if (systemMode != 0 && request != null)
		{
			try {
				settings = request.fillRequest(configuration);
			} catch (DecodeException2 e) {
				settings = new SettingsBlock();
			}
		}
		else
			settings = new SettingsBlock();
		settings.hasPrimary = control;
		settings.primaryConfig.flags = 0;
		settings.primaryMode = 0;
		settings.hasAlmanac = false;
		settings.primaryConfig.positionCount = (byte) pos;
		settings.primaryConfig.accuracy = (byte) acc;
		// Seconds from milliseconds: an overallTimeoutMs of 60000 gives 60.
		settings.primaryConfig.timeoutSeconds = (byte) (config.overallTimeoutMs/1000);
		settings.setPrimaryGain(config.primaryGain);
		settings.setSecondaryGain(config.secondaryGain);
		settings.primaryGain = 1;
		
		communication.send(settings);
	}

	/**
	 * Wraps a measurement report built from position and code in a message tagged with both
	 * session ids and sends it; false means building or sending failed, leaving only a trace.
	 */
	private boolean sendPositionFix(PositionFix position, int code)
	{
		try {
			MessageBuilder reportMsg = new MessageBuilder(position, code, 1, 0, smlcIdentity);
			// Any failure while building or sending is rethrown as ParseException, so the outer
			// handler traces it and returns false.
			try { 
				TraceMidlet.trace(reportMsg.description);
				communication.send(new RawContentMessage(sessionId, config.clientId, suplResponse, reportMsg.build()));
			} catch (Exception e) { throw new ParseException(e.toString()); }
		} catch (Exception e) {
			TraceMidlet.trace("EXCEPTION: "+e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Turns a fix, or its absence, into a PositionReport2 for the visitor: status 2 for a null fix
	 * or a non-zero error code, 3 for an invalid fix without an error, and 0 with converted values
	 * for a valid fix.
	 */
	private void reportPosition(PositionFix fix)
	{
		try{
		PositionReport2 report = new PositionReport2();


		SlotArray slots = report.slots; 
			for (int index = 0; index < 10; ++index)
				slots.slots[index] = new BytePair();


			if (fix == null || !fix.valid || fix.errorCode != 0)
			{
				if (fix == null)
				{
					report.status = 2;
					report.latitudeText = "Error";
					report.longitudeText = "Error";
				}
				else if (fix.errorCode != 0)
				{
					report.status = 2;
					report.latitudeText = "Error: "+fix.errorCode;
					report.longitudeText = "Error: "+fix.errorCode;
				}
				else
				{
					report.status = 3;
					report.latitudeText = "Not Available";
					report.longitudeText = "Not Available";
				}
			}
			else
			{
				report.status  = 0;
				report.fixTime = fix.fixTime;
				fix.normalize();	// required for calculations
				report.latitudeText  = fix.formatLatitude();
				report.longitudeText = fix.formatLongitude();
				// Speed and accuracy are divided by 10, while latitude, longitude and altitude are
				// multiplied by 100; an accuracy of 250 becomes 25.
				report.speed   = fix.getSpeed()/10;
				report.latitude	= fix.getLatitude()*100;
				report.longitude = fix.getLongitude()*100;
				report.altitude	 = fix.getAltitude()*100;
				report.heading   = fix.getHeading();
				report.accuracy	 = fix.getAccuracy()/10;
				if ((fix.flags&0x10) != 0)
				{
				}
			}
			// Every branch reaches this reply; an exception anywhere above skips it and is only
			// traced.
			visitor.handleReply(report);
		}catch (Exception ex) {
			TraceMidlet.trace("Error in Reporting Position");
		}
	}

	/**
	 * Processes one parsed aiding message from SUPL_POS. It queues a settings block, checks that
	 * the message belongs to the same exchange, records any reference position and time, and for
	 * assistance data or measurement requests fills the queued block. Returns false for a type 5
	 * message or a mismatch, otherwise true.
	 */
	private boolean handleAidingData (RrlpMessage aiding)
	{
		// approxPosAvailable is reset only for the first aiding message after the indexes were set
		// to 0, which happens on connect and on SUPL START.
		if(sendIndex == 0)
			approxPosAvailable = false;
		
		// The block is queued and sendIndex advanced before any check, so a message rejected below
		// still leaves an entry. validateAssistance or fillRequest later fills this same object,
		// which is what lplState 10 sends. sendIndex runs 1, 2, through 14, then 1 again.
		SettingsBlock settings = new SettingsBlock();
		
			
			sendIndex++;
			pendingRequests.addElement(settings);
			// the pending request slots wrap around after 15
			if (sendIndex == 15)
				sendIndex = 1;		
			
		int type = aiding.getType();
		// Type 5 ends the session: cpState 7 sends SUPL_END with error 3.
		if (type == 5)
		{
			cpState = 7; 
			errorCode = 3;
			return false;
		}
		// The first aiding message fixes referenceNumber. Any later message with a different
		// reference number is rejected, and so is one whose SMLC code or transaction id differs
		// from the first.
		if (referenceNumber == 0) 
			referenceNumber = (byte) aiding.getReferenceNumber();
		else if (referenceNumber != aiding.getReferenceNumber())
			return false;
		if (smlcIdentity == null)
			smlcIdentity = aiding.getSmlcIdentity();
		else 
		{
			SmlcIdentity body = aiding.getSmlcIdentity();
			if (hasOtherIdentity(body, smlcIdentity))
				return false;
		}
		
		if (type == 1)
		{
			settings.primaryConfig.flags = 0;
		}			

		// A reference location, if present, is kept as approxPositionResponse, and
		// approxPositionState 2 marks it ready for an approximate position request from the SLC.
		approxPosition = aiding.getReferenceLocation();
		
		if (approxPosition != null){
			approxPositionResponse = approxPosition;
			TraceMidlet.trace("Approx Pos Aiding from Server:\nLat " + approxPosition.latitude+"\nLong "+approxPosition.longitude);
			approxPosAvailable = true;
			aidingReceived = true;
			approxPositionState = 2;
		}

		// Reference time is marked ready the same way with timeAidingState 2, and its arrival time
		// is recorded.
		timeAiding = aiding.getReferenceTime(2);
		if (timeAiding != null){
			timeAidingResponse = timeAiding;
			aidingTimestamp = System.currentTimeMillis();
			aidingReceived = true;
			timeAidingState = 2;
		}

	
		// Assistance data that fails validateAssistance clears aidingReceived, even if position or
		// time set it above.
		if (type == 3)
		{
			AssistanceDataHandler assistanceData = (AssistanceDataHandler) aiding;
			try {
				assistanceData.validateAssistance(settings);
				aidingReceived = true;
				visitor.handleWarning(1, "Aiding received from AGPS Server ADP");
				lplState = 10;
			} catch (DecodeException2 e) { aidingReceived = false; }
		}
		// A measurement request sets pendingAiding so the next AI3 response is returned to the
		// server; a decode failure is ignored and the block stays queued.
		if (type == 1 )
		{
			MeasurementRequestHandler posRequest = (MeasurementRequestHandler) aiding;
			try {
				pendingAiding = true;
				posRequest.fillRequest(settings);
			} catch (DecodeException2 e) {}

			visitor.handleWarning(1, "Aiding received from AGPS Server MPR");
		}

		// With no reference location since the indexes were last reset, the approximate position
		// state drops back to 0, which lplState 8 answers as not ready.
		if (type == 1){
			if (!approxPosAvailable)
				approxPositionState = 0;
		}
		
		
		// Assistance data is acknowledged through cpState 3; any other type leaves the server step
		// idle.
		if (type == 3)
		{
			cpState = 3;
		}
		else
		{
			cpState = 0;
		}
		
		if ((approxPositionState==2 || approxPositionState==3) &&  approxPositionRequested == 1)
			lplState = 8;
		else if (timeAidingState == 2 && timeRequested == 1)
			lplState = 11;
		
		// the AI3 position request is always sent next
		lplState = 10;
		return true;
	}



	private void handleSuplMessage(NumberCodec message)
	{
		switch (message.messageId)
		{
			case 2:
				TraceMidlet.trace("MAS->CP: SUPL_RESPONSE");
				// The server's session id is kept for all later messages, and cpState 5 sends
				// SUPL_POSINIT next.
				TrackingRequest tRequest = (TrackingRequest) message;
				suplResponse = tRequest.getSlpSessionId();
				cpState = 5;
				break;
			case 4:
				TraceMidlet.trace("MAS->CP: SUPL_POS");
				RrlpMessage aiding = null;
				// A payload that cannot be parsed ends both sides: SUPL_END with error 3 goes to
				// the server, and lplState 1 closes the AI3 session.
				try
				{
					RawContentMessage data = (RawContentMessage) message;
					aiding = RrlpMessage.parse(data.getContent());
				} catch (Exception e) {
					aidingReceived = false;
					errorCode = 3;
					cpState = 7;
					lplState = 1;
					return;
				}  
				handleAidingData(aiding);
				break;
			case 5:
				// When systemMode is 1 and alwaysReport is off, neither branch runs: the overall
				// timer keeps running after the server ends, and pending SLC requests are not
				// marked unavailable.
				if (systemMode != 1 || config.alwaysReport){
					overallTimer.stop();
					approxPositionState = 3;
					timeAidingState = 3;
				}

				communication.disconnectSecondary();
				visitor.handleWarning(4, "Received SUPL END from AGPS Server");
				TraceMidlet.trace("MAS->CP: SUPL_END");
				GeoPositionMessage geoPos = (GeoPositionMessage) message;

				//Handle the position returned as output
				if(geoPos.hasPosition()){
					TraceMidlet.trace("Position in SUPL END");
					TraceMidlet.trace("Lat :" +geoPos.getLatitude());
					TraceMidlet.trace("Long :" +geoPos.getLongitude());
					TraceMidlet.trace("Alt :" +geoPos.getAltitude());					
					cpState = 0;
				}

				//Report the status code returned along with supl end
				if(geoPos.hasStatusCode()){
					switch (geoPos.getStatusCode())
					{
						case 1:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = systemFailure)");
							break;
						case 2:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = unexpectedMessage)");
							break;
						case 3:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = protocolError)");
							break;
						case 4:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = dataMissing)");
							break;
						case 5:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = unexpectedDataValue)");
							break;
						case 6:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = posMethodFailure)");
							break;
						case 7:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = posMethodMismatch)");
							break;
						case 8:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = posProtocolMismatch)");
							break;
						case 9:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = targetSETnotReachable)");
							break;
						case 10:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = versionNotSupported)");
							break;
						case 11:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = resourceShortage)");
							break;
						case 12:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = invalidSessionId)");
							break;
						case 13:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = nonProxyModeNotSupported)");
							break;
						case 14:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = proxyModeNotSupported)");
							break;
						case 15:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = positioningNotPermitted)");
							break;
						case 16:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = authNetFailure)");
							break;
						case 100:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = consentDeniedByUser)");
							break;
						case 101:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = consentGrantedByUser)");
							break;
						case 0:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = unspecified)");
							break;
						default:
							TraceMidlet.trace("SLC -> SET :SUPL_END (with StatusCode = Unknown)");
							break;
					}
				}

				break; 
		}
	}

	/**
	 * Only the session open notification and the approximate position, time and hardware
	 * configuration requests change state; the other known ids are only traced.
	 */
	private void handleSlcMessage(NumberCodec message)
	{
		switch (message.messageId)
		{
			case 0:
				TraceMidlet.trace("SLC-->CP:  MESSAGE_F_SESSION_OPEN_NOTIFICATION");
				// An open session lets lplState 10 send queued position requests.
				ai3SessionOpen = true;
				lplState = 10;
				break;
			case 1:
				TraceMidlet.trace("SLC-->CP:  MESSAGE_F_SESSION_CLOSE_NOTIFICATION:");
				break;
			case -96:
				TraceMidlet.trace("SLC-->CP:  MESSAGE_F_CHANNEL_OPEN_RESPONSE:");
				break;
			case -95:
				TraceMidlet.trace("SLC-->CP:  MESSAGE_F_CHANNEL_CLOSE_RESPONSE:");
				break;
			case 19:
				TraceMidlet.trace("SLC-->CP:  MESSAGE_F_APPROX_MS_POSITION_REQUEST");
				// The request is recorded, and lplState 8 answers it from approxPositionState on
				// this pass or after later aiding.
				approxPositionRequested = 1;
				lplState = 8;
				break;
			case 17:
				TraceMidlet.trace("SLC-->CP:  MESSAGE_F_TIME_TRANSFER_REQUEST");
				// Recorded the same way; lplState 11 answers from timeAidingState.
				timeRequested = 1;
				lplState = 11;
				break;
			case 21:
				TraceMidlet.trace("SLC-->CP:  MESSAGE_F_REJECT" + ((BytePairValue)message).byte2);
				break;
			case 4:
				TraceMidlet.trace("SLC-->CP:  MESSAGE_F_ERROR_NOTIFICATION:");
				break;
			case 16:
				// From here on run passes all SLC and AI3 messages.
				hardwareConfigured = true;
				TraceMidlet.trace("SLC-->CP:  MESSAGE_F_HARDWARE_CONFIG_REQUEST");
				lplState = 6;
				/* Since no more processing is required the response is sent directly instead of
				   waiting for the state transition */
				int baseReference = 48;
				if (systemMode == 1)
					baseReference = 112;
				TraceMidlet.trace("CP-->SLC: TX_MSG_SLC_F_HARDWARE_CONFIG_RESPONSE");
				communication.send(new TimestampMessage((byte) baseReference, 0L));
				lplState = 0;
				visitor.handleWarning(9, "HW Config Req Received from SLC");
				break;
			default:
				TraceMidlet.trace("UNKNOWN_MESSSAGE");
				break;
		}
	}

	private void handleAi3Message(NumberCodec message)
	{
		switch (message.messageId)
		{
			case 3:
				TraceMidlet.trace("SLC-->CP:  MESSAGE_AI3_ACK:");
				int status = ((Ai3AckMessage) message).status;
				// A failed acknowledgement ends receiver work in standalone mode; otherwise
				// lplState 10 sends the next queued request, if there is one.
				if (status != 0)
				{
					if (systemMode == 0)
						lplState = 0;
					else
						lplState = 10;
				}
				break;
			case 2:
				TraceMidlet.trace("SLC-->CP:  MESSAGE_AI3_RESPONSE:");

				// a configured number of 0 means positions are requested without limit
				if (config.numOfPositions != 0 &&
					(config.numOfPositions != 1 || ai3Processed) &&
					positionsReceived >= config.numOfPositions)
				{
					// Reached only when a limit is set and met: with numOfPositions 3 and
					// positionsReceived 3 the response is dropped, while with numOfPositions 1 it
					// is still handled as long as ai3Processed is false.
					TraceMidlet.trace("Ai3 response received but not processed"+config.numOfPositions);
					if(config.numOfPositions == 0)
						TraceMidlet.trace("configuration.numOfPositions == LPLController.INFINITE");
					if (config.numOfPositions == 1 && !ai3Processed)
						TraceMidlet.trace("(configuration.numOfPositions == 1) && (!isAI3RespProc)");
					if (positionsReceived > config.numOfPositions)
						TraceMidlet.trace("numberOfPositionsReceived <= configuration.numOfPositions"+positionsReceived);
					break;
				}
				// Only the first response to a request stops the overall timer.
				if (!ai3Processed)
					overallTimer.stop();
				PositionFix fix = (PositionFix) message;
				PositionReport2 reply = new PositionReport2();
				ai3Processed = true;
				// An invalid fix is reported with status 2 and not counted; with pendingAiding set
				// it still goes to the server through cpState 2.
				if (!fix.valid)
				{
					reply.status = 2;
					visitor.handleReply(reply);
					if (pendingAiding)
					{
						pendingAiding = false;
						pendingFix = fix;
						cpState = 2;
					}
					else
					{
						cpState = 0;
					}
					lplState = 5;
					return;
				}
				if (fix.errorCode != 0)
				{
					// Error codes 1 to 4 map to reply statuses 4, 5, 1 and 6; code 5 leaves the
					// status as constructed, and any other code gives 3.
					switch (fix.errorCode)
					{
						case 1:
							reply.status = 4;
							TraceMidlet.trace("Not Enough satellites tracked in MESSAGE_AI3_RESPONSE");
							break;
						case 2:
							reply.status = 5;
							TraceMidlet.trace("GPS Aiding data missing in MESSAGE_AI3_RESPONSE");
							break;
						case 3:
							reply.status = 1;
							TraceMidlet.trace("Need more time in MESSAGE_AI3_RESPONSE");
							break;
						case 4:
							reply.status = 6;
							TraceMidlet.trace("No fix available after full search in MESSAGE_AI3_RESPONSE");
							break;
						case 5:
							break;
						default:
							reply.status = 3;
					}
					if (pendingAiding)
					{
						pendingAiding = false;
						pendingFix = fix;
						cpState = 2;
					}
					else
					{
						cpState = 0;
					}
					lplState = 5;
					visitor.handleReply(reply);

					return;
				}
				// Only a valid fix increments positionsReceived, which lplState 5 compares with
				// the limit to decide whether to close the AI3 session.
				positionsReceived++;
				reportPosition(fix);
				if (pendingAiding)
				{
					pendingAiding = false;
					pendingFix = fix;
					cpState = 2;
				}
				else
				{
					cpState = 0;
				}
				// Every handled response ends in lplState 5, which acknowledges it to the
				// receiver.
				lplState = 5;
		}
	}

	/**
	 * Called when the overall timer expires; it only informs the visitor and leaves session state
	 * unchanged.
	 */
	public final void onResponseTimeout() {

		this.visitor.handleCodeMessage(13, "Unable to compute location under maximum response time");
	}

	/**
	 * Setting visitor.closed ends the wait loop in cpState 1, after which visitor.busy decides
	 * whether the connection counts as made.
	 */
	public final void onNetworkResponseTimeout()  {
		TraceMidlet.trace("Network Response Timeout");
		visitor.closed = true;
	}

	/**
	 * Performs the receiver-side step that lplState selects and leaves lplState at the next step,
	 * usually 0. States 8, 9 and 11 can chain to 9, 10 or 11, which then run on a later pass.
	 */
	private void handleLplAction()
	{
		switch (lplState)
		{
			case 1:
			{
				// Closing the AI3 session also clears gpsReset and hardwareConfigured, so run
				// drops SLC and AI3 input until the next reset and configuration.
				communication.send(new SingleByteRecord((byte) 0));
				ai3SessionOpen = false;
				visitor.handleWarning(5, "AI3 position req sent to SLC");
				lplState = 0;
				gpsReset = false;
				hardwareConfigured = false;
				break;
			}
			case 2:
			{
				TraceMidlet.trace("CP-->SLC: TX_MSG_SLC_GPS_RESET");
				// resetType 0 sends reset kind 0, and any other value sends kind 1.
				if (config.resetType == 0)
					communication.send(new SingleByteMessage((byte) 0));
				else
					communication.send(new SingleByteMessage((byte) 1));
				ai3SessionOpen = false;
				// The overall timer is armed here at the start of each session, with the
				// configured timeout and a fresh ActionTask.
				overallTimer.delayMs = config.overallTimeoutMs;
				timerListener = new ActionTask(overallTimer, this);
				overallTimer.task = timerListener;
				overallTimer.start();
				// From now on run accepts SLC messages, at first only the hardware configuration
				// request.
				gpsReset = true;
				lplState = 0;
				break;
			}
			case 3:
			{
				// Open and close are each skipped, with lplState unchanged, when nmeaOpen already
				// shows the channel in the requested state.
				if (nmeaOpen)
					break;
				TraceMidlet.trace("CP-->SLC: TX_MSG_SLC_F_NMEA_OPEN_REQUEST");
				communication.send(new ThreeByteMessage((byte) 0, (byte) -35, (byte) 10));
				nmeaOpen = true;
				lplState = 0;
				break;
			}
			case 4:
			{
				if (!nmeaOpen)
					break;
				TraceMidlet.trace("CP-->SLC: TX_MSG_SLC_F_NMEA_CLOSE_REQUEST");
				communication.send(new TwoByteMessage((byte) 0, (byte) -35));
				nmeaOpen = false;
				lplState = 0;
				break;
			}
			case 5:
			{
				TraceMidlet.trace("TX_MSG_SLC_AI3_ACK_RESPONSE");
				communication.send(new Ai3AckMessage((byte) 0));
				// close the session once the requested number of positions arrived
				if (config.numOfPositions != 0 && positionsReceived >= config.numOfPositions)
				{
					communication.send(new SingleByteRecord((byte) 0));
					ai3SessionOpen = false;
					visitor.handleWarning(5, "AI3 position req sent to SLC");
				}
				lplState = 0;
				break;
			}
			case 6:
			{
				int baseReference = 48;
				if (systemMode == 1)
					baseReference = 112;
				TraceMidlet.trace("CP-->SLC: TX_MSG_SLC_F_HARDWARE_CONFIG_RESPONSE");
				communication.send(new TimestampMessage((byte) baseReference, 0L));
				lplState = 0;
				break;
			}
			case 8:
			{
				// In standalone mode there is no server position to give, so an outstanding
				// request is refused with reason 4, and an AI3 session is opened if none exists.
				if (systemMode == 0)
				{
					if (approxPositionRequested == 1)
					{
						TraceMidlet.trace("CP-->SLC: F_APPROX_MS_POSITION_RESPONSE (Reject)");
						communication.send(new BytePairValue((byte) 19, (byte) 4));
						approxPositionRequested = 0;
						approxPositionState = 0;
					}
					if (!ai3SessionOpen)
						lplState = 9;
					else
						lplState = 0;
					break;
				}
				if (approxPositionState == 2 && approxPositionRequested == 1)
				{
					TraceMidlet.trace("CP->SLC : F_APPROX_MS_POSITION_RESPONSE (Sent)");
					// approxPositionState == 2 means approxPositionResponse holds server data. After
					// sending it, a queued position request (sendIndex != receiveIndex) is sent
					// next if aiding has arrived.
					communication.send(approxPositionResponse);
					approxPosition = null;
					if (!ai3SessionOpen)
						lplState = 9;
					else if (aidingReceived && sendIndex != receiveIndex)
						lplState = 10;
					else
						lplState = 0;
					approxPositionRequested = 0;
					approxPositionState = 0;
					break;
				}
				// State 0 means no server position yet: the answer is not ready (reason 2), and
				// approxPositionState is kept so that later aiding can still set it to 2.
				if (approxPositionRequested == 1 && approxPositionState == 0)
				{
					TraceMidlet.trace("CP->SLC :F_APPROX_MS_POSITION_RESPONSE (Not Ready)");
					communication.send(new BytePairValue((byte) 19, (byte) 2));
					if (!ai3SessionOpen)
						lplState = 9;
					else
						lplState = 0;
					approxPositionRequested = 0;
					break;
				}
				// State 3, set when the server side has ended, answers stop with reason 4 and
				// clears both values.
				if (approxPositionRequested == 1 && approxPositionState == 3)
				{
					TraceMidlet.trace("CP->SLC : F_APPROX_MS_POSITION_RESPONSE (Stop)");
					communication.send(new BytePairValue((byte) 19, (byte) 4));
					approxPositionRequested = 0;
					approxPositionState = 0;
					lplState = 0;
					break;
				}
				// Nothing is outstanding, so the step just goes idle.
				lplState = 0;
				break;
			}
			case 9:
			{
				TraceMidlet.trace("CP-->SLC: TX_MSG_SLC_F_AI3_SESSION_OPEN_REQUEST");
				// After the session request, time aiding that is already owed is sent next through
				// lplState 11.
				communication.send(new SingleByteField((byte) 113));
				if (timeAidingState == 2 && timeRequested == 1)
					lplState = 11;
				else
					lplState = 0;
				break;
			}
			case 10:
			{
				// Queued server-driven requests come first; the standalone request below is
				// considered only when no session is open or the indexes are equal.
				if (ai3SessionOpen && sendIndex != receiveIndex)
				{
					// An index outside 0 to 14 sends nothing and the step goes idle.
					if (sendIndex < 15 && sendIndex >= 0 && receiveIndex < 15 && receiveIndex >= 0)
					{
						SettingsBlock settings;
						try
						{
							// elementAt(0) on an empty Vector throws
							// ArrayIndexOutOfBoundsException, which the catch below handles by
							// going idle.
							settings = (SettingsBlock) pendingRequests.elementAt(0);
						}
						catch (ArrayIndexOutOfBoundsException e)
						{
							lplState = 0;
							break;
						}
						// skip while a time or position response is still owed to the SLC
						if (((approxPositionState == 2 && approxPositionRequested == 1) || (timeAidingState == 2 && timeRequested == 1)) && settings.hasPrimary)
						{
							TraceMidlet.trace("CP->SLC Skip TX_MSG_SLC_F_AI3_POSITION_REQUEST SAI3Msg=%d" + receiveIndex);
							lplState = 0;
							break;
						}
						// Clearing ai3Processed means the first response to this request stops the
						// overall timer and is handled even when numOfPositions is 1.
						ai3Processed = false;
						positionRequested = true;
						settings.hasPrimary = true;
						settings.primaryConfig.timeoutSeconds = (byte) (config.overallTimeoutMs/1000);
						settings.setPrimaryGain(config.primaryGain);
						settings.setSecondaryGain(config.secondaryGain);
						settings.primaryGain = 1;
						if (config.numOfPositions == 0)
							settings.primaryConfig.positionCount = 0;
						else
							settings.primaryConfig.positionCount = (byte) config.numOfPositions;
						settings.primaryConfig.accuracy = (byte) config.accuracy;
						// Without usable aiding, every aiding and almanac field is cleared before
						// sending.
						if (!aidingReceived)
						{
							settings.primaryConfig.flags = 0;
							settings.primaryMode = 0;
							settings.hasAiding = false;
							settings.hasAlmanac = false;
							settings.hasExtendedAiding = false;
						}
						TraceMidlet.trace("CP->SLC TX_MSG_SLC_F_AI3_POSITION_REQUEST");
						visitor.handleWarning(2, "Position Req Sent to Chip");
						communication.send(settings);
						lplState = 0;
						// The sent entry, the oldest, is removed and receiveIndex advances with the
						// same wrap rule as sendIndex: from 14 it goes to 1, never back to 0.
						pendingRequests.removeElementAt(0);
						receiveIndex++;
						if (receiveIndex == 15)
							receiveIndex = 1;
						break;
					}
					lplState = 0;
					break;
				}
				// Standalone mode sends one request built from the configuration, with no queue
				// involved, at most once per session.
				if (!positionRequested && ai3SessionOpen && systemMode == 0)
				{
					positionRequested = true;
					TraceMidlet.trace("CP->SLC TX_MSG_SLC_F_AI3_POSITION_REQUEST");
					visitor.handleWarning(2, "Position Req Sent to Chip");
					if (config.numOfPositions == 0)
						sendPositionRequest(null, null, true, 0, config.accuracy);
					else
						sendPositionRequest(null, null, true, config.numOfPositions, config.accuracy);
					lplState = 0;
					break;
				}
				lplState = 0;
				break;
			}
			case 11:
			{
				// timeAidingState == 2 means timeAidingResponse holds server data, and
				// timeRequested == 1 means the SLC is waiting for it. A value of 0 answers "not
				// ready" (reason 2) and a value of 3 answers "not available" (reason 4).
				if (timeAidingState == 2 && timeRequested == 1)
				{
					TraceMidlet.trace("CP->SLC: F_TIME_TRANSFER_RESPONSE (Sent) ");
					communication.send(timeAidingResponse);
					// After sending, lplState 10 follows if a session is open; otherwise lplState
					// 9 opens one.
					aidingTimestamp = 0;
					timeRequested = 0;
					timeAidingState = 0;
					if (!ai3SessionOpen)
						lplState = 9;
					else
						lplState = 10;
					break;
				}
				if (timeRequested == 1 && timeAidingState == 0)
				{
					TraceMidlet.trace("CP->SLC: F_TIME_TRANSFER_RESPONSE (REASON_NOT_READY) ");
					communication.send(new BytePairValue((byte) 17, (byte) 2));
					lplState = 0;
					timeRequested = 0;
					break;
				}
				if (timeRequested == 1 && timeAidingState == 3)
				{
					TraceMidlet.trace("CP->SLC: F_TIME_TRANSFER_RESPONSE (REASON_NOT_AVAILABLE )");
					communication.send(new BytePairValue((byte) 17, (byte) 4));
					timeRequested = 0;
					timeAidingState = 0;
					lplState = 0;
					break;
				}
				lplState = 0;
				break;
			}
		}
	}

	/**
	 * Performs the server-side step that cpState selects. Most cases send one message and set
	 * cpState back to 0; case 1 also blocks this thread until the network timer fires.
	 */
	private void handleCpAction()
	{

		switch(cpState) {
			case 1:
			{
				TraceMidlet.trace("CP->MAS: TX_MSG_CONNECT_TO_SERVER");
				
				// clear the pending requests on reconnection
				sendIndex = 0;
				receiveIndex = 0;
				pendingRequests.removeAllElements();
				
				try
				{
					// busy is cleared before connecting and read after the wait; if it is still
					// false then, the connection counts as failed, and so does any exception.
					visitor.busy = false;
					communication.connectSecondary();
					TraceMidlet.trace("Network Returned");
					visitor.closed = false;
					
					// The network timer calls back into this controller when
					// config.networkTimeoutMs elapses, and onNetworkResponseTimeout() then ends the
					// wait loop below.
					networkTimer = new TimerHandle("NetworkResponseTimer", config.networkTimeoutMs, this);
					networkTimerTask = new ResponseTimeoutTask(networkTimer, this);
					networkTimer.task = networkTimerTask;
					TraceMidlet.trace("Response Timer Started"+config.networkTimeoutMs);
					networkTimer.start();

					// wait until the network response timer has fired
					while (!visitor.closed)
					{
						// While this loop runs, the thread handles no messages and no receiver
						// steps; it checks the flag about once a second.
						Thread.yield();
						Thread.sleep(1000);
					}


				}
				catch(Exception e)
				{
					TraceMidlet.trace("Exception while Network Connect "+e.toString());
					visitor.busy = false;
				}

				if (visitor.busy == false)
				{
					// Falling back to systemMode 0 makes lplState 10 send the standalone request
					// and lplState 8 refuse approximate position requests.
					if (config.autonomousDefault)
					{
						systemMode = 0;
						TraceMidlet.trace("Network Failed. Starting autonomous since it is set as default");
						visitor.handleWarning(6, "Switching to StandAlone method since Network Connection Failed");
					}
					else
					{
						TraceMidlet.trace("Network Failed. Closing LPL as autonomous is not default session");
						lplState = 0;
						cpState = 0;
					}
					cpState = 0;
				}
				else
				{
					cpState = 4; // send SUPL START next
				}

				break;
			}

			case 2:
			{
				TraceMidlet.trace("CP->MAS: TX_MSG_MAS_AIR_MSG_POSITION_RESPONSE");
				// referenceNumber is passed as the report code for the held fix.
				sendPositionFix(pendingFix, referenceNumber);
				cpState = 0;
				break;
			}

			case 3:
			{
				TraceMidlet.trace("CP->MAS: TX_MSG_MAS_AIR_MSG_ASSISTANCE_DATA_ACK");
				try
				{	
					// The acknowledgement carries the same referenceNumber; if building or sending
					// it fails, the failure is ignored and the step still ends.
					RrlpMessage response = new GpsSession(referenceNumber);
					communication.send(new RawContentMessage(sessionId, config.clientId, suplResponse, response.toBytes()));
				}
				catch (Exception ex)
				{
				}
				cpState = 0;
				break;
			}

			case 4:
			{
				TraceMidlet.trace("CP->MAS: TX_MSG_MAS_AIR_MSG_SUPL_START");
				visitor.handleWarning(10, "Sending SUPL Start from LPL to Start the SUPL Session");
				// Each SUPL session starts with a fresh session id and zeroed indexes; the id is
				// reused in every later message until the next SUPL START.
				sessionId = nextSessionId();
		
				sendIndex = 0;
				receiveIndex = 0;
				
				ConfigBuilder request = new ConfigBuilder(sessionId, null, config);
				communication.send(request);

				cpState = 0;
				break;
			}
			case 5:
			{
				TraceMidlet.trace("CP->MAS: TX_MSG_MAS_AIR_MSG_SUPL_POSINIT");
				GpsPositionRequest request = new GpsPositionRequest(sessionId, suplResponse, config);
				// With an approximate position configured, latitude and longitude are passed as
				// decimal strings from Double.toString.
				if (config.hasApproxPosition)
				{
					request.setPosition(Double.toString(config.approxLatitude),
								Double.toString(config.approxLongitude),
								config.approxAltitude,
								config.approxUncertainty,
								config.approxConfidence);
					TraceMidlet.trace("Approx Position");
					TraceMidlet.trace("Lat:"+config.approxLatitude+"Long: "+config.approxLongitude+"Alt: " +config.approxAltitude);
				}
				else
				{
					TraceMidlet.trace("No Approx Position");
				}
				communication.send(request);
				cpState = 0;
				break;
			}
			case 7:
			{
				TraceMidlet.trace("CP->MAS: SUPL_END with error"+errorCode);
				communication.send(new GeoPositionMessage(sessionId, config.clientId, suplResponse, errorCode));
				cpState = 0;
				visitor.handleWarning(4, "Sending SUPL END from LPL as Session is Terminated Abnormally");
				// Marking approximate position and time as state 3 makes later SLC requests get
				// stop or not available answers instead of waiting for data.
				approxPositionState = 3;
				timeAidingState = 3;
				communication.disconnectSecondary();
				
				break;
			}
			// State 9 is accepted but does nothing.
			case 9:
			{
				break;
			}
		}
	}
}
