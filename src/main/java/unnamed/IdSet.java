/*
 * Keeps a name and an int array. Each add or remove copies the values into a new array one slot
 * longer or shorter. write and read move the name and values through a stream; id is not part of
 * that stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Generic Id List Class.
 */
public final class IdSet
{
  public int id = -1;
  public String name = null;
  public int[] values = new int[0];

  public void addValue(int value)
  {
    int[] tmp = new int[values.length + 1];
    System.arraycopy(values, 0, tmp, 0, values.length);
    tmp[values.length] = value;
    values = tmp;
  }

  /**
   * Only the first matching entry is removed. addValue allows duplicates, so any further copies
   * stay.
   */
  public boolean removeValue(int value)
  {
    for (int i = 0; i < values.length; i++)
    {
      if (values[i] == value)
      {
        int[] tmp = new int[values.length - 1];
        System.arraycopy(values, 0, tmp, 0, i);
        System.arraycopy(values, i + 1, tmp, i, values.length - i - 1);
        values = tmp;
        return true;
      }
    }
    return false;
  }

  public boolean containsValue(int value)
  {
    for (int i = 0; i < values.length; i++)
    {
      if (values[i] == value) return true;
    }
    return false;
  }

  public void write(OutputStream out) throws IOException
  {
    DataOutputStream dos = new DataOutputStream(out);
    // The stream layout is a UTF name, a short count, then one int per value. read expects the
    // same order, and the signed short limits the count to 32767.
    dos.writeUTF(name);
    dos.writeShort(values.length);
    for (int i = 0; i < values.length; i++)
    {
      dos.writeInt(values[i]);
    }
  }

  public void read(InputStream in) throws IOException
  {
    DataInputStream dis = new DataInputStream(in);
    name = dis.readUTF();
    int size = dis.readShort();
    values = new int[size];
    for (int i = 0; i < size; i++)
    {
      values[i] = dis.readInt();
    }
  }
}
