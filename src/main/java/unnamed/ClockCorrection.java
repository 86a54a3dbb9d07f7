package unnamed;

import java.io.IOException;

/**
 * ULP SatelliteInfo: the satellites whose navigation model the SET already has.
 */
public final class ClockCorrection extends Message2 {
    public EphemerisMessage[] entries;

    public final void encode(BitWriter w) throws ParseException, IOException {
        w.writeLength(entries.length, 1, 31);
        for (int i = 0; i < entries.length; i++) {
            entries[i].encode(w);
        }
    }
}
