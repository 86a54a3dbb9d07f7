package unnamed;

/**
 * A list of points that grows as points are added; elements[0..count) hold them.
 */
public final class PointList {
    public int count;
    public Object[] elements;

    public PointList(int capacity) {
        elements = new Object[Math.max(1, capacity)];
    }

    public void add(Object point) {
        if (count == elements.length) {
            Object[] more = new Object[2 * count];
            System.arraycopy(elements, 0, more, 0, count);
            elements = more;
        }
        elements[count++] = point;
    }
}
