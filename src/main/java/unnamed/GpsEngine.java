package unnamed;

import com.pelmerel.microedition.location.Criteria;
import com.pelmerel.microedition.location.LocationException;
import com.pelmerel.microedition.location.LocationProvider;
import com.pelmerel.microedition.location.extensions.NMEALocationListener;
import com.pelmerel.microedition.location.extensions.SatelliteInfoListener;

/**
 *
 * Singleton that holds the GPS port configuration, the listeners
 * and starts the GPS engine.
 *  
 *
 */
public final class GpsEngine {

    // Singleton instance
    private static GpsEngine instance;
    //if the configurations have been set 
    private static boolean configured;
    //configurations, there from the start, so the static setters may come before getInstance
    private static ConnectionSettings config = new ConnectionSettings();
    //listeners engine supports
    public static Command2 listeners;
    //array of locationProviders
    private BaseLocationProvider[] providers;
    //checks if the engine has been started
    public boolean started = false;

    /**
     * The instance is created lazily. The static config, which the static setters write to,
     * exists before it.
     */
    public static synchronized GpsEngine getInstance() {
        if (instance == null) {
            instance = new GpsEngine();
        }
        return instance;
    }

    //use getInstance() to obtain the single instance
    private GpsEngine() {
        listeners = new Command2(this);
    }

    //creates and returns the array of providers

    public BaseLocationProvider[] getProviders() {
        LocationProvider2 sp = new LocationProvider2();
        createCriteria();
        providers = new BaseLocationProvider[]{sp};
        return providers;
    }
    //creates a default criteria

    private static Criteria createCriteria() {
        return new Criteria();
    }

    /**
     * Start GpsEngine.
     *
     * @throws LocationException - when the GPS port has not been configured
     * @return true - if the engine was started, false if it is already running or failed to start
     */
    public synchronized boolean start() throws LocationException {
        // Only setGpsPort marks the engine configured. setAgpsServer and setApproxPosition do not.
        if (!this.isConfigured()) {
            throw new LocationException("Required configuration settings are Invalid/Null");
        }
        // A second start while running returns false and leaves the running engine untouched.
        if (started) {
            return false;
        }

        //load the persisted references
        ReferenceStore prefs = new ReferenceStore();

        // Persisted values for this port override the baud rate passed to setGpsPort.
        if (prefs.loadReference(config.portName)) {
            config.baudRate = prefs.baudRate;
            config.gpsMode = prefs.gpsMode;
            config.ttl = prefs.stateByte;
            LogScreen.getInstance().log(2, "GPSType found :" + config.gpsMode );
        }

        LogScreen.getInstance().log(2, "Starting GPSENgine");
        started = listeners.startEngine(config);
        return started;

    }

    /**
     * Sets the host name and port of the AGPS server.
     */
    public static synchronized void setAgpsServer(String hostname, int port) {
        if (hostname != null && port > 0) {
            config.serverPort = port;
            config.serverAddress = hostname;
            // A valid server also makes the location method 1, assisted over SUPL.
            config.locationMethod = 1;
        } else {
            throw new IllegalArgumentException("Invalid SerialPort configuration ");
        }

    }

    /**
     * Sets the GPS port; must be called before start.
     * @param port String portname
     * @param baud Integer to indicate the baudRate
     */
    public static synchronized void setGpsPort(String port, int baud) {
        if (port != null && baud > 0) {
            config.portName = port;
            config.baudRate = baud;
            configured = true;
        } else {
            throw new IllegalArgumentException("Invalid SerialPort Configuration ");
        }
    }

    /**
     * Set Fixed position before a call to start.
     * @param latitude double indicating the latitude of the position
     * @param longitude double indicating the longitude of the position
     */
    public static synchronized void setApproxPosition(double latitude, double longitude) {
        config.hasApproxPosition = true;
        config.latitude = latitude;
        config.longitude = longitude;
    }

    public static synchronized boolean isConfigured() {
        return configured;
    }

    /**
     * Only a count of exactly 1 reports the engine's detected type. Any other count gives 2.
     */
    public static synchronized int getGpsType(int count) {
        if (count == 1) {
            return listeners.gpsType;
        } else {
            return 2;
        }
    }

    public static synchronized void addNmeaListener(NMEALocationListener l) {
        // At most 5 NMEA listeners are kept. Extra ones are dropped without an error.
        if (listeners.nmeaListeners.size() >= 5) {
        } else {
            listeners.addNmeaListener(l);
        }
    }

    public static synchronized void removeNmeaListener(NMEALocationListener l) {
        listeners.removeNmeaListener(l);

    }

    public static synchronized void addProvider(LocationProvider provider) {
        listeners.providers.addElement(provider);
    }

    /**
     * Updates the persisted port Configuration values in the RecordStore
     */
    public static void updateGpsSettings() {
        LogScreen.getInstance().log(2, "Portname" + config.portName + "Baudrate" + config.baudRate + "GpsType" + config.gpsMode);
        boolean res = ReferenceStore.saveReference(config.portName, config.baudRate, config.gpsMode, config.ttl);
        System.out.println("Res update is " + res);
    }

    public static synchronized void addSatelliteListener(SatelliteInfoListener l) {
        // At most 5 satellite listeners are kept. Extra ones are dropped without an error.
        if (listeners.satelliteListeners.size() >= 5) {
        } else {
            listeners.addSatelliteListener(l);
        }
    }

    public static synchronized void removeSatelliteListener(SatelliteInfoListener l) {
        listeners.removeSatelliteListener(l);

    }

}

// End of File
