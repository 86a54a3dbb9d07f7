package unnamed;

import java.io.IOException;

/**
 * RRLP MsrPosition-Req: what to measure and the GPS assistance for it. The E-OTD assistance
 * fields are not supported. Of the extension additions, the Release 5 one carries the extended
 * reference; the Release 98 one is skipped and later ones are kept as octets.
 */
public final class PositionInstruction extends Message2 {
    public PositionRequest positionInstruct;
    public PositionLimit gpsAssistData;
    public OptionalPairMessage2 extensionContainer;
    public ExtendedReference2 reference;
    public OptionalList extensions;

    public final void read(BitReader r) throws ParseException, IOException {
        boolean extended = r.readBit();
        boolean[] present = r.readFlags(5);
        if (present[0] || present[1] || present[2]) {
            throw new ParseException(r, "E-OTD assistance is not supported");
        }
        positionInstruct = new PositionRequest();
        positionInstruct.decode(r);
        gpsAssistData = null;
        if (present[3]) {
            gpsAssistData = new PositionLimit();
            gpsAssistData.decode(r);
        }
        extensionContainer = null;
        if (present[4]) {
            extensionContainer = new OptionalPairMessage2();
            extensionContainer.decode(r);
        }
        reference = null;
        extensions = null;
        if (extended) {
            boolean[] additions = r.readFlags(r.readSmallNumber() + 1);
            for (int i = 0; i < additions.length; i++) {
                if (i == 1 && additions[i]) {
                    long end = r.beginOpenType();
                    reference = new ExtendedReference2();
                    reference.decode(r);
                    r.endOpenType(end);
                } else if (i == 0 && additions[i]) {
                    r.endOpenType(r.beginOpenType());
                } else if (i > 1) {
                    if (extensions == null) {
                        extensions = new OptionalList();
                    }
                    extensions.decodeElement(r, additions[i], i - 2);
                }
            }
            r.align();
        }
    }

    public final void write(BitWriter w) throws ParseException, IOException {
        w.writeBit(reference != null);
        w.writeBit(false);
        w.writeBit(false);
        w.writeBit(false);
        w.writeBit(gpsAssistData != null);
        w.writeBit(extensionContainer != null);
        if (positionInstruct == null) {
            throw new MreqException("positionInstruct");
        }
        positionInstruct.encode(w);
        if (gpsAssistData != null) {
            gpsAssistData.encode(w);
        }
        if (extensionContainer != null) {
            extensionContainer.encode(w);
        }
        if (reference != null) {
            w.writeSmallNumber(1);
            w.writeBit(false);
            w.writeBit(true);
            BitWriter inner = new BitWriter(w.wide);
            reference.encode(inner);
            w.writeOpenType(inner);
        }
    }
}
