/*
 * Base for messages compared by an int key. The key defaults to -999 when none is given.
 */
package unnamed;

public abstract class IntKeyedItem extends Message2
{
  public transient int key;

 public IntKeyedItem()
  {
    key = -999;
  }

 public IntKeyedItem(int Key)
  {
    key = Key;
  }

  public boolean equals(Object object)
  {
    return (key == ((IntKeyedItem)object).key);
  }

  public String toString()
  {
    return null;
  }
}
