package unnamed;

import java.util.Vector;

/**
 * A simple Vector-based list
 * that keeps track of the
 * element count (number of
 * add() calls since creation).
 */
public final class CountedList {
  private transient Vector items;
  private transient int count = 0;

  public CountedList() {
    items = new Vector();
  }

  public CountedList(int initialSize) {
    items = new Vector(initialSize);
  }
  
  /**
   * Add a new element to the list
   * and increase element count
   */
  public final void add(Object obj) {
    count++;
    items.addElement(obj);
  }

  public final Object get(int index) {
    return items.elementAt(index);
  }

  public final Object set(int index, Object obj) {
    Object old = items.elementAt(index);
    items.setElementAt(obj, index);
    return old;
  }

  /**
   * Get current exact list size
   */
  public final int size() {
    return items.size();
  }

  public final boolean isEmpty() {
    return items.isEmpty();
  }
}
