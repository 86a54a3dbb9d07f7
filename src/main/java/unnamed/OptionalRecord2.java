package unnamed;

import java.io.IOException;

/**
 * Extensible record with six optional root fields and a list of extension additions.
 */
public final class OptionalRecord2 extends Message2 {
    public Asn1Integer primary;
    public Asn1Integer secondary;
    public Asn1Integer tertiary;
    public PositionLimit quaternary;
    public BinaryChoice2 quinary;
    public OptionalPairMessage2 senary;
    public Asn1Integer ext1;
    public ExtendedReference2 ext2;
    public OptionalList extraBits;

    private void clear() {
        primary = null;
        secondary = null;
        tertiary = null;
        quaternary = null;
        quinary = null;
        senary = null;
        ext1 = null;
        ext2 = null;
        extraBits = null;
    }

    public final void decode(BitReader r) throws ParseException, IOException {
        clear();
        // Order matters: the extension bit comes first, then one presence bit per root field in
        // declaration order.
        boolean ext = r.readBit();
        boolean hasPrimary = r.readBit();
        boolean hasSecondary = r.readBit();
        boolean hasTertiary = r.readBit();
        boolean hasQuaternary = r.readBit();
        boolean hasQuinary = r.readBit();
        boolean hasSenary = r.readBit();
        if (hasPrimary) {
            primary = new Asn1Integer();
            primary.decode(r);
        } else {
            primary = null;
        }        
        if (hasSecondary) {
            secondary = new Asn1Integer();
            secondary.decode(r);
        } else {
            secondary = null;
        }        
        if (hasTertiary) {
            tertiary = new Asn1Integer();
            tertiary.decode(r);
        } else {
            tertiary = null;
        }        
        if (hasQuaternary) {
            quaternary = new PositionLimit();
            quaternary.decode(r);
        } else {
            quaternary = null;
        }        
        if (hasQuinary) {
            quinary = new BinaryChoice2();
            quinary.decode(r);
        } else {
            quinary = null;
        }        
        if (hasSenary) {
            senary = new OptionalPairMessage2();
            senary.decode(r);
        } else {
            senary = null;
        }        
        // Extensions: a count minus one, presence bits for every addition, then each present
        // addition wrapped as an open type.
        if (ext) {
            // For example, a read value of 1 means 2 additions.
            int numChildren = r.readSmallNumber() + 1;
            int childIndex = 0;
            long lengthOffset = 0;
            boolean[] childExists = new boolean[numChildren];
            // Presence bits for the two known additions are read first. Any further ones belong to
            // unknown additions and are kept in extraBits.
            if (childIndex < numChildren) {
                childIndex++;
                childExists[0] = r.readBit();
            }

            if (childIndex < numChildren) {
                childIndex++;
                childExists[1] = r.readBit();
            }

            for (int i = childIndex; i < numChildren; i++) {
                childExists[i] = r.readBit();
            }

            childIndex = 0;
            if (childIndex < numChildren) {
                childIndex++;
                if (childExists[0]) {
                    // Each open type is read in a length-delimited wrapper, so endOpenType can
                    // realign after the contained value.
                    lengthOffset = r.beginOpenType();
                    ext1 = new Asn1Integer();
                    ext1.decode(r);
                    r.endOpenType(lengthOffset);
                }
            }

            if (childIndex < numChildren) {
                int i = childIndex;
                childIndex = i + 1;
                if (childExists[i]) {
                    lengthOffset = r.beginOpenType();
                    ext2 = new ExtendedReference2();
                    ext2.decode(r);
                    r.endOpenType(lengthOffset);
                }
            }

            if (childIndex < numChildren) {
                extraBits = new OptionalList();
                int i = 0;
                // Absent unknown additions still take a null slot, so positions line up with the
                // presence bits.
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

            // The extension block ends on an octet boundary.
            r.align();
        }
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        boolean z = true;
        // The extension bit is set only when some addition is present.
        if (ext1 == null && ext2 == null && (extraBits == null || extraBits.elements.isEmpty())) {
            z = false;
        }
        w.writeBit(z);
        w.writeBit(primary != null);
        w.writeBit(secondary != null);
        w.writeBit(tertiary != null);
        w.writeBit(quaternary != null);
        w.writeBit(quinary != null);
        w.writeBit(senary != null);
        if (primary != null) {
            primary.encode(w);
        }
        if (secondary != null) {
            secondary.encode(w);
        }
        if (tertiary != null) {
            tertiary.encode(w);
        }
        if (quaternary != null) {
            quaternary.encode(w);
        }
        if (quinary != null) {
            quinary.encode(w);
        }
        if (senary != null) {
            senary.encode(w);
        }
        if (z) {
            BitWriter w2;
            // Two known additions plus any extras. For example, 3 extras gives 5, written as 4.
            int bitmapLength = 2;
            if (extraBits != null) {
                bitmapLength = 2 + extraBits.elements.size();
            }
            w.writeSmallNumber(bitmapLength - 1);
            w.writeBit(ext1 != null);
            w.writeBit(ext2 != null);
            if (extraBits != null && extraBits.elements.size() > 0) {
                extraBits.encodePresence(w);
            }
            BitWriter w3 = w;
            // Each addition is encoded into a separate writer so it can be emitted with its length
            // as an open type. reset clears it between uses.
            w2 = new BitWriter(w.mode);
            if (ext1 != null) {
                w2.reset();
                ext1.encode(w2);
                w3.writeOpenType(w2);
            }
            if (ext2 != null) {
                w2.reset();
                ext2.encode(w2);
                w3.writeOpenType(w2);
            }
            w = w3;
            if (extraBits != null && extraBits.elements.size() > 0) {
                extraBits.encode(w);
            }
        }
    }
}
