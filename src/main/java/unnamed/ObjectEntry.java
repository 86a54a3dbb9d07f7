package unnamed;

/**
 * An entry of an ObjectHolder.
 */
public final class ObjectEntry {
}
