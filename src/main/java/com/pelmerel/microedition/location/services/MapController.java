/*
 * Shows a map on an MIDP canvas with a crosshair that the user moves by keys, and draws a route,
 * the current location and landmarks on it as overlays. The user can pick locations, landmarks, or
 * box, circle and polygon areas. The constructor sets the viewport through determineBoundaries,
 * builds a tiling or a static map layer and fills the overlay vector. handleKey drives panning,
 * zooming and the key-2 selection for each mode, while commandAction switches modes and opens the
 * route summary and help forms. Finished picks are gathered in three vectors, handed as arrays to
 * the MapServiceListener, and the ServiceListener2 is then told the service completed or was
 * cancelled.
 */
package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CircleMapOverlay;
import unnamed.MapMarker;
import unnamed.UiUtils;
import unnamed.MapAreaOverlay;
import unnamed.TextBubble;
import unnamed.MapLayerSingleton;
import unnamed.ServiceListener2;
import unnamed.Drawable;
import unnamed.PolygonOverlay;
import unnamed.ServiceResetListener;

/**
 * Acts as the canvas, its own command listener and a map service listener. All selection state
 * lives in the fields below and is changed only from key events, commands and the pan thread.
 */
public class MapController extends Canvas implements ServiceResetListener, MapServiceListener, CommandListener {
	// 0 = none, 1 = box, 2 = polygon, 3 = circle, 4 = landmark, 5 = location
	private int selectionMode = 0;
	
	/**
	 * Set to null by notifyServiceReset. paint skips a null layer, while a key that uses it
	 * throws, and handleKey turns that into a status message.
	 */
	public MapLayer mapLayer;
	/**
	 * Receives notifyServiceCompleted or notifyServiceCancelled once the user finishes or cancels.
	 */
	public ServiceListener2 serviceCallback;
	/**
	 * Gets the selected areas, landmarks and locations through selectionUpdated before completion
	 * is reported.
	 */
	private MapServiceListener listener;
	private NavigationServiceListener navigationListener;
	
	public int width;
	public int height;
	public Image bannerImage;
	public int lineHeight;
	/**
	 * A one-line message on a grey band at the top. Every key press clears it, so it lasts until
	 * the next key.
	 */
	private String statusMessage = null;
	/**
	 * Drawn over the rounded banner image at the top of the screen when it is not null.
	 */
	public String overlayMessage;
	private Command doneCommand = new Command("Done", Command.OK, 1);
	private Command selectLandmarksCommand = new Command("Select landmarks", Command.SCREEN, 2);
	private Command selectBoxCommand = new Command("Select box area", Command.SCREEN, 2);
	private Command selectPolygonCommand = new Command("Select polygon area", Command.SCREEN, 2);
	private Command selectCircleCommand = new Command("Select circular area", Command.SCREEN, 2);
	private Command selectLocationCommand = new Command("Select location", Command.SCREEN, 2);
	private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
	/**
	 * Never added to the canvas. handleKey passes it to commandAction when FIRE is pressed.
	 */
	private Command selectCommand = new Command("Select", Command.OK, 1);
	private Command routeSummaryCommand = new Command("Route summary", Command.OK, 1);
	private Command helpCommand = new Command("Help", Command.OK, 1);
	/**
	 * The crosshair position in screen pixels. moveCenter replaces the array, and the pan thread
	 * changes it in place through getCenterPoint.
	 */
	private int[] centerPoint = null;
	/**
	 * A bit mask: 1 box, 2 circle, 4 polygon, 8 landmarks, 16 location. A value of exactly one bit
	 * starts that mode directly; any other value opens the default mode with a menu entry for each
	 * set bit.
	 */
	private int selectionFlags;
	/**
	 * When false, the first finished pick completes the service at once. When true, picks add up
	 * until Done.
	 */
	private boolean multipleSelection;
	
	public Landmark [] landmarks;
	/**
	 * Holds MapMarker objects whose data is the picked Coordinates. They are unwrapped in
	 * notifySelectionUpdated.
	 */
	private Vector selectedLocations = new Vector(1, 1);
	/**
	 * Holds the landmark markers that are currently selected. Key 2 toggles them in and out.
	 */
	private Vector selectedLandmarks = new Vector(1, 1);
	/**
	 * Holds finished GeographicArea objects directly, not markers.
	 */
	private Vector selectedAreas = new Vector(1, 1);
	
	/**
	 * Everything drawn over the map, in insertion order: route line, instruction markers, location
	 * marker, landmarks, then selectors and picked locations. That order decides which item
	 * highlights first and the order in which key 0 cycles.
	 */
	private Vector overlays = new Vector();
	/**
	 * The overlay under the crosshair. It is painted last so it sits on top, and it is marked
	 * visible while the others are not.
	 */
	private Drawable highlightedItem;

	/**
	 * The pixel step of one arrow move. Key repeats raise it by one up to 10, and a release resets
	 * it to 1, so holding a key speeds up.
	 */
	private int keyStep;
	
	/**
	 * Ten percent of the screen size. Moving the crosshair closer than this to an edge pans the
	 * map instead, e.g. 240 px wide gives 24 px.
	 */
	private int marginX;
	private int marginY;

	/**
	 * Non-null while an animated pan runs. handleKey drops every key until the thread clears it.
	 */
	private Thread panThread;
	/**
	 * An overlay chosen by key 0. updateHighlightedItem takes it in preference to whatever lies
	 * under the crosshair.
	 */
	private Drawable pendingItem;
	private TextBubble bottomHint;
	private TextBubble topHint;
	
	private MapLayerSingleton selectionOverlay;
	private MapAreaOverlay rectangleSelector;
	private CircleMapOverlay circleSelector;
	private PolygonOverlay polygonSelector;
	/**
	 * Set by a key-2 press that adds a polygon point. Any other key except FIRE clears it, so only
	 * two key-2 presses in a row close the polygon.
	 */
	private boolean polygonStarted = false;
	
	private Route route;
	private Form routeForm;
	private Form helpForm;
	/**
	 * Numbered instructions without a location, joined across all segments for the route summary
	 * form.
	 */
	private String routeInstructions;


	/**
	 * Builds the map layer, the overlays and the starting mode. It throws ServiceException as
	 * raised by the layer or determineBoundaries. currentLocation, landmarks and route may each be
	 * null.
	 */
	public MapController(GeographicArea viewport,
			Coordinates currentLocation,
			Landmark[] landmarks,
			Route route,
			int defaultLevel,
			ServiceListener2 serviceCallback,
			MapServiceListener listener,
			NavigationServiceListener navigationListener,
			ProviderInfo providerInfo, 
			int selectionFlags,
			boolean allowMultiSelect) throws ServiceException {
		super();
		this.landmarks = landmarks;
		this.route = route;
		this.selectionFlags = selectionFlags;
		this.serviceCallback = serviceCallback;
		this.listener = listener;
		this.navigationListener = navigationListener;
		multipleSelection = allowMultiSelect;
		this.setCommandListener(this);
		width = getWidth();
		height = getHeight();
		// Integer truncation, e.g. a width of 235 gives 23.5, stored as 23.
		marginX = (int) (width * .1f);
		marginY = (int) (height * .1f);
		
		bannerImage = UiUtils.createRoundedImage(width, 1);
		
		lineHeight = SystemConfiguration.smallFont.getHeight();
		
		// The viewport is fixed before the layer exists, because both layer types take it as their
		// starting area.
		GeographicArea area = determineBoundaries(viewport, landmarks, currentLocation, route, providerInfo);
		String layerType = (String) providerInfo.getProperty("com.pelmerel.studio.map.layertype");
		// Only the exact property value "tiling" picks the tile layer. A missing or other value
		// gives a static layer, which also takes the current location.
		if (layerType != null && layerType.equals("tiling")) {
			mapLayer = new TileMapLayer(width, height, defaultLevel, this, area, providerInfo);
		} else {
			mapLayer = new StaticMapLayer(width, height, defaultLevel, this, area, currentLocation, providerInfo);
		}
		// Runs before centerPoint is set. The mode starters only set commands and hints, so they
		// do not need the crosshair.
		applySelectionFlags();
		centerPoint = new int[] { width / 2, height / 2 };
		if (route != null) {
			selectionOverlay = MapLayerSingleton.getInstance(width, height, mapLayer);
			RouteSegment[] segments = route.getSegments();
			// Add route geometry to overlays
			
			Coordinates[] geometry = new Coordinates[0];
			// Joins every segment's geometry into one array, so the whole route is drawn as a
			// single open line.
			for (int i = 0; i < segments.length; i++) {
				Coordinates[] segmentGeometry = segments[i].getGeometry();
				Coordinates[] newGeometry = new Coordinates[geometry.length + segmentGeometry.length];
				System.arraycopy(geometry, 0, newGeometry, 0, geometry.length);
				System.arraycopy(segmentGeometry, 0, newGeometry, geometry.length, segmentGeometry.length);
				geometry = newGeometry;
			}
			overlays.addElement(new PolygonOverlay(mapLayer, geometry, false));
			// Add instruction points
			for (int i = 0; i < segments.length; i++) {
				String[] instructions = segments[i].getInstructions();
				Coordinates[] instructionPoints = segments[i].getInstructionLocations();
				// Markers are made only when each instruction has a matching location slot. A
				// segment whose two arrays differ in length gets no markers at all.
				if (instructions != null && instructions.length > 0 && instructionPoints != null && instructionPoints.length == instructions.length) {
					StringBuffer unlocatedInstructions = null;
					int instructionNumber = 1;
					for (int pos = 0; pos < instructions.length; pos++) {
						// An instruction with no location becomes a numbered text line. Numbering
						// restarts at 1 for each segment. An empty slot with no text is skipped.
						if (instructions[pos] == null || instructionPoints[pos] == null) {
							if (instructions[pos] != null) {
								if (unlocatedInstructions == null) {
									unlocatedInstructions = new StringBuffer();
								}
								unlocatedInstructions.append(instructionNumber + ": ");
								unlocatedInstructions.append(instructions[pos]);
								unlocatedInstructions.append("\n");
								instructionNumber++;
							}
							continue;
						}
						MapMarker marker = new MapMarker(mapLayer, instructionPoints[pos], false, instructions[pos], true);
						Image icon;
						// The index is within the segment, so every segment's first and last
						// instructions get the start and end icons, e.g. two segments of three
						// give start, waypoint, end twice.
						if (pos == 0) {
							icon = SystemConfiguration.routeStartIcon;
						} else if (pos == instructions.length - 1) {
							icon = SystemConfiguration.routeEndIcon;
						} else {
							icon = SystemConfiguration.routeWaypointIcon;
						}
						marker.setIcon(icon, SystemConfiguration.routeIconsAnchor);
						marker.setHighlightedIcon(icon, SystemConfiguration.routeIconsAnchor);
						marker.setSelectedIcon(icon, SystemConfiguration.routeIconsAnchor);
						overlays.addElement(marker);
					}
					// add all detailed instructions to the same starting point marker
					if (unlocatedInstructions != null) {
						// The route summary shows those of every segment.
						routeInstructions = (routeInstructions != null ? routeInstructions : "") + unlocatedInstructions;
						// All of a segment's unlocated instructions share one marker at the
						// route's starting point, so they appear as one bubble.
						MapMarker marker = new MapMarker(mapLayer, route.getStartingPoint(), false, unlocatedInstructions.toString(), true);
						Image icon = SystemConfiguration.routeStartIcon;
						marker.setIcon(icon, SystemConfiguration.routeIconsAnchor);
						marker.setHighlightedIcon(icon, SystemConfiguration.routeIconsAnchor);
						marker.setSelectedIcon(icon, SystemConfiguration.routeIconsAnchor);
						overlays.addElement(marker);
					}
				}
			}
			
			// The summary command is offered only when there is a route to summarise.
			this.addCommand(routeSummaryCommand);
		}
		if (currentLocation != null) {
			MapMarker currentLocationMarker = new MapMarker(mapLayer, currentLocation, false, "Location:\n" + currentLocation.toString(), true);
			currentLocationMarker.setIcon(SystemConfiguration.locationIcon, Graphics.HCENTER | Graphics.VCENTER);
			currentLocationMarker.setSelectedIcon(SystemConfiguration.locationIcon, Graphics.HCENTER | Graphics.VCENTER);
			currentLocationMarker.setHighlightedIcon(SystemConfiguration.locationIcon, Graphics.HCENTER | Graphics.VCENTER);
			overlays.addElement(currentLocationMarker);
		}
		if (landmarks != null) {
			for (int i = 0; i < landmarks.length; i++) {
				// Each landmark marker carries its Landmark as data. Mode 4 checks for that data
				// before it lets a marker be selected.
				MapMarker landmarkMarker = new MapMarker(mapLayer, landmarks[i].getQualifiedCoordinates(), (selectionFlags & 8) > 0, landmarks[i].toString(), true);
				landmarkMarker.setIcon(SystemConfiguration.landmarkIcon, Graphics.HCENTER | Graphics.VCENTER);
				landmarkMarker.setSelectedIcon(SystemConfiguration.selectedLandmarkIcon, Graphics.HCENTER | Graphics.VCENTER);
				landmarkMarker.setHighlightedIcon(SystemConfiguration.highlightedLandmarkIcon, Graphics.HCENTER | Graphics.VCENTER);
				landmarkMarker.data = landmarks[i];
				overlays.addElement(landmarkMarker);
			}
		}
		this.addCommand(helpCommand);
		// Highlights whatever already lies under the starting crosshair, the middle of the screen.
		updateHighlightedItem();
	}
	
	/**
	 * Each flag value of exactly one bit maps to one mode. Landmark mode also needs at least one
	 * landmark. Everything else, including combined bits, falls back to the default menu mode.
	 * This is also how a multiple-selection mode restarts after each finished area.
	 */
	private void applySelectionFlags() {
		if (selectionFlags == 16) {
			startLocationMode();
		} else if (selectionFlags == 8 && landmarks != null && landmarks.length > 0) {
			startLandmarkMode();
		} else if (selectionFlags == 1) {
			startRectangleMode();
		} else if (selectionFlags == 2) {
			startCircleMode();
		} else if (selectionFlags == 4) {
			startPolygonMode();
		} else {
			startDefaultMode();
		}
	}

	/**
	 * Paint order, bottom to top: white fill, background image, map, overlays, highlighted
	 * overlay, crosshair, hints, status band and overlay banner.
	 */
	public void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		Image backgroundImage = SystemConfiguration.backgroungImage;
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, width, height, Graphics.RIGHT | Graphics.BOTTOM);
		}
		if (mapLayer != null) {
			try {
				// A rendering failure leaves the white background and draws an error text. An
				// interrupted render is ignored and the frame is left without a map.
				mapLayer.renderMap(g, false);
			} catch (ServiceException e) {
				e.printStackTrace();
				g.setColor(0, 0, 0);
				g.drawString("Sorry, cannot render image.", width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
			} catch (InterruptedException e) {
				
			}
		}
		for (int i = 0; i < overlays.size(); i++) {
			Drawable marker = (Drawable) overlays.elementAt(i);
			// Overlays are asked with the screen size whether to draw. The highlighted one is
			// skipped here so it can be drawn again on top.
			if (marker.contains(width, height) && marker != highlightedItem) {
				marker.paint(g);
			}
		}
		if (highlightedItem != null) {
			highlightedItem.paint(g);
		}
		// Overlay painting may leave the graphics translated, so the origin is reset before the
		// screen-fixed crosshair is drawn.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setColor(0, 0, 0);
		// The crosshair is a 20-pixel cross with a 16-pixel circle, both centred on centerPoint.
		g.drawLine(centerPoint[0], centerPoint[1] - 10, centerPoint[0], centerPoint[1] + 10);
		g.drawLine(centerPoint[0] - 10, centerPoint[1], centerPoint[0] + 10, centerPoint[1]);
		g.drawArc(centerPoint[0] - 8, centerPoint[1] - 8, 16, 16, 0, 360);
		if (bottomHint != null) {
			bottomHint.paint(g, width / 2, height - 2, Graphics.HCENTER | Graphics.BOTTOM);
		}
		if (topHint != null) {
			topHint.paint(g, width / 2, 2, Graphics.HCENTER | Graphics.TOP);
		}
		if (statusMessage != null) {
			g.setFont(SystemConfiguration.smallFont);
			g.setColor(100, 100, 100);
			// The grey band is two lines tall, and the text baseline sits at the end of the first
			// line.
			g.fillRect(0, 0, width, lineHeight + lineHeight);
			g.setColor(0xFFFFFF);
			g.drawString(statusMessage, width / 2, lineHeight, Graphics.HCENTER | Graphics.BASELINE);
		}
		if (overlayMessage != null) {	
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			// The banner image is drawn once per pixel row from 0 to twice the line height, so it
			// fills the band as a stack of one-pixel-high copies.
			for (int i = 0; i < lineHeight + lineHeight; i++) {
				g.drawImage(bannerImage, 0, i, Graphics.LEFT | Graphics.VCENTER);
			}
			g.setColor(0xFFFFFF);
			g.drawString(overlayMessage, width / 2, lineHeight, Graphics.HCENTER | Graphics.BASELINE);
		}
	}

	public void notifyServiceReset() {
		// After a reset, paint shows no map and key actions that need the layer fail into a status
		// message.
		mapLayer = null;
		selectionOverlay = null;
	}

	public void run() {
		SystemConfiguration.display.setCurrent(this);
	}

	/**
	 * No keyPressed handler exists, so actions happen on repeat and on release. The first repeat
	 * after a release moves 2 px, then 3, and so on up to 10.
	 */
	public void keyRepeated(int keyCode) {
		if (keyStep < 10) {
			keyStep += 1;
		}
		handleKey(keyCode);
	}

  	public void keyReleased(int keyCode) {
		keyStep = 1;
		handleKey(keyCode);
	}

	/**
	 * Key 2 does the mode-specific pick, FIRE goes to commandAction, and the arrows, 1, 3 and 0
	 * move, zoom or jump. Both the game action and the raw key code are compared with each
	 * constant.
	 */
	private void handleKey(int keyCode) {
		if (panThread != null) { 
			return;
		}
		
		int action = this.getGameAction(keyCode);
		try {
			this.statusMessage = null;
			this.topHint = null;
			if (action == KEY_NUM2 || keyCode == KEY_NUM2) {
				if (selectionMode == 5) {
					// The picked point is the map coordinate under the crosshair, kept as the
					// marker's data for notifySelectionUpdated.
					Coordinates coords = mapLayer.transformToWGS84Coordinates(centerPoint[0], centerPoint[1]);
					MapMarker newLocation = new MapMarker(mapLayer, coords, false, "Selected location:\n" + coords.toString(), true);
					newLocation.setData(coords);
					selectedLocations.addElement(newLocation);
					// With multiple selection the pick is shown as a new overlay and may be
					// highlighted. Otherwise it completes the service at once and is not drawn.
					if (multipleSelection) {
						overlays.addElement(newLocation);
						updateHighlightedItem();
					} else {
						this.notifySelectionUpdated();
						this.serviceCallback.notifyServiceCompleted(this, null);
					}
				} else if (selectionMode == 4) {
					// Only markers carrying a Landmark can be picked, so route, location and
					// selector overlays are ignored here.
					if (highlightedItem != null && highlightedItem.getData() instanceof Landmark) {
						if (!highlightedItem.isSelected()) {
							highlightedItem.setSelected(true);
							selectedLandmarks.addElement(highlightedItem);
							if (!multipleSelection) {
								this.notifySelectionUpdated();
								this.serviceCallback.notifyServiceCompleted(this, null);
							}
						} else {
							highlightedItem.setSelected(false);
							selectedLandmarks.removeElement(highlightedItem);
						}
					}
				} else if (selectionMode == 1) {
					// The first press pins one corner at the crosshair. moveCenter then drags the
					// other corner, and the second press reads the resulting area.
					if (this.rectangleSelector == null) {
						this.rectangleSelector = new MapAreaOverlay(mapLayer, null);
						this.rectangleSelector.setStartCoords(centerPoint);
						overlays.addElement(this.rectangleSelector);
						bottomHint = new TextBubble("Now please locate the 2nd corner for the box and press key 2.", SystemConfiguration.smallFont, width);
					} else {
						try {
							RectangleGeographicArea area = (RectangleGeographicArea) rectangleSelector.getData();
							// A null area goes through the same catch as a failed cast, so both
							// show one message and leave the selector in place for another try.
							if (area == null) {
								throw new NullPointerException();
							}
							selectedAreas.addElement(area);
							rectangleSelector = null;
							if (!multipleSelection) {
								this.notifySelectionUpdated();
								this.serviceCallback.notifyServiceCompleted(this, null);
							} else {
								// Restarts the single mode when the flags ask for only this shape;
								// otherwise returns to the menu mode.
								applySelectionFlags();
							}
						} catch (Exception e) {
							statusMessage = "Sorry, could not create area based on your selections.";
						}
					} 
				} else if (selectionMode == 3) {
					if (this.circleSelector == null) {
						this.circleSelector = new CircleMapOverlay(mapLayer, null);
						// The first press fixes the centre. moveCenter then sets the radius from
						// the crosshair until the second press.
						this.circleSelector.setCenterImage(centerPoint);
						overlays.addElement(this.circleSelector);
						bottomHint = new TextBubble("Now please locate the 2nd point for the circle and press key 2.", SystemConfiguration.smallFont, width);
					} else {
						try {
							CircleGeographicArea area = (CircleGeographicArea) circleSelector.getData();
							if (area == null) {
								throw new NullPointerException();
							}
							selectedAreas.addElement(area);
							circleSelector = null;
							if (!multipleSelection) {
								this.notifySelectionUpdated();
								this.serviceCallback.notifyServiceCompleted(this, null);
							} else {
								applySelectionFlags();
							}
						} catch (Exception e) {
							statusMessage = "Sorry, could not create area based on your selections.";
						}
					} 
				} else if (selectionMode == 2) {
					if (this.polygonSelector == null) {
						this.polygonSelector = new PolygonOverlay(mapLayer, null, true);
						this.polygonSelector.addPoint(centerPoint);
						overlays.addElement(this.polygonSelector);
						bottomHint = new TextBubble("Now please locate next point of the polygon and press key 2 once for each point. Press key 2 twice when you have marked all points.", SystemConfiguration.smallFont, width);
					} else {
						// Every later press adds the crosshair as a point. The press that finds
						// polygonStarted already set closes the polygon, which takes two presses
						// in a row without moving.
						this.polygonSelector.addPoint(centerPoint);
						if (polygonStarted) {
							try {
								PolygonGeographicArea area = this.polygonSelector.toPolygonArea();
								if (area == null) {
									throw new NullPointerException();
								}
								selectedAreas.addElement(area);
								polygonSelector = null;
								if (!multipleSelection) {
									this.notifySelectionUpdated();
									this.serviceCallback.notifyServiceCompleted(this, null);
								} else {
									applySelectionFlags();
								}
							} catch (Exception e) {
								statusMessage = "Sorry, could not create area based on your selections.";
							}
						} else {
							polygonStarted = true;
						}
					} 
				} 
			} else if (action == FIRE || keyCode == FIRE) {
				// selectCommand matches only the location-mode branch there, where it returns to
				// the default mode. commandAction repaints, so the repaint here is skipped.
				commandAction(selectCommand, this);
				return;
			} else {
				if (action == DOWN || keyCode == DOWN) {
					this.moveCenter(new int[] { centerPoint[0], centerPoint[1] + keyStep });
				} else if (action == UP || keyCode == UP) {
					this.moveCenter(new int[] { centerPoint[0], centerPoint[1] - keyStep });
				} else if (action == LEFT || keyCode == LEFT) {
					this.moveCenter(new int[] { centerPoint[0] - keyStep, centerPoint[1] });
				} else if (action == RIGHT || keyCode == RIGHT) {
					this.moveCenter(new int[] { centerPoint[0] + keyStep, centerPoint[1] });
				} else if (action == KEY_NUM1 || keyCode == KEY_NUM1) {
					// Lower levels are zoomed out, as the help form says for key 1. setZoomLevel
					// reports a level out of range instead of changing it.
					setZoomLevel(mapLayer.getCurrentZoomLevel() - 1);
				} else if (action == KEY_NUM3 || keyCode == KEY_NUM3) {
					setZoomLevel(mapLayer.getCurrentZoomLevel() + 1);
				} else if ((action == KEY_NUM0 || keyCode == KEY_NUM0) && overlays != null && overlays.size() > 0 && (circleSelector == null && rectangleSelector == null && polygonSelector == null)) {
					// Jump to the next enabled item after the highlighted one, wrapping around
					int position = overlays.indexOf(highlightedItem) + 1;
					for (int i = 0; i < overlays.size(); i++) {
						int newIndex = position + i > overlays.size() - 1 ? position + i - overlays.size() : position + i;
						if (((Drawable) overlays.elementAt(newIndex)).isEnabled()) {
							pendingItem = (Drawable) overlays.elementAt(newIndex);
							// pendingItem makes the jumped-to item the highlight even if the
							// crosshair does not land exactly on it.
							this.moveCenter(mapLayer.transformToImageCoordinates(((Drawable) overlays.elementAt(newIndex)).getCoordinates()));
							break;
						}
					}
				}
				// Any movement, zoom or jump breaks the double key-2 press that closes a polygon.
				polygonStarted = false;
			}
		} catch (Exception e) {
			statusMessage = "Sorry, cannot do that. " + e;
		}
		this.repaint();
	}
	
	private void checkDestinationReached() {
		// Compared by position: the route's markers stand at its instruction locations, which are
		// other objects than the points of its geometry. route is dereferenced here, so a
		// navigation listener and a highlighted item with no route would throw.
		Coordinates point = highlightedItem != null ? highlightedItem.getCoordinates() : null;
		if (navigationListener != null && point != null && point.getLatitude() == route.getDestinationPoint().getLatitude()
				&& point.getLongitude() == route.getDestinationPoint().getLongitude()) {
			navigationListener.destinationReached();
		}
		
	}
	/**
	 * Reads the map coordinate under the crosshair before zooming, because that transform depends
	 * on the current level. It then centres on that point, zooms, and puts the crosshair in the
	 * middle of the layer.
	 */
	private void setZoomLevel(int zoomLevel) throws ServiceException {
		if (mapLayer.isValidZoomlevel(zoomLevel)) {
			// Recalculate the normal center point coordinates.
			Coordinates centerCoords = mapLayer.transformToWGS84Coordinates(centerPoint[0], centerPoint[1]);
			mapLayer.centerOnCoordinates(centerCoords);
			mapLayer.zoom(zoomLevel);
			centerPoint[0] = mapLayer.getWidth() / 2;
			centerPoint[1] = mapLayer.getHeight() / 2;
			for (int i = 0; i < overlays.size(); i++) {
				Drawable overlay = (Drawable) overlays.elementAt(i);
				// Overlays cache screen positions, so each one is refreshed after a zoom.
				overlay.refresh();
			}
		} else {
			if (zoomLevel < mapLayer.getCurrentZoomLevel()) {
				statusMessage = "Fully zoomed out.";
			} else {
				statusMessage = "Fully zoomed in.";
			}
		}
		updateHighlightedItem();
	}
	
	/**
	 * Priority: a pending item from key 0, then the current highlight while the crosshair still
	 * overlaps it, then the first overlay in vector order under the crosshair. When nothing
	 * matches there is no highlight.
	 */
	private void updateHighlightedItem() {
		if (pendingItem != null) {
			if (highlightedItem != null) {
				highlightedItem.setVisible(false);
			}
			pendingItem.setVisible(true);
			highlightedItem = pendingItem;
			pendingItem = null;
			return;
		} else if (highlightedItem != null) {
			if (highlightedItem.overlaps(centerPoint[0], centerPoint[1])) {
				return;
			} else {
				highlightedItem.setVisible(false);
				highlightedItem = null;
			}
		}
		
		for (int i = 0; i < overlays.size(); i++) {
			Drawable overlay = (Drawable) overlays.elementAt(i);
			if (overlay.overlaps(centerPoint[0], centerPoint[1])) {
				highlightedItem = overlay;
				highlightedItem.setVisible(true);
				break;
			}
		}
		
	}

	/**
	 * Inside the margins only the crosshair moves, and any active selector follows it. Outside the
	 * margins the map pans so the crosshair returns toward the screen middle.
	 */
	private void moveCenter(int[] coords) throws ServiceException {
		if ((coords[0] >= marginX && width - coords[0] >= marginX &&
				coords[1] >= marginY && height - coords[1] >= marginY)) {
			centerPoint = coords;
			if (this.rectangleSelector != null) {
				this.rectangleSelector.setEndCoords(coords);
			}
			if (this.circleSelector != null) {
				this.circleSelector.setRadiusImage(coords);
			}
			if (this.polygonSelector != null) {
				this.polygonSelector.setMarker(coords);
			}
			updateHighlightedItem();
		} else {
			// compensate for screen middle point
			int movementX = coords[0] - (width / 2);
			int movementY = coords[1] - (height / 2);

			// The crosshair first jumps to the new point, and the pan then brings it back as the
			// map moves under it.
			centerPoint = coords;
			// The pan is animated when either offset is smaller than the layer size. Only a move
			// that is large on both axes pans at once.
			if (Math.abs(movementX) < mapLayer.getWidth() || Math.abs(movementY) < mapLayer.getHeight()) {
				// Integer division drops the remainder, e.g. -97 gives a step of -9. After 10
				// steps the crosshair ends at 113, 7 px short of the middle at 120.
				final int xStep = movementX / 10;
				final int yStep = movementY / 10;
				if (highlightedItem != null) {
					// The highlight is hidden during the pan and chosen again by refreshSelection
					// when the thread ends.
					highlightedItem.setVisible(false);
				}
				panThread = new Thread() {
					public final void run() {
						try {
							for (int i = 0; i < 10; i++) {
								MapController.panStep(MapController.this, xStep, yStep);
								getCenterPoint(MapController.this)[0] -= xStep;
								getCenterPoint(MapController.this)[1] -= yStep;
								repaint();
								serviceRepaints();
							}
						} catch (ServiceException e) {
						}
						// Runs even after a ServiceException cut the pan short, so keys are never
						// locked for good.
						setPanThread(MapController.this, null);
						refreshSelection(MapController.this);
						repaint();
					}

				};
				panThread.start();
			} else {
				// Fallback for big movements, perform immediate PAN
				this.panMap(movementX, movementY);
				// An immediate pan puts the crosshair back exactly on the screen middle.
				centerPoint[0] -= movementX;
				centerPoint[1] -= movementY;
				updateHighlightedItem();
				repaint();
			}
			
		}
		// Runs right after the move is started, so during an animated pan it checks the highlight
		// as it was before the thread ends.
		checkDestinationReached();
	}

	/**
	 * The layer and each overlay are moved by the same amount, with the overlays given the negated
	 * offsets.
	 */
	private void panMap(int movementX, int movementY) throws ServiceException {
		mapLayer.pan(movementX, movementY);
		for (int i = 0; i < overlays.size(); i++) {
			Drawable marker = (Drawable) overlays.elementAt(i);
			marker.setPosition(-movementX, -movementY);
		}
	}


	
	/**
	 * The route and help commands work in any mode. Any command from their forms only returns to
	 * the map, so their Done never reaches the completion branches below.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == routeSummaryCommand) {
			showRouteSummary();
		} else if (c == helpCommand) {
			showHelp();
		} else if ((d == routeForm) || (d == helpForm)) {
			SystemConfiguration.display.setCurrent(this);
		} else if (selectionMode == 0) {
			if (c == this.selectBoxCommand) {
				startRectangleMode();
			} else if (c == this.selectPolygonCommand) {
				startPolygonMode();
			} else if (c == this.selectCircleCommand) {
				startCircleMode();
			} else if (c == this.selectLandmarksCommand) {
				startLandmarkMode();
			} else if (c == this.selectLocationCommand) {
				startLocationMode();
			} else if (c == doneCommand) {
				this.notifySelectionUpdated();
				this.serviceCallback.notifyServiceCompleted(this, null);
			} else if (c == cancelCommand) {
				this.serviceCallback.notifyServiceCancelled(this);
			}
		} else if (selectionMode == 5) {
			// In location mode every command, Done and Cancel included, only returns to the menu
			// mode. Finishing needs Done from that mode.
			this.startDefaultMode();
		} else if (selectionMode == 4 ||
				selectionMode == 1 ||
				selectionMode == 3 ||
				selectionMode == 2) {
			if (c == doneCommand) {
				this.notifySelectionUpdated();
				this.serviceCallback.notifyServiceCompleted(this, null);
			} else if (c == cancelCommand) {
				// Cancel in a selection mode restarts the mode set by the flags and does not
				// cancel the service. Only Cancel from the menu mode does that.
				this.applySelectionFlags();
			}
		}
		repaint();
	}

	private void showRouteSummary() {
		// A new form is built on every call, so it always reflects the current route.
		routeForm = new Form("Route summary");
		routeForm.addCommand(doneCommand);
		routeForm.setCommandListener(this);
		String summary = route.getSummary();
		if (summary != null) {
			routeForm.append("Summary: " + summary);
		}
		double distance = route.getLength();
		routeForm.append("Route length: " + (int) distance + " metres");
		long travelTime = route.getTravelTime();
		if (travelTime > 0) {
			// The travel time is divided by 60 and truncated, e.g. 150 shows as 2 minutes. A time
			// of zero or less is left out.
			routeForm.append("Estimated traveltime: " + (int) (travelTime / 60) + " minutes.");
		}
		if (routeInstructions != null) {
			routeForm.append(routeInstructions);
		}
		SystemConfiguration.display.setCurrent(routeForm);
	}
	
	private void showHelp() {
		helpForm = new Form("Help");
		helpForm.addCommand(doneCommand);
		helpForm.setCommandListener(this);
		helpForm.append("Key commands:");
		helpForm.append("Key 0 = jump to next item");
		helpForm.append("Key 1 = zoom out");
		helpForm.append("Key 3 = zoom in");
		helpForm.append("Up = pan up");
		helpForm.append("Down = pan down");
		helpForm.append("Left = pan left");
		helpForm.append("Right = pan right");
		helpForm.append("Key 2 = When selecting areas from map, this will choose a point to be added to the selected shape.");
		SystemConfiguration.display.setCurrent(helpForm);
	}

	/**
	 * Listeners get empty arrays, not null, for kinds with no picks. Nothing is sent when no
	 * listener is set or the flags are 0.
	 */
	private void notifySelectionUpdated() {
		if (listener != null && selectionFlags != 0) {
			Coordinates[] locations;
			if (selectedLocations != null && selectedLocations.size() > 0) {
				locations = new Coordinates[selectedLocations.size()];
				for (int i = 0; i < locations.length; i++) {
					// Location markers carry their Coordinates as data, set when they were picked.
					locations[i] = (Coordinates) ((Drawable) selectedLocations.elementAt(i)).getData();
				}
			} else {
				locations = new Coordinates[0];
			}
			Landmark[] landmarks;
			if (selectedLandmarks != null && selectedLandmarks.size() > 0) {
				landmarks = new Landmark[selectedLandmarks.size()];
				for (int i = 0; i < landmarks.length; i++) {
					landmarks[i] = (Landmark) ((Drawable) selectedLandmarks.elementAt(i)).getData();
				}
			} else {
				landmarks = new Landmark[0];
			}
			GeographicArea[] areas;
			if (selectedAreas != null && selectedAreas.size() > 0) {
				areas = new GeographicArea[selectedAreas.size()];
				selectedAreas.copyInto(areas);
			} else {
				areas = new GeographicArea[0];
			}
			listener.selectionUpdated(areas, landmarks, locations);
		}
	}

	/**
	 * The menu mode offers the allowed selection modes along with Done and Cancel. Removing the
	 * entries first keeps the menu matched to the flags.
	 */
	private void startDefaultMode() {
		this.selectionMode = 0;
		removeSelectionCommands();
		addSelectionCommands();
		this.addCommand(this.doneCommand);
		this.addCommand(this.cancelCommand);
		this.statusMessage = null;
		this.bottomHint = null;
	}

	private void startLocationMode() {
		this.selectionMode = 5;
		removeSelectionCommands();
		// Done is offered only for multiple selection. A single pick completes by itself.
		if (multipleSelection) {
			this.addCommand(this.doneCommand);
		}
		this.addCommand(this.cancelCommand);
		bottomHint = new TextBubble("Use key 2 to select a location.", SystemConfiguration.smallFont, width);
	}

	private void startLandmarkMode() {
		this.selectionMode = 4;
		removeSelectionCommands();
		if (multipleSelection) {
			bottomHint = new TextBubble("Use key 2 to select a landmark. You may select multiple.", SystemConfiguration.smallFont, width);
			this.addCommand(this.doneCommand);
		} else {
			bottomHint = new TextBubble("Use key 2 to select a landmark.", SystemConfiguration.smallFont, width);
		}
		
		this.addCommand(this.cancelCommand);
	}

	private void startCircleMode() {
		// Each area mode starts with the flags' menu entries removed and Cancel added. Done is
		// added only when several areas may be picked.
		this.selectionOverlay = MapLayerSingleton.getInstance(width, height, mapLayer);
		this.selectionMode = 3;
		removeSelectionCommands();
		if (multipleSelection) {
			bottomHint = new TextBubble("Selecting multiple circles: Please locate the center point and press key 2.", SystemConfiguration.smallFont, width);
			this.addCommand(this.doneCommand);
		} else {
			bottomHint = new TextBubble("Selecting a circle: Please locate the center point and press key 2.", SystemConfiguration.smallFont, width);
		}
		this.addCommand(this.cancelCommand);
	}

	private void startPolygonMode() {
		this.selectionOverlay = MapLayerSingleton.getInstance(width, height, mapLayer);
		this.selectionMode = 2;
		removeSelectionCommands();
		if (multipleSelection) {
			bottomHint = new TextBubble("Selecting multiple polygon areas: Please locate the 1st point for the polygon and press key 2.", SystemConfiguration.smallFont, width);
			this.addCommand(this.doneCommand);
		} else {
			bottomHint = new TextBubble("Selecting a polygon area: Please locate the 1st point for the polygon and press key 2.", SystemConfiguration.smallFont, width);
		}
		this.addCommand(this.cancelCommand);
	}

	private void startRectangleMode() {
		this.selectionOverlay = MapLayerSingleton.getInstance(width, height, mapLayer);
		this.selectionMode = 1;
		removeSelectionCommands();
		if (multipleSelection) {
			bottomHint = new TextBubble("Selecting multiple rectangles: Please locate the 1st corner for the box and press key 2.", SystemConfiguration.smallFont, width);
			this.addCommand(this.doneCommand);
		} else {
			bottomHint = new TextBubble("Selecting a rectangle: Please locate the 1st corner for the box and press key 2.", SystemConfiguration.smallFont, width);
		}
		this.addCommand(this.cancelCommand);
	}

	private void removeSelectionCommands() {
		this.removeCommand(this.selectBoxCommand);
		this.removeCommand(this.selectPolygonCommand);
		this.removeCommand(this.selectCircleCommand);
		this.removeCommand(this.selectLandmarksCommand);
		this.removeCommand(this.selectLocationCommand);
	}

	private void addSelectionCommands() {
		// One menu entry per set bit. Landmark selection is offered only when there is at least
		// one landmark to pick.
		if ((selectionFlags & 1) > 0) {
			this.addCommand(this.selectBoxCommand);
		}
		if ((selectionFlags & 2) > 0) {
			this.addCommand(this.selectCircleCommand);
		}
		if ((selectionFlags & 4) > 0) {
			this.addCommand(this.selectPolygonCommand);
		}
		if ((selectionFlags & 0x10) > 0) {
			this.addCommand(this.selectLocationCommand);
		}
		if ((selectionFlags & 8) > 0 && landmarks != null && landmarks.length > 0) {
			this.addCommand(this.selectLandmarksCommand);
		}
	} 
	

	/**
	 * An explicit viewport wins. With no inputs at all, or none that gives a point, the provider's
	 * default viewport is returned, which may be null. Otherwise a box is built around the
	 * location, the route and the landmarks.
	 */
	public static GeographicArea determineBoundaries(GeographicArea area, Landmark[] landmarks, Coordinates currentLocation, Route route, ProviderInfo providerInfo) throws IllegalArgumentException {
			// The bounds start inverted, max below min, so the first point sets both ends. If they
			// are still inverted at the end, no point was taken.
			double minLat, maxLat, minLon, maxLon;
			GeographicArea rec = null;
			double lonMargin; 
			minLat = 90.0;
			maxLat = -90.0;
			minLon = 180.0;
			maxLon = -180.0;
			if (area == null && currentLocation == null && landmarks == null && route == null) {
				return (GeographicArea)providerInfo.getProperty("com.pelmerel.studio.sp.default.viewport");
			} else if (area != null) {
				return area;
			} else {
				if (currentLocation != null) {
					if (currentLocation.getLatitude() > maxLat) {
						maxLat = currentLocation.getLatitude();
					}
					if (currentLocation.getLatitude() < minLat) {
						minLat = currentLocation.getLatitude();
					}
					if (currentLocation.getLongitude() > maxLon) {
						maxLon = currentLocation.getLongitude();
					}
					if (currentLocation.getLongitude() < minLon) {
						minLon = currentLocation.getLongitude();
					}
				}
				if (route != null) {
					Coordinates[] routePoints;
					// Add route stuff to bounds
					try {
						// The route's bounding box gives two corners: index 0 supplies the minimum
						// latitude and longitude, index 1 the maximum. If the route throws, the
						// bounds are left as they were.
						routePoints = route.getGeographicArea(0.0f).getBoundingBox(0.0f).getCoordinates();
						minLat = routePoints[0].getLatitude();
						minLon = routePoints[0].getLongitude();
						maxLat = routePoints[1].getLatitude();
						maxLon = routePoints[1].getLongitude();
					} catch (ServiceException e) {
					}
				}
				if (landmarks != null) {
					for (int i = 0; i < landmarks.length; i++) {
						Coordinates qc = landmarks[i].getQualifiedCoordinates();
						// Landmarks without coordinates are skipped rather than failing the whole
						// viewport.
						if (qc == null) {
							continue;
						}
						if (qc.getLatitude() > maxLat) {
							maxLat = qc.getLatitude();
						}
						if (qc.getLatitude() < minLat) {
							minLat = qc.getLatitude();
						}
						if (qc.getLongitude() > maxLon) {
							maxLon = qc.getLongitude();
						}
						if (qc.getLongitude() < minLon) {
							minLon = qc.getLongitude();
						}
					}
				}
				// No point was taken, as when the route's box fails and nothing else is given: the
				// default viewport is returned, as with no inputs at all.
				if (minLat > maxLat) {
					return (GeographicArea)providerInfo.getProperty("com.pelmerel.studio.sp.default.viewport");
				}
				try {
					// A single point becomes a circle of radius 1000 around it. A box with zero
					// height or zero width is padded on that axis by half the other span, e.g.
					// latitude 50 and longitude 10 to 14 gives latitude 48 to 52.
					if (minLat == maxLat && minLon == maxLon) {
						rec = new CircleGeographicArea(new Coordinates(minLat, minLon, 0.0f), 1000, 0.0f);
					} else if (minLat == maxLat && minLon != maxLon) {
						lonMargin = (maxLon - minLon) / 2;
						rec = new RectangleGeographicArea(new Coordinates((minLat - lonMargin), minLon, 0.0f), new Coordinates(maxLat + lonMargin, maxLon, 0.0f));
					} else if (minLat != maxLat && minLon == maxLon) {
						lonMargin = (maxLat - minLat) / 2;
						rec = new RectangleGeographicArea(new Coordinates(minLat, (minLon - lonMargin), 0.0f), new Coordinates(maxLat, maxLon + lonMargin, 0.0f));
					} else {
						rec = new RectangleGeographicArea(new Coordinates(minLat, minLon, 0.0f), new Coordinates(maxLat, maxLon, 0.0f));
					}
					rec.rescale(111);
				} catch (Exception e) {
					// If padding or rescaling fails, the plain box is tried. Only if that also
					// fails is an IllegalArgumentException thrown.
					try {
						rec = new RectangleGeographicArea(new Coordinates(minLat, minLon, 0.0f), new Coordinates(maxLat, maxLon, 0.0f));
					} catch (ServiceException se) {
						throw new IllegalArgumentException();
					}
				}
			}
			return rec;
		}
	
	public void mapChanged(MapLayer map) {	
		// Only the static layer makes the controller refresh its overlays and re-centre on the
		// highlighted item's new screen position. Any failure while moving is ignored.
		if (mapLayer instanceof StaticMapLayer) {
			for (int i = 0; i < overlays.size(); i++) {
				Drawable overlay = (Drawable) overlays.elementAt(i);
				overlay.refresh();
			}
			Coordinates coords;
			int[] imageCoords;
			if (this.highlightedItem != null &&
					(coords = highlightedItem.getCoordinates()) != null &&
					(imageCoords = mapLayer.transformToImageCoordinates(coords)) != null) {
				try {
					moveCenter(imageCoords);
				} catch (ServiceException e) {
				}
			}
		}
		this.repaint();
	}
	
	/**
	 * Left empty: the controller itself does nothing with these listener callbacks.
	 */
	public void selectionUpdated(GeographicArea[] selectedAreas, Landmark[] selectedLandmarks, Coordinates[] selectedLocations) {
		
	}

	public void requestCanceled(ServiceProvider provider) {
		
	}

	public void requestCompleted(ServiceProvider provider) {
		
	}

	public void requestError(ServiceProvider provider) {
		
	}

	public void requestReset(ServiceProvider provider) {
		
	}

	public void requestTimeout(ServiceProvider provider) {
		
	}

	
	/**
	 * These static helpers give the anonymous pan thread in moveCenter access to private panning,
	 * crosshair, thread and highlight state.
	 */
	public static void panStep(MapController map, int xStep, int yStep) throws ServiceException {
		map.panMap(xStep, yStep);
	}

	public static int[] getCenterPoint(MapController map) {
		return map.centerPoint;
	}

	public static Thread setPanThread(MapController map, Thread newThread) {
		map.panThread = newThread;
		return map.panThread;
	}

	public static void refreshSelection(MapController map) {
		map.updateHighlightedItem();
	}


}
