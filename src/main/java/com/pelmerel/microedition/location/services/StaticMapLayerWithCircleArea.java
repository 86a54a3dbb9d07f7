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
 * Variant that fetches the map by a circle area. Panning moves the circle's centre and keeps its
 * radius, and the circle is what each delayed refresh requests.
 */
public class StaticMapLayerWithCircleArea extends MapLayer implements NetworkRequestListener {
	private int width;
	private int height;
	private int zoomLevel;
	private int offsetX;
	private int offsetY;
	private String label;
	private MapOverlay mapImage;
	private PendingRequest request;
	private TimerTask refreshTask;
	private RectangleGeographicArea viewArea;
	private CircleGeographicArea circleArea;

	private MapServiceListener listener;
	private ProviderInfo providerInfo;
	// prevent excessive loading
	private Timer timer = new Timer();
	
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
			// Waits while a request is pending, for networkRequestCompleted to notify. An interrupt
			// just falls through, drawing only the label if no image has arrived.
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
			RectangleGeographicArea area = null;
			// The rectangular view takes precedence. The circle's bounding box is used only when
			// no view has been set yet. If both are null, the conversions below dereference null.
			if (viewArea != null) {
				area = viewArea;
			} else if (circleArea != null) {
				area = circleArea.getBoundingBox(0);
			}

			double longitude = pixelXToLongitude(x, area);
			double latitude = y != 0 ? pixelYToLatitude(y, area) : area
					.getCoordinates()[1].getLatitude();
			return new Coordinates(latitude, longitude, 0);
		} catch (ServiceException e) {
			return null;
		}
	}

	private double pixelYToLatitude(int y, RectangleGeographicArea area) {
		Coordinates[] coordinates = area.getCoordinates();
		double longitude = (coordinates[1].getLongitude() - coordinates[0]
				.getLongitude());
		// Same equator-based projection as transformToImageCoordinates. Pixels per radian are
		// derived from the view's longitude span.
		double scale = getWidth() / Math.toRadians(longitude);
		int originY = (int) (scale * TrigMath.sinDegrees(coordinates[1]
				.getLatitude()));
		int pixelOffsetY = originY - y;
		double deltaLatitude = TrigMath.arcsin(pixelOffsetY / scale);

		return Math.toDegrees(deltaLatitude);
	}

	private double pixelXToLongitude(int x, RectangleGeographicArea area) {
		Coordinates[] coordinates = area.getCoordinates();
		double longMin = coordinates[0].getLongitude();
		double longMax = coordinates[1].getLongitude();

		// Linear longitude interpolation across the current image width. For example, longitudes
		// 10 to 12 over 100 px put x = 25 at 10.5.
		return longMin + x * (longMax - longMin) / getWidth();
	}

	/**
	 * Convert WGS84 coordinates to image coordinates of map service.
	 * 
	 * @param coordinates
	 *            absolute earth coordinates
	 */
	public int[] transformToImageCoordinates(Coordinates coordinates) {
		try {
			Coordinates[] corners = null;
			if (viewArea != null) {
				corners = viewArea.getCoordinates();
			} else if (circleArea != null) {
				corners = circleArea.getBoundingBox(0).getCoordinates();
			} else {
				// A layer given no area yet has no image coordinates.
				return null;
			}

			Coordinates sw = corners[0];
			Coordinates ne = corners[1];
			double longitude = (ne.getLongitude() - sw.getLongitude());
			double longitudeDelta = coordinates.getLongitude()
					- sw.getLongitude();

			int x = (int) ((longitudeDelta / longitude) * getWidth());
			double scale = getWidth() / Math.toRadians(longitude);
			int originY = (int) (scale * TrigMath.sinDegrees(ne.getLatitude()));
			int referenceY = (int) (scale * TrigMath.sinDegrees(coordinates
					.getLatitude()));
			int y = originY - referenceY;
			return new int[] { x, y };
		} catch (ServiceException e) {
			return null;
		}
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
		if (request == null) {
			offsetX -= deltaX;
			offsetY -= deltaY;

			double longitude = 0;
			double latitude = 0;

			if (offsetX != 0) {
				// The new circle centre is the geographic point under the screen centre, which is
				// image column width/2 minus offsetX.
				longitude = pixelXToLongitude(getWidth() / 2 - offsetX, viewArea);
			} else {
				longitude = viewArea.getCenter().getLongitude();
			}

			if (offsetY != 0) {
				// pixelYToLatitude returns the absolute latitude for that row, not an offset from
				// the top.
				latitude = pixelYToLatitude(getHeight() / 2 - offsetY, viewArea);
			} else {
				latitude = viewArea.getCenter().getLatitude();
			}

			// Keeps the previous radius, which setGeographicArea or centerOnCoordinates gave.
			circleArea = new CircleGeographicArea(new Coordinates(latitude,
					longitude, 0), circleArea.getRadius(), 0);
			scheduleRefresh();
		} else {
			throw new ServiceException("Busy retrieving new image.");
		}
	}

	/**
	 * Rotate the map on screen.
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

		// Doubles (rescale 200) or halves (rescale 50) the rectangular view, then applies it
		// through setGeographicArea, which re-centres and schedules a reload.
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
			// Unlike the rectangle-only layer, no pending pan is folded in here. The result is the
			// last set or loaded view.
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
			// The offset is shifted before viewArea is replaced, because the conversion reads the
			// old view's corners.
			adjustOffsetToCenter(geographicArea.getBoundingBox(0).getCenter());
			viewArea = geographicArea.getBoundingBox(0);
			fitCircleToView();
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
			adjustOffsetToCenter(coordinates);
			viewArea.centerOn(coordinates);
			fitCircleToView();
			scheduleRefresh();

			if (listener != null) {
				listener.mapChanged(this);
			}
		} else {
			throw new ServiceException("Busy retrieving new image.");
		}
	}

	private void scheduleRefresh() {
		if (refreshTask != null) {
			refreshTask.cancel();
		}

		if (request != null) {
			RequestQueue.getInstance().cancelRequest(request);
		}

		refreshTask = new TimerTask() {
			public void run() {
				// Only circleArea is requested; zoom and centring fit it to the new view.
				requestImage(circleArea, null, null);
			}
		};

		// The fetch fires one second after the last change. Any earlier task and queued request
		// were cancelled above.
		timer.schedule(refreshTask, 1000);
	}

	/**
	 * Sets circleArea, which the refresh requests, to the smallest circle holding the view: around
	 * its centre, through its corners.
	 */
	private void fitCircleToView() throws ServiceException {
		circleArea = new CircleGeographicArea(viewArea.getCenter(), viewArea.getCenter()
				.distance(viewArea.getCoordinates()[1]), 0);
	}

	private void adjustOffsetToCenter(Coordinates point) {
		int[] adjustedLocation = transformToImageCoordinates(point);
		if (adjustedLocation == null) {
			return;
		}
		// Places the point at the screen centre using the requested size, not the loaded image
		// size.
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

	public void networkRequestCompleted(PendingRequest request) {
		try {
			if (this.request.responseCode == 200) {
				//check whether we get an image back or not
				MapOverlay response = StudioMessageCodec
						.decodeImageResponse(this.request.response);
				if (response != null) {
					mapImage = response;
					// The view snaps to the area the server says the image covers, and the offsets
					// reset so it is drawn unshifted.
					viewArea = mapImage.area.getBoundingBox(0);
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

		// Cleared before notify so that a woken renderer and the listener both see the layer as
		// idle.
		this.request = null;
		synchronized (this) {
			notify();
		}

		if (listener != null) {
			listener.mapChanged(this);
		}

	}
}
