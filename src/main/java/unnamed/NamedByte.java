/*
 * Pairs a copy of a name with a code cut to its low 8 bits; for example, 300 becomes 44.
 */
package unnamed;

public final class NamedByte {
    public byte code;
    public String name;

    public NamedByte(int c, String n) {
        this.code = (byte) c;
        this.name = new String(n);
    }
}
