package unnamed;

import java.io.IOException;

/**
 * RRLP MsrPosition-Rsp as a GPS receiver sends it: a location or a location error, and in the
 * Release 5 extension the extended reference of the request it answers. The E-OTD and GPS
 * measurement fields are not supported.
 */
public final class OptionalRecord extends Message2 {
    public PositionResult locationInfo;
    public LocErrorMessage locationError;
    public OptionalPairMessage2 extensionContainer;
    public SmlcIdentity reference;

    public final void readFields(BitReader r) throws ParseException, IOException {
        boolean extended = r.readBit();
        boolean[] present = r.readFlags(7);
        if (present[0] || present[1] || present[2] || present[4]) {
            throw new ParseException(r, "E-OTD and GPS measurements are not supported");
        }
        locationInfo = null;
        if (present[3]) {
            locationInfo = new PositionResult();
            locationInfo.decode(r);
        }
        locationError = null;
        if (present[5]) {
            locationError = new LocErrorMessage();
            locationError.decode(r);
        }
        extensionContainer = null;
        if (present[6]) {
            extensionContainer = new OptionalPairMessage2();
            extensionContainer.decode(r);
        }
        reference = null;
        if (extended) {
            boolean[] additions = r.readFlags(r.readSmallNumber() + 1);
            for (int i = 0; i < additions.length; i++) {
                if (additions[i]) {
                    long end = r.beginOpenType();
                    if (i == 1) {
                        // Rel-5-MsrPosition-Rsp-Extension: extension bit, three presence bits, the
                        // extended reference first.
                        r.readBit();
                        boolean hasReference = r.readBit();
                        r.readBit();
                        r.readBit();
                        if (hasReference) {
                            reference = new SmlcIdentity();
                            reference.decode(r);
                        }
                    }
                    r.endOpenType(end);
                }
            }
            r.align();
        }
    }

    public final void writeFields(BitWriter w) throws ParseException, IOException {
        w.writeBit(reference != null);
        w.writeBit(false);
        w.writeBit(false);
        w.writeBit(false);
        w.writeBit(locationInfo != null);
        w.writeBit(false);
        w.writeBit(locationError != null);
        w.writeBit(extensionContainer != null);
        if (locationInfo != null) {
            locationInfo.encode(w);
        }
        if (locationError != null) {
            locationError.encode(w);
        }
        if (extensionContainer != null) {
            extensionContainer.encode(w);
        }
        if (reference != null) {
            w.writeSmallNumber(1);
            w.writeBit(false);
            w.writeBit(true);
            BitWriter inner = new BitWriter(w.wide);
            inner.writeBit(false);
            inner.writeBit(true);
            inner.writeBit(false);
            inner.writeBit(false);
            reference.encode(inner);
            w.writeOpenType(inner);
        }
    }
}
