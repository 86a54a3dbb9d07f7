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
    public ThreeDLocationMessage referenceTime;
    public GpsMeasurementReport dgpsCorrections;
    /** navigationModel */
    public NavModelListMessage satellites;
    /** ionosphericModel */
    public IonosphericModel secondary;
    /** utcModel */
    public ClockModel clockModel;
    /** almanac */
    public AlmanacRecord tertiary;
    /** acquisAssist */
    public AcquisAssist quaternary;
    public RangedIntegerList realTimeIntegrity;

    public final void decode(BitReader r) throws ParseException, IOException {
        boolean[] present = r.readFlags(9);
        gpsTime = null;
        referenceTime = null;
        dgpsCorrections = null;
        satellites = null;
        secondary = null;
        clockModel = null;
        tertiary = null;
        quaternary = null;
        realTimeIntegrity = null;
        if (present[0]) {
            gpsTime = new GpsTimeMessage2();
            gpsTime.decode(r);
        }
        if (present[1]) {
            referenceTime = new ThreeDLocationMessage();
            referenceTime.decode(r);
        }
        if (present[2]) {
            dgpsCorrections = new GpsMeasurementReport();
            dgpsCorrections.decode(r);
        }
        if (present[3]) {
            satellites = new NavModelListMessage();
            satellites.decode(r);
        }
        if (present[4]) {
            secondary = new IonosphericModel();
            secondary.decode(r);
        }
        if (present[5]) {
            clockModel = new ClockModel();
            clockModel.decode(r);
        }
        if (present[6]) {
            tertiary = new AlmanacRecord();
            tertiary.read(r);
        }
        if (present[7]) {
            quaternary = new AcquisAssist();
            quaternary.decode(r);
        }
        if (present[8]) {
            realTimeIntegrity = new RangedIntegerList();
            realTimeIntegrity.decode(r);
        }
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeBit(gpsTime != null);
        w.writeBit(referenceTime != null);
        w.writeBit(dgpsCorrections != null);
        w.writeBit(satellites != null);
        w.writeBit(secondary != null);
        w.writeBit(clockModel != null);
        w.writeBit(tertiary != null);
        w.writeBit(quaternary != null);
        w.writeBit(realTimeIntegrity != null);
        if (gpsTime != null) {
            gpsTime.encode(w);
        }
        if (referenceTime != null) {
            referenceTime.encode(w);
        }
        if (dgpsCorrections != null) {
            dgpsCorrections.encode(w);
        }
        if (satellites != null) {
            satellites.encode(w);
        }
        if (secondary != null) {
            secondary.encode(w);
        }
        if (clockModel != null) {
            clockModel.encode(w);
        }
        if (tertiary != null) {
            tertiary.write(w);
        }
        if (quaternary != null) {
            quaternary.encode(w);
        }
        if (realTimeIntegrity != null) {
            realTimeIntegrity.encode(w);
        }
    }
}
