/*
 * Draws a polyline, or a closed polygon, over a map layer. Geographic coordinates in
 * coordinateList are the source of truth: refresh turns each one, and the marker coordinate, into
 * image positions through the map layer. paint builds a cached drawPoints list from the points,
 * then the marker, then the first point again when closed, and rebuilds it only when dirty is set.
 * addPoint and setMarker take image positions and record both the geographic and screen forms.
 * setPosition shifts only the screen forms.
 */
package unnamed;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.services.MapLayer;
import com.pelmerel.microedition.location.services.PolygonGeographicArea;
import com.pelmerel.microedition.location.services.ServiceException;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Screen points are stored as fixed point values with 8 fractional bits.
public final class PolygonOverlay implements Drawable {

    private MapLayer mapLayer;
    private PointList points;
    private Object userObject;
    private boolean closed;
    private Vector coordinateList;
    private Coordinates markerCoordinate;
    /**
     * Drawn after the last vertex, so the line runs from the final point to the marker and, when
     * closed, on to the first point.
     */
    private Point marker;
    private boolean dirty;
    /**
     * Cache of the points in drawing order; it is rebuilt only when it is null or dirty is set.
     */
    private PointList drawPoints;

    public final void paint(final Graphics graphics) {
        if(this.drawPoints == null || this.dirty) {
            // The two extra slots make room for the marker and the repeated first point.
            this.drawPoints = new PointList(this.points.count + 2);
            for(int i = 0; i < this.points.count; ++i) {
                this.drawPoints.add(this.points.elements[i]);
            }
            if(this.marker != null) {
                this.drawPoints.add(this.marker);
            }
            if(this.closed) {
                this.drawPoints.add(this.points.elements[0]);
            }
            this.dirty = false;
        }
        // A single point draws nothing, because a line needs two ends.
        if(this.drawPoints.count > 1) {
            graphics.setColor(0);
            drawPolyline(this.drawPoints, graphics);
        }
    }

    private static void drawPolyline(final PointList pointList, final Graphics graphics) {
        if(pointList.count < 2) {
            return;
        }
        for(int i = 1; i < pointList.count; ++i) {
            final Point point = (Point) pointList.elements[i - 1];
            final Point point2 = (Point) pointList.elements[i];
            // Consecutive equal points are skipped. Shifting right by 8 drops the fraction, so
            // 0x1280 (4736) draws at pixel 18.
            if(point.x != point2.x || point.y != point2.y) {
                graphics.drawLine(point.x >> 8, point.y >> 8, point2.x >> 8, point2.y >> 8);
            }
        }
    }

    /**
     * Moves every screen point and the marker by whole pixels in fixed point form, so a dx of 3
     * adds 768. coordinateList is left as it is, so a later refresh rebuilds the points from the
     * map layer and drops this shift.
     */
    public final void setPosition(final int dx, final int dy) {
        for(int i = 0; i < this.points.count; ++i) {
            ((Point) this.points.elements[i]).x += dx << 8;
            ((Point) this.points.elements[i]).y += dy << 8;
        }
        if(this.marker != null) {
            this.marker.x += dx << 8;
            this.marker.y += dy << 8;
        }
    }

    /**
     * These Drawable methods return constants and ignore their arguments: no coordinate, never
     * overlapping, always containing, and visibility and selection changes have no effect.
     */
    public final Coordinates getCoordinates() {
        return null;
    }

    public final boolean overlaps(final int x, final int y) {
        return false;
    }

    public final boolean contains(final int x, final int y) {
        return true;
    }

    public final void setVisible(final boolean visible) {
        return;
    }

    public final boolean isSelected() {
        return false;
    }

    public final void setSelected(final boolean selected) {
        return;
    }

    public final Object getData() {
        return this.userObject;
    }

    /**
     * Needs at least three coordinates. It returns null for fewer, or when building the area
     * throws ServiceException.
     */
    public final PolygonGeographicArea toPolygonArea() {
        if(this.coordinateList != null && this.coordinateList.size() > 2) {
            try {
                final Coordinates[] array = new Coordinates[this.coordinateList.size()];
                this.coordinateList.copyInto(array);
                return new PolygonGeographicArea(array, 0.0f);
            } catch(ServiceException ex) {
                return null;
            }
        }
        return null;
    }

    public final void setData(final Object userObject) {
        this.userObject = userObject;
    }

    public final boolean isEnabled() {
        return false;
    }

    public final void refresh() {
        // A new list replaces points, so its contents come only from coordinateList; dirty then
        // makes paint rebuild drawPoints.
        this.points = new PointList(this.points.count);
        for(int i = 0; i < this.coordinateList.size(); ++i) {
            final int[] transformToImageCoordinates = this.mapLayer.transformToImageCoordinates((Coordinates) this.coordinateList.elementAt(i));
            this.points.add(new Point(transformToImageCoordinates[0] << 8, transformToImageCoordinates[1] << 8));
        }
        if(this.markerCoordinate != null) {
            final int[] imageCoordinates = this.mapLayer.transformToImageCoordinates(this.markerCoordinate);
            this.marker = new Point(imageCoordinates[0] << 8, imageCoordinates[1] << 8);
        }
        this.dirty = true;
    }

    /**
     * Takes an image position and stores its geographic form for refresh and its fixed point form
     * for drawing. dirty is set only when the marker is first created.
     */
    public final void setMarker(final int[] array) {
        this.markerCoordinate = this.mapLayer.transformToWGS84Coordinates(array[0], array[1]);
        if(this.marker == null) {
            this.marker = new Point();
            this.dirty = true;
        }
        this.marker.x = array[0] << 8;
        this.marker.y = array[1] << 8;
    }

    /**
     * Appends to both lists, so coordinateList and points keep the same order and count.
     */
    public final void addPoint(final int[] array) {
        this.coordinateList.addElement(this.mapLayer.transformToWGS84Coordinates(array[0], array[1]));
        this.points.add(new Point(array[0] << 8, array[1] << 8));
        this.dirty = true;
    }

    public PolygonOverlay(final MapLayer mapLayer, final Coordinates[] array, final boolean closed) {
        this.points = new PointList(3);
        this.coordinateList = new Vector(3);
        this.dirty = true;
        this.mapLayer = mapLayer;
        MapLayerSingleton.getInstance(mapLayer.getWidth(), mapLayer.getHeight(), mapLayer);
        this.closed = closed;
        // With a null array the overlay starts empty and refresh is not called.
        if(array != null) {
            for(int i = 0; i < array.length; ++i) {
                this.coordinateList.addElement(array[i]);
            }
            this.refresh();
        }
    }
}
