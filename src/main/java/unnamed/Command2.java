package unnamed;

import java.util.Vector;

import com.pelmerel.microedition.location.Location;
import com.pelmerel.microedition.location.LocationProvider;
import com.pelmerel.microedition.location.QualifiedCoordinates;
import com.pelmerel.microedition.location.extensions.NMEALocationListener;
import com.pelmerel.microedition.location.extensions.SatelliteInfoListener;
import com.pelmerel.microedition.location.extensions.SatelliteInfoProvider;

/**
 * The GPS engine's listeners: it starts the session through SessionController and, on the
 * Reporter thread, turns each position report into a Location for every provider, hands the NMEA
 * sentences to the NMEA listeners and the satellites of the $GPGSV sentences to the satellite
 * listeners, and keeps the providers' state.
 */
public final class Command2 {

    /** The providers' state, as LocationProvider.getState() gives it. */
    public int gpsType = LocationProvider.TEMPORARILY_UNAVAILABLE;

    public Vector nmeaListeners = new Vector();
    public Vector satelliteListeners = new Vector();
    public Vector providers = new Vector();

    /** The NMEA sentences of the receiver's current output cycle, which starts with $GPGGA. */
    private StringBuffer sentences = new StringBuffer();

    /** The satellites of the $GPGSV messages read so far. */
    private Vector satellites = new Vector();

    public Command2(GpsEngine engine) {
    }

    /**
     * Starts a session with the receiver of the given settings, without a limit on the number
     * of positions.
     */
    public boolean startEngine(ConnectionSettings config) {
        SessionController session = SessionController.getInstance();
        session.setSlcPort(config.portName);
        session.setBaudRate(config.baudRate);
        session.setServerAddress(config.serverAddress);
        session.setServerPort(config.serverPort);
        // setAgpsServer sets locationMethod to 1, which makes the session assisted over SUPL.

        session.setLocationMethod(config.locationMethod);
        if (config.hasApproxPosition) {
            session.setApproxPosition(true);
            session.setLatitude(config.latitude);
            session.setLongitude(config.longitude);
        }
        session.setPositions((short) 0, (short) 1);
        session.setPositionListener(this);
        session.setLogListener(this);
        session.setErrorListener(this);
        session.setStatusListener(this);
        session.beginSession();
        return session.startSession(0, config.gpsMode, 120);
    }

    public void addNmeaListener(NMEALocationListener listener) {
        nmeaListeners.addElement(listener);
    }

    public void removeNmeaListener(NMEALocationListener listener) {
        nmeaListeners.removeElement(listener);
    }

    public void addSatelliteListener(SatelliteInfoListener listener) {
        satelliteListeners.addElement(listener);
    }

    public void removeSatelliteListener(SatelliteInfoListener listener) {
        satelliteListeners.removeElement(listener);
    }

    public void onPosition(PositionReport2 report) {
        if (report.status != 0) {
            return;
        }
        int method = Location.MTE_SATELLITE | Location.MTY_TERMINALBASED
                | (SessionController.getInstance().getLocationMethod() == 1 ? Location.MTA_ASSISTED : Location.MTA_UNASSISTED);
        Location location = new LocationImpl(new QualifiedCoordinates(report.latitude / 1e7, report.longitude / 1e7,
                report.altitude / 100f, report.accuracy, Float.NaN), report.speed, report.heading, method, null,
                sentences.toString());
        gpsType = LocationProvider.AVAILABLE;
        for (int i = 0; i < providers.size(); i++) {
            ((BaseLocationProvider) providers.elementAt(i)).onLocationReceived(location);
        }
    }

    /** Takes one NMEA sentence of the receiver. */
    public void onLog(String sentence) {
        if (sentence.startsWith("$GPGGA")) {
            sentences.setLength(0);
        }
        sentences.append(sentence);
        for (int i = 0; i < nmeaListeners.size(); i++) {
            ((NMEALocationListener) nmeaListeners.elementAt(i)).nmeaReceived(sentence);
        }
        if (sentence.startsWith("$GPGSV")) {
            readSatellites(sentence);
        }
    }

    public void onError(ErrorReport error) {
        TraceMidlet.trace("Error " + error.code + ": " + error.message);
        // Codes 1 to 6 are failures of the serial link to the receiver.
        if (error.code >= 1 && error.code <= 6) {
            gpsType = LocationProvider.OUT_OF_SERVICE;
        }
    }

    public void onStatus(NamedByte status) {
        TraceMidlet.trace("Status " + status.code + ": " + status.name);
    }

    /**
     * Reads "$GPGSV,messages,number,in view" and four satellites of "id,elevation,azimuth,SNR";
     * the last message of a group goes to the satellite listeners.
     */
    private void readSatellites(String sentence) {
        if (number(sentence, 2) == 1) {
            satellites.removeAllElements();
        }
        for (int i = 4; field(sentence, i + 3) != null; i += 4) {
            SatelliteData satellite = new SatelliteData();
            satellite.satelliteId = (byte) number(sentence, i);
            satellite.elevationAngle = (short) number(sentence, i + 1);
            satellite.azimuth = (short) number(sentence, i + 2);
            satellite.signalStrength = (byte) number(sentence, i + 3);
            satellites.addElement(satellite);
        }
        if (number(sentence, 2) == number(sentence, 1)) {
            SatelliteData2 context = new SatelliteData2((byte) satellites.size());
            satellites.copyInto(context.satellites);
            SatelliteInfoProvider.numSatsUsed = context.getNumSatsUsed();
            for (int i = 0; i < satelliteListeners.size(); i++) {
                ((SatelliteInfoListener) satelliteListeners.elementAt(i)).satelliteInfoUpdated(context);
            }
        }
    }

    /** Field n of a sentence, counting the sentence name as 0, or null past the last field. */
    private static String field(String sentence, int n) {
        int end = sentence.indexOf('*');
        String fields = (end < 0 ? sentence : sentence.substring(0, end)) + ",";
        int start = 0;
        for (int i = 0; i < n; i++) {
            start = fields.indexOf(',', start) + 1;
            if (start == 0 || start == fields.length()) {
                return null;
            }
        }
        return fields.substring(start, fields.indexOf(',', start));
    }

    private static int number(String sentence, int n) {
        String field = field(sentence, n);
        return (field == null || field.length() == 0) ? 0 : Integer.parseInt(field.trim());
    }
}
