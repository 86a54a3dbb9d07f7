package unnamed;

import java.io.IOException;

/**
 * RRLP ControlHeader: nine optional kinds of GPS assistance, one presence bit each, with no
 * extension marker.
 */
public final class ReferenceBlock2 extends Message2 {
    /** referenceTime */
    public GpsTimeMessage2 gpsTime;
    /** refLocation */
    public ThreeDLocationMessage referenceLocation;
    public GpsMeasurementReport dgpsCorrections;
    public NavModelListMessage navigationModel;
    public IonosphericModel ionosphericModel;
    /** utcModel */
    public ClockModel clockModel;
    public AlmanacRecord almanac;
    /** acquisAssist */
    public AcquisAssist acquisitionAssist;
    public RangedIntegerList realTimeIntegrity;

    public final void decode(BitReader r) throws ParseException, IOException {
        boolean[] present = r.readFlags(9);
        gpsTime = null;
        referenceLocation = null;
        dgpsCorrections = null;
        navigationModel = null;
        ionosphericModel = null;
        clockModel = null;
        almanac = null;
        acquisitionAssist = null;
        realTimeIntegrity = null;
        if (present[0]) {
            gpsTime = new GpsTimeMessage2();
            gpsTime.decode(r);
        }
        if (present[1]) {
            referenceLocation = new ThreeDLocationMessage();
            referenceLocation.decode(r);
        }
        if (present[2]) {
            dgpsCorrections = new GpsMeasurementReport();
            dgpsCorrections.decode(r);
        }
        if (present[3]) {
            navigationModel = new NavModelListMessage();
            navigationModel.decode(r);
        }
        if (present[4]) {
            ionosphericModel = new IonosphericModel();
            ionosphericModel.decode(r);
        }
        if (present[5]) {
            clockModel = new ClockModel();
            clockModel.decode(r);
        }
        if (present[6]) {
            almanac = new AlmanacRecord();
            almanac.read(r);
        }
        if (present[7]) {
            acquisitionAssist = new AcquisAssist();
            acquisitionAssist.decode(r);
        }
        if (present[8]) {
            realTimeIntegrity = new RangedIntegerList();
            realTimeIntegrity.decode(r);
        }
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeBit(gpsTime != null);
        w.writeBit(referenceLocation != null);
        w.writeBit(dgpsCorrections != null);
        w.writeBit(navigationModel != null);
        w.writeBit(ionosphericModel != null);
        w.writeBit(clockModel != null);
        w.writeBit(almanac != null);
        w.writeBit(acquisitionAssist != null);
        w.writeBit(realTimeIntegrity != null);
        if (gpsTime != null) {
            gpsTime.encode(w);
        }
        if (referenceLocation != null) {
            referenceLocation.encode(w);
        }
        if (dgpsCorrections != null) {
            dgpsCorrections.encode(w);
        }
        if (navigationModel != null) {
            navigationModel.encode(w);
        }
        if (ionosphericModel != null) {
            ionosphericModel.encode(w);
        }
        if (clockModel != null) {
            clockModel.encode(w);
        }
        if (almanac != null) {
            almanac.write(w);
        }
        if (acquisitionAssist != null) {
            acquisitionAssist.encode(w);
        }
        if (realTimeIntegrity != null) {
            realTimeIntegrity.encode(w);
        }
    }
}
