/*
 * Holds sixteen entry slots in a public array, all null at creation.
 */
package unnamed;

public final class ObjectHolder {
    public ObjectEntry[] entries = new ObjectEntry[16];
}
