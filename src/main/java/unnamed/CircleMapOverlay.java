/*
 * Draws a circle on a map layer as an outlined arc and keeps its centre and one edge point both as
 * map coordinates and as image pixel positions. setCenterImage and setRadiusImage take pixel
 * positions and convert them to coordinates. refresh converts the coordinates back to pixels after
 * the map changes, and setPosition shifts both pixel points by a pan offset. updateArc turns the
 * two pixel points into the bounding box that paint draws, and getData builds a circular area from
 * the two coordinates on demand and keeps it until the centre moves.
 */
package unnamed;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.services.CircleGeographicArea;
import com.pelmerel.microedition.location.services.MapLayer;
import com.pelmerel.microedition.location.services.ServiceException;

import javax.microedition.lcdui.Graphics;

public final class CircleMapOverlay implements Drawable {
    private MapLayer mapLayer;

    private Object area;
    private int arcX;
    private int arcY;
    private int arcWidth;
    private int arcHeight;

    private Coordinates centerCoordinates;
    private int[] centerImage;
    private Coordinates radiusCoordinates;
    private int[] radiusImage;

    public CircleMapOverlay(MapLayer mapLayer, CircleGeographicArea data) {
        this.mapLayer = mapLayer;

        // The shared layer instance is obtained with this layer's size. The returned value is not
        // kept.
        MapLayerSingleton.getInstance(mapLayer.getWidth(), mapLayer.getHeight(), mapLayer);

        if (data != null) {
            this.area = data;
            updateArc();
            refresh();
        }
    }

    public final void paint(Graphics g) {
        // Width and height stay zero until updateArc has computed a non-zero radius, so nothing is
        // drawn before then.
        if (this.arcWidth != 0 || this.arcHeight != 0) {
            g.setColor(0);
            // Colour 0 is black, and a 0 to 360 degree arc inside the square bounding box draws
            // the full circle.
            g.drawArc(this.arcX, this.arcY, this.arcWidth, this.arcHeight, 0, 360);
        }
    }

    public final void setPosition(int deltaX, int deltaY) {
        if (centerImage != null) {
            centerImage[0] += deltaX;
            centerImage[1] += deltaY;
        }
        if (radiusImage != null) {
            radiusImage[0] += deltaX;
            radiusImage[1] += deltaY;
        }
        // updateArc reads both pixel points, so both must already be set before a pan.
        updateArc();
    }

    public final Coordinates getCoordinates() {
        return centerCoordinates;
    }

    /**
     * Not implemented for this overlay
     */
    public final boolean overlaps(int x, int y) {
        return false;
    }

    /**
     * Not implemented for this overlay
     */
    public final boolean contains(int x, int y) {
        return true;
    }

    /**
     * Not implemented for this overlay
     */
    public final boolean isSelected() {
        return false;
    }

    /**
     * Not implemented for this overlay
     */
    public final void setVisible(boolean visible) {
    }

    /**
     * Not implemented for this overlay
     */
    public final void setSelected(boolean selected) {
    }

    public final Object getData() {
        if (area == null) {
            if (centerCoordinates != null && this.radiusCoordinates != null) {
                try {
                    // The radius is the map distance from centre to edge, truncated to an int. If
                    // a ServiceException is thrown, area stays null, so this call returns null and
                    // the next call tries again.
                    area = new CircleGeographicArea(centerCoordinates, (int) centerCoordinates.distance(this.radiusCoordinates), 0.0f);
                } catch (ServiceException e) {}
            }
        }
        return area;
    }

    public final void setData(Object data) {
        this.area = data;
    }

    /**
     * Not implemented for this overlay
     */
    public final boolean isEnabled() {
        return false;
    }

    public final void refresh() {
        if (centerCoordinates != null && radiusCoordinates != null) {
            centerImage = mapLayer.transformToImageCoordinates(centerCoordinates);
            radiusImage = mapLayer.transformToImageCoordinates(radiusCoordinates);
            updateArc();
        }
    }

    public final void setRadiusImage(int[] imageLoc) {
        this.radiusImage = imageLoc;
        // The new edge point changes only the drawn arc. The cached area is not cleared here.
        radiusCoordinates = mapLayer.transformToWGS84Coordinates(imageLoc[0], imageLoc[1]);
        updateArc();
    }

    public final void setCenterImage(int[] imageLoc) {
        this.centerImage = imageLoc;
        this.centerCoordinates = mapLayer.transformToWGS84Coordinates(imageLoc[0], imageLoc[1]);
        // Clearing area makes the next getData rebuild the circle around the new centre. The arc
        // itself is recomputed on the next setRadiusImage, setPosition or refresh.
        area = null;
    }

    private void updateArc() {
        int deltaX = centerImage[0] - radiusImage[0];
        int deltaY = centerImage[1] - radiusImage[1];

        if (deltaX != 0 || deltaY != 0) { // zero radius keeps the previous arc
            // Example: centre (100,100) and edge (103,104) give deltas -3 and -4, so the radius is
            // 5 and the bounding box starts at (95,95) and is 10 by 10.
            int radius = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            this.arcX = centerImage[0] - radius;
            this.arcY = centerImage[1] - radius;
            this.arcWidth = radius * 2;
            this.arcHeight = radius * 2;
        }
    }
}
