/*
 * Parse error coded "INVE", or "IEC" plus the subscript, for example "IEC3", given with the
 * reader.
 */
package unnamed;

public final class IecElement extends ParseException {
    public IecElement() {
        super("INVE");
    }

    public IecElement(BitReader bitReader, int subscript) {
        super(bitReader, "IEC" + subscript);
    }
}

// End of File
