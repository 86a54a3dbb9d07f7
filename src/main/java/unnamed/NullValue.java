/*
 * Provides a shared INSTANCE of an element whose text form is NULL.
 */
package unnamed;

public final class NullValue extends Message2 {
    public static final NullValue INSTANCE = new NullValue();

    public final String toString() {
        return "NULL";
    }
}
