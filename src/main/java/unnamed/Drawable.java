package unnamed;

import com.pelmerel.microedition.location.Coordinates;

import javax.microedition.lcdui.Graphics;

/**
 * An object that can be drawn, placed and selected,
 * and that has coordinates.
 *
 */
public interface Drawable
{
  public void paint(Graphics g);

  /**
   * Whether the point x, y lies within this object.
   */
  public boolean contains(int x, int y);

  public void setPosition(int x, int y);

  public boolean overlaps(int x, int y);

  public boolean isEnabled();

  public void setVisible(boolean visible);

  public void setSelected(boolean b);

  public boolean isSelected();

  /**
   * The geographic position this object stands for.
   */
  public Coordinates getCoordinates();

  /**
   * Attaches an arbitrary object; getData returns it.
   */
  public void setData(Object o);

  public Object getData();

  public void refresh();
}
