package unnamed;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.services.MapLayer;
import com.pelmerel.microedition.location.services.RectangleGeographicArea;
import com.pelmerel.microedition.location.services.ServiceException;

import javax.microedition.lcdui.Graphics;

/**
 * An overlay that draws a rectangular area selected on a map layer.
 * The two corners are kept both as WGS84 coordinates and as image
 * coordinates, so the rectangle can follow the map as it scrolls.
 */
public final class MapAreaOverlay implements Drawable {

	/**
	 * The layer converts between WGS84 and image coordinates in both directions, so every corner
	 * update depends on it.
	 */
	private MapLayer layer;

	private Coordinates startCoords;
	private Coordinates endCoords;

	private int[] startImageCoords;
	private int[] endImageCoords;
	private Object area;
	
	private int rectX, rectY, rectWidth, rectHeight;


	/**
	 * Construct.
	 *
	 * @param layer  MapLayer
	 * @param area  RectangleGeographicArea, may be null
	 */
	public MapAreaOverlay(MapLayer layer, RectangleGeographicArea area) {
	
	   // Retain reference to layer so we can compute image coords
	   this.layer = layer;
	   
	   // So we can get coords from pixels
	   MapLayerSingleton.getInstance(layer.getWidth(), layer.getHeight(), layer);

	   // If we had an area, extract its coordinates
	   if (area != null) {
		   // Kept as given so getData returns it unchanged until a start corner is set again.
		   this.area = area;
		   this.startCoords = area.getCoordinates()[0];
		   this.endCoords = area.getCoordinates()[1];
		   // Computes the image corners from the two WGS84 corners, then the rectangle.
		   refresh();
	   }
	}	
	
	
	public final Coordinates getCoordinates(){return null;}
	
	
		public final boolean overlaps(int x, int y) {return false;}
		
	/*
	 * Draws the geographic area overlay.
	 *
	 * @param g  Graphics
	 */
	public final void paint(Graphics g) {

		// Don't draw a rectangle if there's no size
		if (rectWidth != 0 || rectHeight != 0) {
	
			g.setColor(0);
			g.drawRect(rectX, rectY, rectWidth, rectHeight);
		}
	}
	
	
	/**
	 * This is actually used as an add. Adds the given offset to the
	 * image coordinates of each corner.
	 *
	 * @param x  int
	 * @param y  int
	 */
	public final void setPosition(int x, int y) {
		// A corner that has not been set yet is left alone.
		if (startImageCoords != null) {
			startImageCoords[0] += x;
			startImageCoords[1] += y;
		}
		if (endImageCoords != null) {
			endImageCoords[0] += x;
			endImageCoords[1] += y;
		}
		updateRect();
	}
	
	
	public final boolean contains(int x, int y) {
		return true;
	}
	
	
	public final boolean isSelected() {
		return false;
	}

	public final boolean isEnabled() {
		return false;
	}

	public final void setVisible(boolean b) {
	}
	
	
	
	public final void setSelected(boolean isSelected) {
	}
	
	
	public final Object getData() {
		// The area is rebuilt lazily, only once both corners are known and setData or
		// setStartCoords has cleared it.
		if (area == null && startCoords != null && endCoords != null) {
			try {
				// If construction throws ServiceException, area stays null and null is returned.
				area = new RectangleGeographicArea(startCoords, endCoords);
			} catch (ServiceException e) {
			}
		}
    return area;
	}
	
	public final void setData(Object obj) {
		this.area = obj;
	}
	
	
	public final void refresh() {
		if (this.startCoords != null && this.endCoords != null) {
			// Maps each WGS84 corner back to image pixels, so the rectangle follows the current
			// map view.
			this.startImageCoords = layer.transformToImageCoordinates(this.startCoords);
			this.endImageCoords = layer.transformToImageCoordinates(this.endCoords);
			updateRect();
		}
	
	}
	
    /** End point on image for the rectangle that defines the area geographically.
     * @param endCoords int[2] of image coordinates.
     */
    public final void setEndCoords(int[] endCoords) {
       // The array is stored as passed, not copied, so setPosition also changes the caller's
       // array.
       this.endImageCoords = endCoords;
       /** Set WGS84 coordinate to that corresponding to the image point. */
       this.endCoords = layer.transformToWGS84Coordinates(endCoords[0], endCoords[1]);
       updateRect();
    }


    /** Start point on image for the rectangle that defines the area geographically. */
    public final void setStartCoords(int[] startCoords) {
		// The array is stored as passed, and the rectangle is only recomputed once the end corner
		// is set.
		this.startImageCoords = startCoords;
		
		/** Set WGS84 coordinate to that corresponding to the image point. */
		this.startCoords = layer.transformToWGS84Coordinates(startCoords[0], startCoords[1]);
		// Clears the cached area so getData rebuilds it from the new corners.
		this.area = null;
	}
	
	
	/*
		* Update rectangle to view.
		*/
	private void updateRect() {
		// There is no rectangle until both corners are known.
		if (this.startImageCoords == null || this.endImageCoords == null) {
			return;
		}
		// Compute bounds
		if (this.startImageCoords[0] > this.endImageCoords[0]) {
			// Orders the corners so that width and height are never negative, whichever way the
			// user dragged.
			rectX = this.endImageCoords[0];
			rectWidth = this.startImageCoords[0]-rectX;
		} else {
			rectX = this.startImageCoords[0];
			rectWidth = this.endImageCoords[0] - rectX;		
		}
		
		if (this.startImageCoords[1] > this.endImageCoords[1]) {
			rectY = this.endImageCoords[1];
			rectHeight = this.startImageCoords[1] - rectY;
		} else {
			rectY = this.startImageCoords[1];
			rectHeight = this.endImageCoords[1] - rectY;			
		
		}
	}
}
