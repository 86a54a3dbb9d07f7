package unnamed;

import java.io.IOException;

/**
 * RRLP AcquisAssist: the GPS time the acquisition data refers to, and 1 to 16 satellites.
 */
public final class AcquisAssist extends Message2 {
    public TimeOfWeekRecord timeRelation;
    public SatelliteAcquisition[] acquisList;

    public final void decode(BitReader r) throws ParseException, IOException {
        timeRelation = new TimeOfWeekRecord();
        timeRelation.readFrom(r);
        acquisList = new SatelliteAcquisition[(int) r.readLength(1, 16)];
        for (int i = 0; i < acquisList.length; i++) {
            acquisList[i] = new SatelliteAcquisition();
            acquisList[i].decode(r);
        }
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        if (timeRelation == null) {
            throw new MreqException("timeRelation");
        }
        timeRelation.writeTo(w);
        w.writeLength(acquisList.length, 1, 16);
        for (int i = 0; i < acquisList.length; i++) {
            acquisList[i].encode(w);
        }
    }
}
