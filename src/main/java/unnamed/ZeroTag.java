/*
 * The constructor ignores its argument, and loading the class builds three instances.
 */
package unnamed;

public final class ZeroTag {

    public ZeroTag(final int n) {
    }

    static {
        new ZeroTag(0);
        new ZeroTag(0);
        new ZeroTag(0);
    }
}
