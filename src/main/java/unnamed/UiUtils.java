package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * helper class to draw stuff
 *
 */

public final class UiUtils {

  /** Create a one pixel high, half transparent dark strip */
  public static Image createBlankImage(int width) {
    int rgbData[] = new int[width];
    for (int i = 0; i < rgbData.length; ++i) {
      rgbData[i] = 0x80101010;
    }
    return Image.createRGBImage(rgbData, width, 1, false);
  }

  /** Create a half transparent rounded rectangle image */
  public static Image createRoundedImage(int width, int height) {
    // The image is first drawn white with a black rounded rectangle. Pixels left pure white are
    // the corners outside it.
    Image i = Image.createImage(width, height);
    Graphics g = i.getGraphics();
    g.setColor(0x00FFFFFF);
    g.fillRect(0, 0, width, height);
    g.setColor(0x00000000);
    g.fillRoundRect(0, 0, width, height, 10, 10);
    g.setColor(0x00101010);
    int[] array = new int[width * height];
    i.getRGB(array, 0, width, 0, 0, width, height);
    for (int c = 0; c < array.length; c++) {
      // Corners become fully transparent, and every other pixel keeps its colour at alpha 0x80.
      if (array[c] == 0xFFFFFFFF) {
        array[c] = 0x00FFFFFF;
      } else {
        array[c] &= 0x80FFFFFF;
      }
    }
    i = Image.createRGBImage(array, width, height, true);
    return i;
  }

  /**
   * The method splits the textString according to the supplied font and width
   *
   * @param str
   * @param font
   * @param width
   * @return a String array containing the string split into seperate lines
   */
  public static String[] wrapText(String str, Font font, int width) {
    Vector v = new Vector();
    int s = 0;
    int e = 0;

    // Each pass takes one line off the front of str. A newline ends a line early and is dropped.
    while (str.length() > 0) {
      int currentWordWidth = 0;
      boolean forcedInsert = false;

      e = -1;
      int sl = str.length();

      for (int i = 0; i < sl; i++) {
        if (str.charAt(i) == '\n') {
          e = i;
          forcedInsert = true;
          break;
        }
        if (str.charAt(i) == ' ') {
          currentWordWidth = currentWordWidth + font.charWidth(str.charAt(i));
          e = i;
        } else {
          currentWordWidth = currentWordWidth + font.charWidth(str.charAt(i));
          // A line breaks at the last space seen. With no space, it breaks before the character
          // that overflows.
          if (currentWordWidth > width) {
            if (e == -1) {
              e = i - 1;
            }
            break;
          }
        }
        if (i == (sl - 1)) {
          e = i;
        }
      }

      v.addElement(str.substring(s, e + ((forcedInsert) ? 0 : 1)));
      forcedInsert = false;
      if (sl > e) {
        str = str.substring(e + 1);
      }
    }
    String[] lines = new String[v.size()];
    v.copyInto(lines);
    return lines;
  }

  /**
   * show Alert on Display D
   *
   * @param message
   * @param ms
   * @param nextDisplay
   * @param display
   */
  public static void showAlert(String message, int ms, Displayable nextDisplay, Display display) {
    try {
      if (display == null) {
        return;
      }

      Alert alert = new Alert(message);
      alert.setString(message);
      alert.setTimeout(ms);

      if (nextDisplay != null) {
        display.setCurrent(alert, nextDisplay);
      } else {
        Displayable current = display.getCurrent();
        // When an alert is already showing, no return screen is given, so the display falls back
        // to its default.
        if (!(current instanceof Alert)) {
          display.setCurrent(alert, current);
        } else {
          display.setCurrent(alert);
        }
      }
    } catch (IllegalArgumentException iae) {
      LogScreen.getInstance().log(0, "ShowAlert threw Exception " + iae);
    }
  }

}

// End of File
