/*
 * Decodes and encodes two ranged integers in fixed order, timeOfWeek in 0..7559999 and weekNumber
 * in 0..1023; encode needs both and throws MreqException for the first one missing.
 */
package unnamed;

import java.io.IOException;

public final class GpsTimeOfWeek extends Message2 {
    public Asn1Integer       timeOfWeek;
    public Asn1Integer       weekNumber;

// methods:
    private void clearFields() {
        timeOfWeek = null;
        weekNumber = null;
    }

    public final void decode(BitReader reader) throws ParseException, IOException { 
        // Clear
        clearFields();

        // TimeOfWeek
        timeOfWeek = new Asn1Integer();
        // Decode and encode use the same bounds for each field, so changing one side alone makes
        // them disagree.
        timeOfWeek.decodeRanged(reader, 0, 7559999);

        // WeekNumber
        weekNumber = new Asn1Integer();
        weekNumber.decodeRanged(reader, 0, 1023);
    }

    public final void encode(BitWriter writer) throws ParseException, IOException { 
        if (timeOfWeek != null) {
            timeOfWeek.encodeRanged(writer,0, 7559999);
        } else { 
            throw new MreqException("gpsTOW23b"); 
        } 
        if (weekNumber != null) {
            weekNumber.encodeRanged(writer, 0, 1023);
        } else { 
            throw new MreqException("gpsWeek"); 
        } 
    }
}
