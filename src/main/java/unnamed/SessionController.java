package unnamed;

public final class SessionController{

 	private static SessionController instance;

	private boolean started = false;

	private boolean sessionActive = false;

	private MessageVisitor sessionHandler;

	private Filter settings;
	/**
	 * Each call sets a different listener of the handler: position, log, error and status.
	 */
	public void setPositionListener(Command2 listener){
		sessionHandler.setPositionListener(listener);
	}

	public void setLogListener(Command2 listener){

		sessionHandler.setLogListener(listener);
	}

	public void setErrorListener(Command2 listener){

		sessionHandler.setErrorListener(listener);
	}
	public void setStatusListener(Command2 listener){

		sessionHandler.setStatusListener(listener);
	}

	/**
	 * Sets the client ID.
	 *
	 */
	public void setClientId(String cltId)throws IllegalArgumentException{


		if(cltId == null)
			throw new IllegalArgumentException("Client ID is null");

		settings.clientId = cltId;

	}

	/**
	 * Sets the number of positions (0-255) and the interval between positions (0-255).
	 *
	 */
	public void setPositions(short numofPos, short intervalbwPos)throws IllegalArgumentException{


		// Accepts 0 through 255; the extra == 0 test is already covered by the range check.
		if((!((numofPos  < 1 )||(numofPos > 255))) || (numofPos == 0))
			settings.numOfPositions = numofPos;
		else
			throw new IllegalArgumentException("number of positions are not with in the range.");


		// Accepts 0 through 255.
		if(!((intervalbwPos < 0) || (intervalbwPos > 255)))
			settings.intervalBetweenPositions = intervalbwPos;
		else
			throw new IllegalArgumentException("IntervalBetweenPositions is < minimum value");

	}


	/**
	 * Sets the location method (0 or 1).
	 *
	 */
	public void setLocationMethod(byte loc)throws IllegalArgumentException{


		if((loc != 0) && (loc != 1))
			throw new IllegalArgumentException("Location Method given is not proper.");

		settings.locationMethod = loc;


	}

	/**
	 * Sets the server address.
	 *
	 */
	public void setServerAddress(String servAdd)throws IllegalArgumentException{

		if(servAdd == null)
			throw new IllegalArgumentException(" Server Address is null.");

		settings.serverAddress = servAdd;

	}

	/**
	 * Sets the server port.
	 *
	 */
	public void setServerPort(int servPort)throws IllegalArgumentException{


		if(servPort <= 0 )
			throw new IllegalArgumentException(" Server port not proper");

		settings.serverPort = servPort;
	}

	/**
	 * Sets the serial port.
	 *
	 */
	public void setSlcPort(String slcnum)throws IllegalArgumentException{


		if(slcnum == null)
			throw new IllegalArgumentException(" Please set the slcPort, It is must setting. ");

		settings.portName = slcnum;
	}


	/**
	 * Sets the serial baud rate.
	 *
	 */
	public void setBaudRate(int baudrate)throws IllegalArgumentException{

		if(baudrate <= 0)
			throw new IllegalArgumentException(" Serial Baud Rate should not be less then or equals to zero.");
		settings.baudRate = baudrate;

	}



	/**
	 * Sets the periodic rate.
	 *
	 */
	public void setPeriodicRate(short prate){


		if (prate <= 0)
			throw new IllegalArgumentException(" should be positive");
		settings.periodicRate = prate;

	}


	/**
	 * Sets the timeout in seconds.
	 *
	 */

	public void setTimeoutSeconds(short timSec){

		if (timSec <= 0)
			throw new IllegalArgumentException(" should be positive");
		settings.timeoutSeconds = timSec;
	}


	/**
	 * Sets whether the approximate position is sent to the SUPL server.
	 *
	 */
	public void setApproxPosition(boolean enabled){

		settings.hasApproxPosition = enabled;

	}


	/**
	 * Sets the expected latitude.
	 *
	 */
	public void setLatitude(double lat)throws IllegalArgumentException{

		if((lat < -90) || (lat > 90))
			throw new IllegalArgumentException("latitude is out of Range[-90,90]");
		settings.approxLatitude = lat;

	}

	/**
	 * Sets the expected longitude.
	 *
	 */
	public void setLongitude(double longi)throws IllegalArgumentException{

		if((longi < -180) || (longi > 180))
			throw new IllegalArgumentException("longitude is out of Range[-180,180]");
		settings.approxLongitude = longi;

	}

	/**
	 * Sets the minimum delay.
	 *
	 */
	public void setMinDelay(short mdelay){

		settings.minDelay = mdelay;

	}

	/**
	 * Returns the location method of the active session, or the configured one when no session is active.
	 *
	 */
	public byte getLocationMethod(){

		// While a session is active the handler's type is reported, not the stored setting.
		if(sessionActive)
			return sessionHandler.getType();
		return settings.locationMethod;
	}
	/**
	 * This function returns the unique instance of this class.
	 */
	public static SessionController getInstance()
	{

		if(instance == null)
		{
		// create the instance
		instance = new SessionController();
		}
		return instance;
	}

	/**
	 * This function marks the beginning of a session.
	 */

	public boolean beginSession()
	{
		// beginSession and endSession only toggle started; they do not contact the handler.
		if(started)
			return false;

		started = true;
		sessionActive = false;
		return true;
	}

	/**
	 * This function marks that session is closed.
	 */

	public boolean endSession()
	{

		if(!started)
			// No session active
			return false;
		// Close the session
		started = false;
		sessionActive = false;

		// Signal success
		return true;
	}

	/**
	 * Starts the session.
	 * @param sessionType Type of the session.
	 * @param positioningMode 1 SET based, 2 SET assisted, 3 autonomous.
	 * @param timeoutSeconds Timeout of the session in seconds.
	 *
	 */
	public boolean startSession(int sessionType, int positioningMode, int timeoutSeconds)
	{


		// A second start while active is refused. Active becomes whatever the handler's accepts
		// returns.
		if(sessionActive)
			return false;

		// Forward the session request to the session handler
		TraceMidlet.trace("Start Session Called");
		settings.sessionType = sessionType;
		settings.positioningMode = (byte) positioningMode;
		// Seconds become milliseconds in int arithmetic; e.g. 30 becomes 30000.
		settings.overallTimeoutMs = timeoutSeconds * 1000;
		sessionActive =  sessionHandler.accepts(settings);
		return sessionActive;
	}

	/**
	 * This function stops the session.
	 */

	public boolean stopSession()
	{


		if(!sessionActive)
			return false;


		// Cleared before flush, so the session counts as stopped even if flush throws.
		sessionActive = false;

		// Forward the stop request to the session handler
		sessionHandler.flush();

		return true;
	}

	/**
	 * Creates the default settings and the session handler.
	 */
	private SessionController()
	{

		//set the default settings

		settings = new Filter();

		// Create a session handler and forward
		// all session calls to it.
		sessionHandler = new SerialPositionReceiver(this);

	}

	/**
	 * Sets the reset type (0 or 1).
	 *
	 */

	public void setResetType(byte resetType) throws IllegalArgumentException
	{


		if((resetType != 0)&&(resetType != 1))
		{

			throw new IllegalArgumentException("Invalid reset type");
		}

		settings.resetType = resetType;


	}


	/**
	 * Enables or disables tracing and logging.
	 *
	 */
	public void setLogging(boolean logging)
	{



		// Applies globally to TraceMidlet, not just to this session's settings.
		TraceMidlet.traceToConsole = logging;

		TraceMidlet.tracing = logging;

		settings.logging = logging;

	}

	/**
	 * sets the time range of the Session.
	 *
	 */
	public void setRange(short startdate,short enddate)
	{

		// Seconds become milliseconds; short inputs times 1000 stay within int range.
		settings.rangeStart = startdate * 1000;

		settings.rangeEnd = enddate *1000;
	}

	/**
	 * sets time window of the Session.
	 *
	 */
	public void setWindow(short st,short en)
	{
		settings.windowStart = st * 1000;
		settings.windowEnd = en * 1000;
	}

	/**
	 * Sets the limit.
	 *
	 */

	public void setLimit(short lim)
	{


		settings.limit = lim * 1000;

	}

	/**
	 * Sets the report flag.
	 *
	 */
	public void setFlag(boolean fl)
	{

		settings.reportFlag = fl;

	}


	/**
	 * Sets the reporting options.
	 *
	 */
	public void setOptions(boolean lastpos, int lstsize, int dsize, int tsize,int pproximity)
	{

		settings.lastPosition = lastpos;
		settings.listSize = lstsize;
		settings.dSize = dsize;
		settings.tSize = tsize;
		settings.proximity = pproximity;

	}

}
