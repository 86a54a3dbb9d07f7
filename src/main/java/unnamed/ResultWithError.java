package unnamed;

import java.io.IOException;

/**
 * Error cause with an optional part and an extension list.
 *
 */
public final class ResultWithError extends Message2 {

    public Enumerated6 errorCause;
    public OptionalPairMessage2 extensionContainer;
    public AltitudeReport rel5Extension;
    public OptionalList entries;


    private void clear() {
        errorCause = null;
        extensionContainer = null;
        rel5Extension = null;
        entries = null;
    }

    /**
     * The two presence bits come in the order extension first, then the optional part. encode must
     * match this order.
     */
    public final void decode(BitReader bitReader) throws ParseException, IOException {
        clear();
        boolean rel5ExtensionPresent = bitReader.readBit();
        boolean epmOptionalPresent = bitReader.readBit();
        errorCause = new Enumerated6();
        errorCause.decode(bitReader);
        if (epmOptionalPresent) {
            extensionContainer = new OptionalPairMessage2();
            extensionContainer.decode(bitReader);
        } else {
            extensionContainer = null;
        }
        if (rel5ExtensionPresent) {
            int i = 0;
            // The count is sent minus one, so there is always at least one extension slot.
            int entryCount = bitReader.readSmallNumber() + 1;
            long b;
            boolean[] optionalList = new boolean[entryCount];
            if (i < entryCount) {
                optionalList[i++] = bitReader.readBit();
            }
            while (i < entryCount) {
                optionalList[i++] = bitReader.readBit();
            }
            i = 0;
            if (i < entryCount) {
                i++;
                if (optionalList[0]) {
                    // Saves the position and seeks back after decoding rel5Extension. This assumes
                    // the reader's position and the data the next read uses line up. The decoding
                    // of the remaining entries depends on that.
                    b = bitReader.beginOpenType();
                    rel5Extension = new AltitudeReport();
                    rel5Extension.decode(bitReader);
                    bitReader.endOpenType(b);
                }
            }
            int j = 0;
            if (i < entryCount) {
                entries = new OptionalList();
                // Slot 0 is rel5Extension. Slots from 1 onward go into entries at positions from 0,
                // and absent slots are kept as null.
                for (j = 0; i < entryCount; i++) {
                    if (optionalList[i]) {
                        entries.decodeElement(bitReader, true, j++);
                    } else {
                        entries.setElement(null, j++);
                    }
                }
            }
            bitReader.align();
        }
    }

    public final void encode(BitWriter bitWriter) throws ParseException, IOException {
        boolean rel5ExtensionPresent = rel5Extension != null;
        rel5ExtensionPresent |= entries != null && !entries.elements.isEmpty();
        bitWriter.writeBit(rel5ExtensionPresent);
        bitWriter.writeBit(extensionContainer != null);
        if (errorCause != null) {
            {
                errorCause.encode(bitWriter);
                if (extensionContainer != null) {
                    extensionContainer.encode(bitWriter);
                }
            }
            if (rel5ExtensionPresent) {
                // Counts slot 0 as always present, so the written length is the entry count. For
                // example, 2 entries gives count 3 and writes 2.
                int count = 1;
                if (entries != null) {
                    count += entries.elements.size();
                }
                bitWriter.writeSmallNumber(count - 1);
                bitWriter.writeBit(rel5Extension != null);
                if (entries != null && entries.elements.size() > 0) {
                    entries.encodePresence(bitWriter);
                }
                {
                    // rel5Extension is written through a separate writer and then appended, so it
                    // forms its own encoded block.
                    BitWriter newWriter = new BitWriter(bitWriter.wide);
                    if (rel5Extension != null) {
                        newWriter.reset();
                        rel5Extension.encode(newWriter);
                        bitWriter.writeOpenType(newWriter);
                    }
                    if (entries != null && entries.elements.size() > 0) {
                        entries.encode(bitWriter);
                    }
                }
                // The extension block ends byte aligned, as decode reads it.
                bitWriter.align();
            }
        } else {
            throw new MreqException("errorCause");
        }
    }

}
