package unnamed;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;
import com.pelmerel.microedition.location.services.MapLayer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  A map marker that is placed on a point of interest on a MapLayer
 *
 */


public final class MapMarker implements Drawable {
    /**
     * unhighlighted image for the marker.
     */
    public Image image = null;
    /**
     * The value 3 is Graphics.HCENTER (1) | Graphics.VCENTER (2), which centres the image on (x,
     * y).
     */
    public int imageAnchor = 3; // The HCENTER | VCENTER anchor point by default

    /**
     * The image to use when the marker is selected.
     */
    public Image selectedImage = null;
    public int selectedAnchor = 3; // The HCENTER | VCENTER anchor point by default

    /**
     * Image used when the image is highlighted.
     */
    public Image highlightedImage = null;
    public int highlightedAnchor = 3; // The HCENTER | VCENTER anchor point by default

    // The actual pixel positions of the marker in client coordinate space
    public int x, y;

    public MapLayer layer;

    // Geographical position of the marker
    /**
     * Coordinates of the marker on the map.
     */
    public Coordinates coordinates;

    /**
     * Selected wins over highlighted when paint() picks the image, so a marker that is both draws
     * its selected form.
     */
    public boolean selected;

    public boolean highlighted;

    public Object data;

    //  The font to use in drawing the text bubble
    public Font font;

    public TextBubble bubble;

    private boolean enabled;

    /**
     * Layer, coordinates and name are required; a null one throws before any field is set.
     */
    public MapMarker(MapLayer layer, Coordinates coordinates, boolean visible, String name, boolean isEnabled) {
        if (coordinates == null || layer == null || name == null) {
            throw new NullPointerException();
        }
        this.coordinates = coordinates;
        this.enabled = isEnabled;
        this.layer = layer;
        font = SystemConfiguration.smallFont;
        // The bubble is wrapped to 6 pixels less than the layer width, so a highlighted label
        // always fits across the layer.
        bubble = new TextBubble(name, font, this.layer.getWidth() - 6);
        // This must run last, because refresh() needs both layer and coordinates set to compute x
        // and y.
        refresh();
    }

    /**
     * Draws the marker and, when highlighted, its text bubble.
     */
    public void paint(Graphics g) {
        if (selected) {
            if (selectedImage != null) {
                g.drawImage(selectedImage, x, y, selectedAnchor);
            } else {
                g.setColor(0x0000FF00);
                g.fillArc(x - 5, y - 5, 10, 10, 0, 360);
            }
        } else if (highlighted) {
            if (highlightedImage != null) {
                g.drawImage(highlightedImage, x, y, highlightedAnchor);
            } else {
                g.setColor(0x00ff0000);
                g.fillArc(x - 5, y - 5, 10, 10, 0, 360);
            }
        } else {
            if (image != null) {
                g.drawImage(image, x, y, imageAnchor);
            } else {
                g.setColor(0xff);
                g.fillArc(x - 5, y - 5, 10, 10, 0, 360);
            }
        }

        // The bubble is drawn for highlighted markers even when they are also selected.
        if (highlighted) {
            int x_pos = x, y_pos = y;
            // Check to see if we are going to go off the edge with our label
            if (x + bubble.width > layer.getWidth()) {
                x_pos = -bubble.width + layer.getWidth() - 3;
            }
            if (y + bubble.height > layer.getHeight()) {
                y_pos = -bubble.height + layer.getHeight() - 3;
            }

            bubble.paint(g, x_pos, y_pos, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Sets the marker image and the anchor.
     *
     */
    public void setIcon(Image img, int anchor) {
        if (img != null) {
            this.image = img;
            imageAnchor = anchor;
        }
    }

    /** Sets the selected marker image and the anchor.
     *
     */
    public void setSelectedIcon(Image img, int anchor) {
        if (img != null) {
            selectedImage = img;
            selectedAnchor = anchor;
        }
    }

    /**
     * Sets the highlighted marker image and the anchor
     *
     */
    public void setHighlightedIcon(Image img, int anchor) {
        if (img != null) {
            highlightedImage = img;
            highlightedAnchor = anchor;
        }
    }

    /**
     * Check if a pixel is at the marker position.
     *
     */
    public boolean overlaps(int _x, int _y) {
        if (imageAnchor == (Graphics.HCENTER | Graphics.VCENTER)) {

            int w, h;
            if (image != null) {
                w = image.getWidth() / 2;
                h = image.getHeight() / 2;
            } else {
                w = 5;
                h = 5;
            }

            if (_x <= x + w && _x >= x - w && _y <= y + h && _y >= y - h) {
                return true;
            }
            return false;
        } else if (imageAnchor == (Graphics.LEFT | Graphics.BOTTOM) && image != null) {
            if (_x <= x + image.getWidth() && _x >= x && _y <= y && _y >= y - image.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     *Check if the point is currently visible on the area
     * @param width 
     * @param height 
     * @return Boolean
     */

    public boolean contains(int width, int height) {
        if (x >= 0 && y >= 0 && x <= width && y <= height) {
            return true;
        }
        return false;
    }

    /**Moves the marker by the given offset in
     * pixel coordinates
     * 
     * @param x  The horizontal offset in pixels
     * @param y  The vertical offset in pixels
     */

    public void setPosition(int x, int y) {
        this.x += x;
        this.y += y;
    }

    /**
     * Sets the visibility of the highlighted image of a <code>MapMarker</code>.
     * @param visible
     */
    public void setVisible(boolean visible) {
        this.highlighted = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the <code>Coordinates</code> of the 
     * <code>MapMarker</code> on
     * the <code>Map</code>.
     * @return Coordinates
     */
    public Coordinates getCoordinates() {
        return coordinates;
    }

    /**
     * Sets the data associated with the <code>MapMarker</code>.
     * The associated data will not be used by the <code>MapMarker</code> .
     * @param data
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Returns the data associated with the <code>MapMarker</code>.
     */
    public Object getData() {
        return data;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Recomputes the pixel position from the geographical coordinates.
     */
    public void refresh() {
        int[] point = this.layer.transformToImageCoordinates(coordinates);
        this.x = point[0];
        this.y = point[1];
    }
}

// End of File
