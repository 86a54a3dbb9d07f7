package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

import unnamed.MapOverlay;
import unnamed.NetworkRequestListener;
import unnamed.PendingRequest;
import unnamed.RequestQueue;
import unnamed.StudioMessageCodec;
import unnamed.TrigMath;

/**
 * A pan-able/zoom-able map layer backed by a network mapping service.
 */
public class StaticMapLayer extends MapLayer implements NetworkRequestListener {
	private int width;
	private int height;
	private int zoomLevel;
	private RectangleGeographicArea viewArea;
	private int offsetX = 0;
	private int offsetY = 0;
	private MapOverlay mapImage;
	private PendingRequest request;
	private String label;
	private TimerTask refreshTask;

	private MapServiceListener listener;
	private ProviderInfo providerInfo;

	// prevent excessive loading
	private Timer timer = new Timer();
	private boolean dirty = false;

	/**
	 * Create new map service instance with given properties
	 * 
	 * @param listener
	 *            notified whenever the map changes
	 * @param providerInfo
	 *            provider information
	 */
	public StaticMapLayer(int width, int height, int zoomLevel,
			MapServiceListener listener, GeographicArea rawCoordinates,
			Coordinates adjustedCoordinates, ProviderInfo providerInfo)
			throws ServiceException {
		this.width = width;
		this.height = height;
		this.zoomLevel = zoomLevel;
		this.listener = listener;
		this.providerInfo = providerInfo;

		validateProviderProperties();

		GeographicArea boundaries = MapController.determineBoundaries(
				rawCoordinates, null, adjustedCoordinates, null, providerInfo);

		try {
			// If the bounding box cannot be built, viewArea stays null and the first request is
			// sent with a null area.
			viewArea = boundaries.getBoundingBox(0);
		} catch (ServiceException e) {
		}

		requestImage(viewArea, adjustedCoordinates, null);
	}

	/**
	 * Render map service to the screen.
	 */
	public void renderMap(Object graphics2D, boolean waitUntilReady)
			throws ServiceException {
		if (!(graphics2D instanceof Graphics)) {
			throw new ServiceException("Cannot render on:" + graphics2D);
		}
		Graphics g = (Graphics) graphics2D;

		if (mapImage != null && mapImage.image != null) {
			g.drawImage(mapImage.image, offsetX, offsetY, Graphics.TOP
					| Graphics.LEFT);
		} else if (waitUntilReady) {
			// Blocks the caller while a request is pending, until networkRequestCompleted calls
			// notify. An interrupt ends the wait, and nothing is drawn if the image is still absent.
			synchronized (this) {
				try {
					while (request != null) {
						wait();
					}
				} catch (InterruptedException e) {
				}
			}

			if (mapImage != null && mapImage.image != null) {
				g.drawImage(mapImage.image, offsetX, offsetY, Graphics.TOP
						| Graphics.LEFT);
			}
		}

		// The status label is drawn over the top-left corner of the map as white text on a blue
		// box sized to the text.
		// Read once: the response handler may clear it meanwhile.
		String label = this.label;
		if (label != null) {
			g.setColor(0, 0, 255);
			g.setFont(SystemConfiguration.smallFont);
			g.fillRect(0, 0, g.getFont().stringWidth(label), g.getFont()
					.getHeight());
			g.setColor(0xFFFFFF);
			g.drawString(label, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Convert relative coordinates on image to absolute WGS84 coordinates, if
	 * possible.
	 * 
	 * @param x
	 *            horizontal location
	 * @param y
	 *            vertical location
	 */
	public Coordinates transformToWGS84Coordinates(int x, int y) {
		try {
			// Coordinates are taken from the view area after any pending pan has been folded into
			// it.
			refreshViewArea();
		} catch (ServiceException e) {
			return null;
		}

		double longitude = pixelXToLongitude(x, viewArea);
		// Row 0 maps straight to the north-east corner's latitude, the top edge, rather than going
		// through the projection.
		double latitude = y != 0 ? pixelYToLatitude(y, viewArea) : viewArea
				.getCoordinates()[1].getLatitude();
		return new Coordinates(latitude, longitude, 0);
	}

	/**
	 * Inverse of the y mapping in transformToImageCoordinates. The scale is pixels per radian of
	 * the view's longitude span, so 360 px across a 1-degree span gives about 20626 px per radian.
	 */
	private double pixelYToLatitude(int y, RectangleGeographicArea area) {
		Coordinates[] coordinates = area.getCoordinates();
		double longitude = (coordinates[1].getLongitude() - coordinates[0]
				.getLongitude());
		// A view with zero longitude span divides by zero here and gives an infinite scale.
		double scale = getWidth() / Math.toRadians(longitude);
		int originY = (int) (scale * TrigMath.sinDegrees(coordinates[1]
				.getLatitude()));
		int pixelOffsetY = originY - y;
		// The result is the arcsine of the pixel distance from the equator over that scale, the
		// inverse of the sine projection. It is not a delta from the north edge, even though the
		// name suggests one.
		double deltaLatitude = TrigMath.arcsin(pixelOffsetY / scale);

		return Math.toDegrees(deltaLatitude);
	}

	private double pixelXToLongitude(int x, RectangleGeographicArea area) {
		Coordinates[] coordinates = area.getCoordinates();
		double longMin = coordinates[0].getLongitude();
		double longMax = coordinates[1].getLongitude();

		// Linear in longitude. With longitudes 10 to 11 on a 200 px image, x = 50 gives 10.25. x
		// may be negative or past the width when the view has been panned off the image.
		return longMin + x * (longMax - longMin) / getWidth();
	}

	/**
	 * Convert WGS84 coordinates to image coordinates of map service.
	 * 
	 * @param coordinates
	 *            absolute earth coordinates
	 */
	public int[] transformToImageCoordinates(Coordinates coordinates) {
		if (viewArea == null) {
			try {
				refreshViewArea();
			} catch (ServiceException e) {
				return null;
			}
		}

		Coordinates[] corners = viewArea.getCoordinates();
		Coordinates sw = corners[0];
		Coordinates ne = corners[1];
		double longitude = (ne.getLongitude() - sw.getLongitude());
		double longitudeDelta = coordinates.getLongitude() - sw.getLongitude();

		// The x result is truncated toward zero, so points just west of the view also land on
		// column 0.
		int x = (int) ((longitudeDelta / longitude) * getWidth());
		double scale = getWidth() / Math.toRadians(longitude);
		// The y formula is scale times the sine of the latitude, measured down from the north
		// edge. The same scale is used here and in pixelYToLatitude so the two conversions stay
		// consistent.
		int originY = (int) (scale * TrigMath.sinDegrees(ne.getLatitude()));
		int referenceY = (int) (scale * TrigMath.sinDegrees(coordinates
				.getLatitude()));
		int y = originY - referenceY;
		return new int[] { x, y };
	}

	/**
	 * Move the visible map area up, down, left, right by certain deltas, both
	 * on image and in absolute WGS84 coordinates.
	 * 
	 * @param deltaX
	 *            delta X on screen
	 * @param deltaY
	 *            delta Y on screen
	 * @throws ServiceException
	 */
	public void pan(int deltaX, int deltaY) throws ServiceException {
		// Panning is refused while an image request is outstanding. The offsets it would move are
		// reset to zero when that request completes.
		if (request == null) {
			offsetX -= deltaX;
			offsetY -= deltaY;
			// The geographic view is recomputed lazily, either on the next conversion or when the
			// delayed refresh runs.
			dirty = true;
			scheduleRefresh();
		} else {
			throw new ServiceException("Busy retrieving new image.");
		}
	}

	/**
	 * Rebuilds viewArea from the last loaded image's area and the current pixel offsets. It only
	 * does so while the dirty flag is set by pan and an image has loaded; until then the view
	 * stays the requested area.
	 */
	private void refreshViewArea() throws ServiceException {
		if (dirty && mapImage != null) {
			double minLong;
			double maxLong;
			double maxLat;
			double minLat;

			if (offsetX != 0) {
				// A positive offsetX means the image is drawn shifted right. The visible left edge
				// is therefore image column -offsetX, and the right edge is the image width minus
				// offsetX.
				minLong = pixelXToLongitude(-offsetX, mapImage.area);
				maxLong = pixelXToLongitude(mapImage.image.getWidth()
						- offsetX, mapImage.area);
			} else {
				minLong = mapImage.area.getCoordinates()[0].getLongitude();
				maxLong = mapImage.area.getCoordinates()[1].getLongitude();
			}

			if (offsetY != 0) {
				// Screen row 0 corresponds to image row -offsetY, which becomes the new northern
				// bound.
				maxLat = pixelYToLatitude(-offsetY, mapImage.area);
				minLat = pixelYToLatitude(mapImage.image.getHeight() - offsetY,
						mapImage.area);
			} else {
				maxLat = mapImage.area.getCoordinates()[1].getLatitude();
				minLat = mapImage.area.getCoordinates()[0].getLatitude();
			}

			viewArea = new RectangleGeographicArea(new Coordinates(minLat,
					minLong, 0), new Coordinates(maxLat, maxLong, 0));

			dirty = false;
		}
	}

	/**
	 * Rotate the map on screen. This functionality is not supported.
	 * 
	 * @param degrees
	 *            +clockwise or -counter clockwise
	 */
	public void rotate(int degrees) throws ServiceException {
		throw new ServiceException("Not supported.");
	}

	/**
	 * Check whether specified zoom level is valid.
	 * 
	 * @param level
	 */
	public boolean isValidZoomlevel(int level) {
		return true;
	}

	/**
	 * Zoom in on visible map area by certain delta (positive or negative)
	 */
	public void zoom(int amount) throws ServiceException {
		if (request != null) {
			throw new ServiceException("Busy retrieving new image.");
		}

		refreshViewArea();

		// A negative amount zooms out by doubling the view (rescale 200), and a positive amount
		// halves it (rescale 50). An amount of zero does nothing.
		if (amount < 0) {
			viewArea.rescale(200);
			setGeographicArea(viewArea);
		} else if (amount > 0) {
			viewArea.rescale(50);
			setGeographicArea(viewArea);
		}
	}

	/**
	 * Return current zoom level of the service.
	 */
	public int getCurrentZoomLevel() {
		return 0;
	}

	private void requestImage(GeographicArea areaOfInterest,
			Coordinates coordinates, Landmark[] landmarks) {

		// The label shows until the response handler clears it. Listeners are told right away so
		// they can display it.
		label = "Loading image...";

		request = new PendingRequest();
		request.url = (String) providerInfo
				.getProperty("com.pelmerel.studio.sp.url");
		request.listener = this;
		try {
			request.payload = StudioMessageCodec.encodeGetMapRequest(
					areaOfInterest, landmarks, coordinates, width, this.height,
					"image/png", zoomLevel, ((Integer) providerInfo
							.getProperty("com.pelmerel.studio.sp.id")).intValue());
			RequestQueue.getInstance().enqueue(request);
		} catch (Exception e) {
			label = "Sorry, mapservice is not available right now.";
			// No completion will come for a request that was not enqueued, so the layer is idle.
			request = null;
			synchronized (this) {
				notify();
			}
		}
		if (listener != null) {
			listener.mapChanged(this);
		}
	}

	/**
	 * Return visible geographic area in coordinates, boundaries are inclusive.
	 */
	public GeographicArea getGeographicArea() {
		try {
			refreshViewArea();
			return viewArea.getBoundingBox(0);
		} catch (ServiceException e) {
			return null;
		}
	}

	/**
	 * Change the view port to specified geographic area, while maintaining zoom
	 * level if applicable.
	 * 
	 * @param geographicArea
	 *            area to show - cannot be null
	 */
	public void setGeographicArea(GeographicArea geographicArea)
			throws ServiceException {
		if (request == null) {
			refreshViewArea();
			// The offset is shifted toward the new centre before viewArea is replaced. This way
			// the old image is drawn roughly in place until the new one loads.
			adjustOffsetToCenter(geographicArea.getBoundingBox(0).getCenter());
			viewArea = geographicArea.getBoundingBox(0);
			scheduleRefresh();

			if (listener != null) {
				listener.mapChanged(this);
			}
		} else {
			throw new ServiceException("Busy retrieving new image.");
		}
	}

	/**
	 * Center to given coordinates if supported.
	 * 
	 * @param coordinates
	 *            coordinates to center on
	 * 
	 * @throws ServiceException
	 */
	public void centerOnCoordinates(Coordinates coordinates)
			throws ServiceException {
		if (request == null) {
			refreshViewArea();
			adjustOffsetToCenter(coordinates);
			viewArea.centerOn(coordinates);
			scheduleRefresh();

			if (listener != null) {
				listener.mapChanged(this);
			}
		} else {
			throw new ServiceException("Busy retrieving new image.");
		}
	}

	/**
	 * Debounces reloads. Each call cancels the previous timer task and any queued request, so only
	 * a view left unchanged for one second gets fetched.
	 */
	private void scheduleRefresh() {
		if (refreshTask != null) {
			refreshTask.cancel();
		}

		if (request != null) {
			RequestQueue.getInstance().cancelRequest(request);
		}

		refreshTask = new TimerTask() {
			public void run() {
				try {
					refreshViewArea();
				} catch (Exception e) {
					label = "Cannot update the viewport.";
					if (listener != null) {
						listener.mapChanged(StaticMapLayer.this);
					}
					return;
				}

				// The refreshed view area is requested without a centre point or landmarks.
				requestImage(viewArea, null, null);
			}
		};

		timer.schedule(refreshTask, 1000);
	}

	private void adjustOffsetToCenter(Coordinates point) {
		int[] adjustedLocation = transformToImageCoordinates(point);
		// Shifts the image so that the point lands at the screen centre. For a 240 px wide layer,
		// a point at column 100 adds 20 to offsetX.
		offsetX += width / 2 - adjustedLocation[0];
		offsetY += height / 2 - adjustedLocation[1];
	}

	/**
	 * Change service listener of this service.
	 */
	public void setMapListener(MapServiceListener listener) {
		this.listener = listener;

	}

	/**
	 * Return intrinsic width of map layer.
	 */
	public int getWidth() {
		if (mapImage != null) {
			return mapImage.image.getWidth();
		} else {
			return width;
		}
	}

	/**
	 * Return intrinsic height of map layer.
	 */
	public int getHeight() {
		if (mapImage != null) {
			return mapImage.image.getHeight();
		} else {
			return height;
		}
	}

	/**
	 * Construction fails unless the provider supplies a non-empty URL, an Integer id and a default
	 * viewport.
	 */
	private void validateProviderProperties() throws ServiceException {
		String name = (String) providerInfo.getProperty("com.pelmerel.studio.sp.url");
		if (name == null || name.length() == 0) {
			throw new ServiceException();
		}

		Integer id = (Integer)providerInfo.getProperty("com.pelmerel.studio.sp.id");
		if (id == null) {
			throw new ServiceException();
		}

		GeographicArea area = (GeographicArea)providerInfo.getProperty("com.pelmerel.studio.sp.default.viewport");
		if (area == null) {
			throw new ServiceException();
		}
	}

	public void networkRequestCompleted(PendingRequest request) {
		try {
			// The response is read from this.request, not from the parameter. Status 200 is the
			// only code treated as a success.
			if (this.request.responseCode == 200) {
				MapOverlay response = StudioMessageCodec
						.decodeImageResponse(this.request.response);
				if (response != null) {
					mapImage = response;
					viewArea = mapImage.area.getBoundingBox(0);
					// The new image already covers the requested area, so it is drawn unshifted.
					offsetX = offsetY = 0;
					label = null;
				} else {
					label = "Sorry, no image available.";
				}
			} else {
				label = "Network error. HTTP response code:" + this.request.responseCode;
			}
		} catch (IOException ioe) {
			label = "Sorry, image decoding error.";
		} catch (ServiceException gmsError) {
			label = "GMS error:" + gmsError.toString();
		}

		// Clearing request before notify lets a woken renderer and the listener see that the layer
		// is no longer busy.
		this.request = null;
		synchronized (this) {
			notify();
		}

		if (listener != null) {
			listener.mapChanged(this);
		}

	}
}
