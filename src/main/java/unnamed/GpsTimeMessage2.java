/*
 * Decodes and encodes a required gpsTime with two optional integers, each marked by a leading
 * presence bit. On the wire the flags come first, referenceTime then auxiliaryTime, followed by
 * gpsTime and then whichever optional fields are present.
 */
package unnamed;

import java.io.IOException;

public final class GpsTimeMessage2 extends Message2 {
    public Asn1Integer referenceTime;
    public Asn1Integer auxiliaryTime;
    public GpsTimeOfWeek gpsTime;

    public GpsTimeMessage2() {
        gpsTime = null;
        referenceTime = null;
        auxiliaryTime = null;
    }

    private void clearFields() {
        gpsTime = null;
        referenceTime = null;
        auxiliaryTime = null;
    }

    public final void decode(BitReader reader) throws ParseException, IOException {
        // Clearing first means a decode that throws partway leaves only the fields read so far.
        clearFields();

        // Flags
        boolean flag1 = reader.readBit();
        boolean flag2 = reader.readBit();
        gpsTime = new GpsTimeOfWeek();
        gpsTime.decode(reader);

        if (flag1) {
            referenceTime = new Asn1Integer();
            referenceTime.decode(reader);
        }
        else
            referenceTime = null;

        if (flag2) {
            auxiliaryTime = new Asn1Integer();
            auxiliaryTime.decode(reader);
        }
        else
            auxiliaryTime = null;

    }

    public final void encode(BitWriter writer) throws ParseException, IOException
    {
        writer.writeBit(referenceTime != null);
        writer.writeBit(auxiliaryTime != null);
        if (gpsTime != null) {
            gpsTime.encode(writer);

            if (referenceTime != null)
                referenceTime.encode(writer);

            if (auxiliaryTime != null)
                auxiliaryTime.encode(writer);
        } else {
            // Both flag bits are already in the writer when a missing gpsTime throws
            // MreqException.
            throw new MreqException("gpsTime");
        }
    }
}
