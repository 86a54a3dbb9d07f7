/*
 * Base for choice values that keeps the selected tag and its value together. equals requires the
 * same tag and then equal values, and a null value equals only another null value.
 */
package unnamed;

public abstract class TaggedValue extends Message2 {
    public transient int tag = 0;
    public transient Message2 value = null;

    public final void set(int t, Message2 v) {
        tag = t;
        value = v;
    }

    public boolean equals(Object obj) {
        // Null and values of other types are never equal.
        if (!(obj instanceof TaggedValue)) {
            return false;
        }
        TaggedValue o = (TaggedValue) obj;
        if (tag != o.tag) {
            return false;
        }
        return value == null ? o.value == null : value.equals(o.value);
    }
}
