/*
 * Decodes and encodes a record of six optional root fields followed by an optional block of
 * extension additions. The root part is a leading extension bit, six presence bits in field order,
 * then each field that is present. When the extension bit is set, a child count follows, then one
 * presence bit per child and then the children that are present. The first two children are
 * rel98Extension and rel5Extension, wrapped as open types, and any further children go into
 * extraBits. decode ends the extension block with an alignment step.
 */
package unnamed;

import java.io.IOException;

/**
 * RRLP AssistanceData: six optional root fields, of which only the GPS assistance data is used,
 * and a list of extension additions, the Release 5 one carrying the extended reference.
 */
public final class OptionalRecord2 extends Message2 {
    public Asn1Integer referenceAssistData;
    public Asn1Integer msrAssistData;
    public Asn1Integer systemInfoAssistData;
    public PositionLimit gpsAssistData;
    public BinaryChoice2 moreAssistDataToBeSent;
    public OptionalPairMessage2 extensionContainer;
    public Asn1Integer rel98Extension;
    public ExtendedReference2 rel5Extension;
    public OptionalList extraBits;

    private void clear() {
        referenceAssistData = null;
        msrAssistData = null;
        systemInfoAssistData = null;
        gpsAssistData = null;
        moreAssistDataToBeSent = null;
        extensionContainer = null;
        rel98Extension = null;
        rel5Extension = null;
        extraBits = null;
    }

    public final void decode(BitReader r) throws ParseException, IOException {
        // clear also resets rel98Extension, rel5Extension and extraBits, which the root-field
        // branches below do not touch.
        clear();
        boolean ext = r.readBit();
        boolean hasReferenceAssistData = r.readBit();
        boolean hasMsrAssistData = r.readBit();
        boolean hasSystemInfoAssistData = r.readBit();
        boolean hasGpsAssistData = r.readBit();
        boolean hasMoreAssistDataToBeSent = r.readBit();
        boolean hasExtensionContainer = r.readBit();
        // Root fields are read in the order of their presence bits, the same order encode writes
        // them.
        if (hasReferenceAssistData) {
            referenceAssistData = new Asn1Integer();
            referenceAssistData.decode(r);
        } else {
            referenceAssistData = null;
        }        
        if (hasMsrAssistData) {
            msrAssistData = new Asn1Integer();
            msrAssistData.decode(r);
        } else {
            msrAssistData = null;
        }        
        if (hasSystemInfoAssistData) {
            systemInfoAssistData = new Asn1Integer();
            systemInfoAssistData.decode(r);
        } else {
            systemInfoAssistData = null;
        }        
        if (hasGpsAssistData) {
            gpsAssistData = new PositionLimit();
            gpsAssistData.decode(r);
        } else {
            gpsAssistData = null;
        }        
        if (hasMoreAssistDataToBeSent) {
            moreAssistDataToBeSent = new BinaryChoice2();
            moreAssistDataToBeSent.decode(r);
        } else {
            moreAssistDataToBeSent = null;
        }        
        if (hasExtensionContainer) {
            extensionContainer = new OptionalPairMessage2();
            extensionContainer.decode(r);
        } else {
            extensionContainer = null;
        }        
        if (ext) {
            // The count is sent minus one; for example, 0 means one child, so only
            // rel98Extension's presence bit is read.
            int numChildren = r.readSmallNumber() + 1;
            int childIndex = 0;
            long lengthOffset = 0;
            boolean[] childExists = new boolean[numChildren];
            // Known children are checked against numChildren first, so a record with fewer
            // children leaves the later extension fields null.
            if (childIndex < numChildren) {
                childIndex++;
                childExists[0] = r.readBit();
            }

            if (childIndex < numChildren) {
                childIndex++;
                childExists[1] = r.readBit();
            }

            // Presence bits for children beyond the two known ones are read here.
            for (int i = childIndex; i < numChildren; i++) {
                childExists[i] = r.readBit();
            }

            childIndex = 0;
            if (childIndex < numChildren) {
                childIndex++;
                if (childExists[0]) {
                    // The offset returned by beginOpenType is passed back to endOpenType once the
                    // child has been decoded.
                    lengthOffset = r.beginOpenType();
                    rel98Extension = new Asn1Integer();
                    rel98Extension.decode(r);
                    r.endOpenType(lengthOffset);
                }
            }

            if (childIndex < numChildren) {
                int i = childIndex;
                childIndex = i + 1;
                if (childExists[i]) {
                    lengthOffset = r.beginOpenType();
                    rel5Extension = new ExtendedReference2();
                    rel5Extension.decode(r);
                    r.endOpenType(lengthOffset);
                }
            }

            // Example: 4 children put children 2 and 3 into extraBits at indices 0 and 1, with
            // null for any child that is absent.
            if (childIndex < numChildren) {
                extraBits = new OptionalList();
                int i = 0;
                for (int i2 = childIndex; i2 < numChildren; i2++) {
                    if (childExists[i2]) {
                        extraBits.decodeElement(r, true, i);
                        i++;
                    } else {
                        extraBits.setElement(null, i);
                        i++;
                    }
                }
            }

            r.align();
        }
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        // The extension bit is set only when some addition is present; an empty extraBits counts
        // as absent.
        boolean z = true;
        if (rel98Extension == null && rel5Extension == null && (extraBits == null || extraBits.elements.isEmpty())) {
            z = false;
        }
        w.writeBit(z);
        w.writeBit(referenceAssistData != null);
        w.writeBit(msrAssistData != null);
        w.writeBit(systemInfoAssistData != null);
        w.writeBit(gpsAssistData != null);
        w.writeBit(moreAssistDataToBeSent != null);
        w.writeBit(extensionContainer != null);
        if (referenceAssistData != null) {
            referenceAssistData.encode(w);
        }
        if (msrAssistData != null) {
            msrAssistData.encode(w);
        }
        if (systemInfoAssistData != null) {
            systemInfoAssistData.encode(w);
        }
        if (gpsAssistData != null) {
            gpsAssistData.encode(w);
        }
        if (moreAssistDataToBeSent != null) {
            moreAssistDataToBeSent.encode(w);
        }
        if (extensionContainer != null) {
            extensionContainer.encode(w);
        }
        if (z) {
            BitWriter w2;
            // The count always includes the two known children; for example, rel5Extension set
            // with no extras writes 1, then bits 0 and 1.
            int bitmapLength = 2;
            if (extraBits != null) {
                bitmapLength = 2 + extraBits.elements.size();
            }
            w.writeSmallNumber(bitmapLength - 1);
            w.writeBit(rel98Extension != null);
            w.writeBit(rel5Extension != null);
            if (extraBits != null && extraBits.elements.size() > 0) {
                extraBits.encodePresence(w);
            }
            // Each known child is encoded into a separate writer that is reset first, then written
            // to w as an open type.
            w2 = new BitWriter(w.wide);
            if (rel98Extension != null) {
                w2.reset();
                rel98Extension.encode(w2);
                w.writeOpenType(w2);
            }
            if (rel5Extension != null) {
                w2.reset();
                rel5Extension.encode(w2);
                w.writeOpenType(w2);
            }
            // Extra elements follow the two known children, matching the order in which decode
            // reads them.
            if (extraBits != null && extraBits.elements.size() > 0) {
                extraBits.encode(w);
            }
        }
    }
}
