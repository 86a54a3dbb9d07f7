/*
 * Holds an Image and a RectangleGeographicArea together as two public mutable fields, with no
 * behaviour.
 */
package unnamed;

import com.pelmerel.microedition.location.services.RectangleGeographicArea;

import javax.microedition.lcdui.Image;

/**
 * Represents an image/bounds pair.
 * 
 */
public final class MapOverlay {

    public Image image;
    public RectangleGeographicArea area;

}
