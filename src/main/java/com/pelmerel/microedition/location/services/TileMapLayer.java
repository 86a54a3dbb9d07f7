package com.pelmerel.microedition.location.services;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GeoUtil;
import unnamed.ZoneProjection;
import unnamed.TileManager;
import unnamed.ImageTile;

/**
 * Provides a tile floating map layer on the screen.
 */
public class TileMapLayer extends MapLayer {

    // POJO:
    private final int tileWidth;
    private final int tileHeight;
    private final int tileSize;

    // HELPERS:
    private final TileManager tileImageCache;
    private final ZoneProjection tileMath;

    // STATE:
    private int originX;
    private int originY;

    private GeographicArea geographicArea = null;
    private int zoomLevel;
    private String loadingText;
    private MapServiceListener mapListener;
    private boolean tilesPending = false;

    // Log stuff:
    public static Vector log;
    public static long startTime = System.currentTimeMillis();

    /**
     * Creates a <code>TileMapLayer</code> object.
     *
     * @param tileWidth        the layer width, in pixels.
     * @param tileHeight       the layer height, in pixels.
     * @param zoomLevel        not used; the zoom level is computed from the area.
     * @param mapServiceListener the optional map service listener.
     * @param initialCenter    the initial area to show.
     * @param providerInfo     the tile data provider information (not used).
     * @throws IllegalArgumentException if the width or height are negative or zero, or if the
     * initial area is <code>null</code>.
     * @throws ServiceException if no zoom level can show the initial area.
     */
    public TileMapLayer(
                int tileWidth,
                int tileHeight,
                int zoomLevel,
                MapServiceListener mapServiceListener,
                GeographicArea initialCenter,
                ProviderInfo providerInfo) throws ServiceException {

        // Width and height are in pixels and later act as the view size for tile placement, so
        // zero or negative values would make every fit check and loop bound meaningless.
        if (tileWidth <= 0 || tileHeight <= 0 || initialCenter == null) {
            throw new IllegalArgumentException();
        }

        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        // The cache gets this layer as its progress target so loading callbacks (notifyLoading,
        // notifyLoadDone, notifyAllTilesLoaded) reach this object.
        this.tileImageCache = new TileManager(this);
        this.tileMath = new ZoneProjection();
        this.tileImageCache.listener = mapServiceListener;
        this.tileImageCache.progressLayer = this;
        this.mapListener = mapServiceListener;

        // Tile size is taken from the projection so pixel coordinates and tile indices stay in the
        // same unit.
        this.tileSize = this.tileMath.baseDivisor;
        // Zoom must be computed before the origin, because the origin is expressed in pixels at
        // the chosen zoom level.
        this.computeZoomLevel(initialCenter);
        this.updateOrigin(initialCenter);
    }

    /**
     * Initialize the origin based on the geographic area coordinates
     * at the current zoom level.
     *
     * @param area the geographic area.
     */
    private void updateOrigin(GeographicArea area) {
        Coordinates coordinates = null;

        if (area instanceof CircleGeographicArea) {
            coordinates = ((CircleGeographicArea) area).getCenterPointCoords();
        } else if (area instanceof RectangleGeographicArea) {
            // Rectangles and polygons are positioned by the centre their a() returns.
            coordinates = ((RectangleGeographicArea) area).a();
        } else { // POLYGON
            coordinates = ((PolygonGeographicArea) area).a();
        }

        // The origin is the top-left pixel of the view, so half the view size is subtracted to put
        // the area's point in the middle.
        this.originX = tileMath.longitudeToColumn(coordinates, this.zoomLevel) - this.tileWidth / 2;
        this.originY = tileMath.latitudeToRow(coordinates, this.zoomLevel) - this.tileHeight / 2;
    }

    /**
     * Compute the zoom level required to fit the specified area
     * in the current viewport.
     *
     * @param area the geographic area.
     */
    private void computeZoomLevel(GeographicArea area) throws ServiceException {
        // Only the bounding box is used, so circles and polygons fit by their enclosing rectangle.
        RectangleGeographicArea rectangle = area.getBoundingBox(0);

        Coordinates min = rectangle.getCoordinates()[0];
        Coordinates max = rectangle.getCoordinates()[1];

        int z;
        long cols, rows;

        // Zones are scanned from the last index downward and the first zone that fits is kept;
        // zone ordering is assumed to make this pick the tightest fit.
        z = this.tileMath.zoneCount - 1;
        double lonDiff = max.getLongitude() - min.getLongitude();

        boolean canCoverWidth = false;

        for (; z >= 0; z--) {
            double degreesPerPixel = this.tileMath.getDegreesPerUnit(z);
            // A zone fits horizontally when the view width in pixels times the degrees per pixel
            // spans the area's longitude range.
            if (degreesPerPixel * this.tileWidth >= lonDiff) {
                cols = this.tileMath.getZoneSize(z);
                // Even when the span fits, the whole zone must be at least as wide as the view, or
                // the view would show past the map edge.
                if (cols < this.tileWidth) {
                    throw new ServiceException("Cannot create map, since not enough tiles to cover map width.");
                }
                canCoverWidth = true;
                break;
            }
        }

        boolean canCoverHeight = false;
        // The height loop resumes from the zone the width loop chose, so the final zone satisfies
        // both constraints; if no zone fits the width, z is already -1 and this loop is skipped.
        for (; z >= 0; z--) {
            int startRow = this.tileMath.latitudeToRow(min, z);
            int endRow = this.tileMath.latitudeToRow(max, z);
            // Rows grow southward, so the southern latitude has the larger row and the difference
            // is the area's height in pixels.
            rows = startRow - endRow;

            if (rows <= this.tileHeight) {
                rows = this.tileMath.getZoneSize(z);
                if (rows < this.tileHeight) {
                    throw new ServiceException("Cannot create map, since not enough tiles to cover map height.");
                }
                canCoverHeight = true;
                break;
            }
        }

        // Both flags must be set; otherwise zoomLevel keeps its previous value and the call fails.
        if (canCoverWidth && canCoverHeight) {
            this.zoomLevel = z;
        } else {
            throw new ServiceException();
        }
    }

    /**
     * Renders the content of the tile layer, in the specified
     * graphic context.
     *
     * @param target the object to render on.
     * @throws ServiceException if <code>target</code> is not a <code>Graphics</code>.
     */
    public void renderMap(Object target, boolean loaded) throws ServiceException {

        if (!(target instanceof Graphics)) {
            throw new ServiceException ("Cannot render on:"+target);
        }
        Graphics g = (Graphics) target;
        drawTiles(loaded, g);
        // Network fetching starts after the first draw so that drawing has queued the missing
        // tiles.
        this.tileImageCache.startNetwork();
        // When placeholders were drawn for tiles not yet loaded, the caller blocks until no tile
        // waits for the store or the network, as notifyAllTilesLoaded tells, then draws again so
        // the real images replace the placeholders.
        if (loaded && tilesPending) {
            // Wait for the requests to finish up and repaint
            synchronized(this) {
                try {
                    // An interrupt ends the wait early and falls through to the redraw with
                    // whatever tiles are available.
                    while (!this.tileImageCache.allLoaded()) {
                        wait();
                    }
                } catch (InterruptedException e) {}
            }
            drawTiles(loaded, g);
            tilesPending = false;
        }
    }

    private void drawTiles(boolean placeholders, Graphics g) {

        try {
        /* Future optimization: inspect contents of g.getClip()
         * to figure out the actual part of screen that needs to
         * be blitted + set the start values accordingly */
            g.setClip(0,0,tileWidth, tileHeight);
            g.setColor(255);

            ImageTile imageTile = null;

            int maxzone = ZoneProjection.getZoneMask(this.zoomLevel);
            int row, col, startCol, startRow;
            // startCol is the tile index containing the origin, and col is the screen offset of
            // that tile. For example, originX 300 and tile size 256 give column 1 at x -44.
            startCol = originX/tileSize;
            col = -originX%tileSize;
            // A negative origin starts in a column west of tile 0, which wraps to the last ones.
            if (col > 0) {
                startCol += maxzone;
                col -= tileSize;
            }

            while(col < this.tileWidth) {
                startRow = originY/tileSize;
                row = -originY%tileSize;
                // Columns past the last tile index wrap to 0, which repeats the map horizontally;
                // rows are only bounded, not wrapped.
                if (startCol  > maxzone) {
                    startCol = 0;
                }

                // Rows stop at the last tile index, so nothing is drawn below the bottom edge of
                // the map.
                for (; row <= this.tileHeight && startRow <= maxzone; row += tileSize, startRow++) {
                    try {
                        imageTile =  this.tileImageCache.getTile(
                                startCol, startRow, this.zoomLevel);
                        Image img = imageTile.getImage();
                        if (img != null) {
                            g.drawImage(img, col, row, Graphics.TOP|Graphics.LEFT);
                        }
                        // A tile whose state is not 2 counts as still pending; renderMap uses this
                        // flag to decide whether to wait and redraw.
                        if (placeholders && imageTile.state != 2) {
                            tilesPending = true;
                        }
                    } catch (OutOfMemoryError oom) {
                        log("OutOfMemoryError in TilemapImage");
                        this.tileImageCache.evict(1);
                    }
                }

                col += tileSize;
                startCol++;
            }

            // Overlay loading label
            // Read once: the loader clears it when the last tile arrives.
            String loading = loadingText;
            if (!placeholders && loading != null) {
                g.setColor(0,0,255);
                g.setFont(SystemConfiguration.smallFont);
                g.fillRect(0,0,g.getFont().stringWidth(loading), g.getFont().getHeight());
                g.setColor(0xFFFFFF);
                g.drawString(loading, 0, 0,Graphics.TOP|Graphics.LEFT);
            }

            if (SystemConfiguration.isDebugMode) {
                Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                // Debug lines start one font height down, and each translate shifts the next line
                // further; the translation is undone after the last line.
                int translateY = g.getTranslateY();
                g.translate(0,f.getHeight());
                g.setFont(f);
                g.setColor(0xffffff);
                g.fillRect(0,0,tileWidth, g.getFont().getHeight());
                g.setColor(0x000000);
                g.drawString(
                        GeoUtil.memoryUsage() +
                        " " + tileImageCache.describeState() +
                        " Z:" + zoomLevel,
                        0, 0,Graphics.TOP|Graphics.LEFT);

                if (log != null) {
                    for (int i = 0; i < log.size(); i++) {
                        g.translate(0, f.getHeight());
                        g.drawString((String) log.elementAt(i),0,0,Graphics.TOP|Graphics.LEFT);
                    }
                }
                g.translate(0, translateY - g.getTranslateY());
            }
        } catch (OutOfMemoryError oom) {
            System.out.println("Caught "+oom);
            this.tileImageCache.evict(1);
        }
    }

    public void notifyAllTilesLoaded() {
        synchronized(this) {
            notify();
        }
    }

    /**
     * Retrieves the current geographic area covered by the map layer
     * at its current zoom level.
     *
     * @return the geographic area.
     */
    public GeographicArea getGeographicArea() {
        // The visible area is cached and rebuilt lazily; every method that moves the origin or
        // changes zoom resets it to null.
        if (this.geographicArea == null) {
            double minLat = this.tileMath.toLatitude(originY,
                    zoomLevel);
            double minLon = this.tileMath.toLongitude(originX,
                    zoomLevel);
            double maxLat = this.tileMath.toLatitude(originY + this.tileHeight,
                    zoomLevel);
            double maxLon = this.tileMath.toLongitude(originX + this.tileWidth,
                    zoomLevel);
            try {
                // Rectangle corners are given as top-left then bottom-right: latitude at originY
                // is the maximum, because rows grow downward.
                this.geographicArea = new RectangleGeographicArea(
                        new Coordinates(maxLat, minLon, 0),
                        new Coordinates(minLat, maxLon, 0)
                        );
            } catch (ServiceException ignore) {
                // If the rectangle cannot be built, null is returned and the cache stays empty, so
                // transformToImageCoordinates also returns null.
                return null;
            }
        }

        return this.geographicArea;
    }

    public void setGeographicArea(GeographicArea area) throws ServiceException {
        if (area == null) {
            throw new NullPointerException("Area cannot be null.");
        }
        // Pending tile requests are cancelled and listeners notified only when the zoom actually
        // changed; a pure move just resets the cached area.
        int oldZoomLevel = this.zoomLevel;
        this.computeZoomLevel(area);
        this.updateOrigin(area);
        if (this.zoomLevel != oldZoomLevel) {
            this.tileImageCache.cancelRequests();
            if (this.mapListener != null) {
                this.mapListener.mapChanged(this);
            }
        }
        this.geographicArea = null;
    }

    /**
     * Zooms to the specified level. The way the zoom level affects the map
     * size is implementation specific.
     *
     * @param zoomLevel the new zoom level.
     * @throws ServiceException if the zoom level is not within the valid range.
     */
    public void zoom(int zoomLevel) throws ServiceException {
        /*
         * The current view center is computed first, then the origin is
         * recomputed at the new zoom level so that the center stays in place.
         */
        if (!tileMath.isValidZone(zoomLevel)) {
            throw new ServiceException("Not valid zoom level.");
        }

        // The center is read with the old origin and zoom, so both fields must be updated only
        // after this call.
        Coordinates newCenter = transformToWGS84Coordinates(this.tileWidth / 2,
                this.tileHeight / 2);
        this.originX = this.tileMath.longitudeToColumn(newCenter, zoomLevel) - tileWidth / 2;
        this.originY = tileMath.latitudeToRow(newCenter, zoomLevel) - tileHeight / 2;

        // zoomLevel is assigned after the origin is computed at the new level, since
        // transformToWGS84Coordinates above used the old one.
        this.zoomLevel = zoomLevel;
        this.tileImageCache.cancelRequests();
        if (this.mapListener != null) {
            this.mapListener.mapChanged(this);
        }
        this.geographicArea = null;
    }

    /**
     * Transforms the specified screen coordinates into WGS84 longitude/latitude geographic coordinates.
     *
     * @param xImage horizontal coordinate on screen.
     * @param yImage vertical coordinate on screen.
     * @return the geographic coordinates.
     */
    public Coordinates transformToWGS84Coordinates(int xImage, int yImage) {
        double longitude = this.tileMath.toLongitude(originX + xImage, this.zoomLevel);
        double latitude = this.tileMath.toLatitude(originY + yImage, this.zoomLevel);

        return new Coordinates(latitude, longitude, 0);
    }

    /**
     * Transforms the specified WGS84 longitude/latitude geographic coordinates
     * into screen coordinates.
     *
     * @param coordinates the geographic coordinates.
     * @return the screen coordinates.
     */
    public int[] transformToImageCoordinates(Coordinates coordinates) {
        // This call only ensures the area can be built; the projection below does not use it, and
        // a null area makes the whole call return null.
        if (this.geographicArea == null) {
            this.getGeographicArea();
        }
        if (this.geographicArea != null) {
            int xImage = this.tileMath.longitudeToColumn(coordinates, this.zoomLevel) - originX;
            int yImage = this.tileMath.latitudeToRow(coordinates, this.zoomLevel) - originY;
            return new int[]{xImage, yImage};
        } else {
            return null;
        }
    }

    /**
     * Sets the map listener.
     *
     * @param mapListener the map listener.
     */
    public void setMapListener(MapServiceListener mapListener) {
        // Both the cache, which reports arriving tiles, and the layer report mapChanged to it.
        this.tileImageCache.listener = mapListener;
        this.mapListener = mapListener;
    }

    /* (non-Javadoc)
     * @see com.pelmerel.microedition.location.services.MapLayer#getCurrentZoomLevel()
     */
    public int getCurrentZoomLevel() {
        return this.zoomLevel;
    }

    /* (non-Javadoc)
     * @see com.pelmerel.microedition.location.services.MapLayer#isValidZoomlevel(int)
     */
    public boolean isValidZoomlevel(int zoomLevel) {
        return tileMath.isValidZone(zoomLevel);
    }

    /* (non-Javadoc)
     * @see com.pelmerel.microedition.location.services.MapLayer#centerOnCoordinates(com.pelmerel.microedition.location.Coordinates)
     */
    public void centerOnCoordinates(Coordinates coordinates)
            throws ServiceException {
        // Unlike setGeographicArea, no bounds check is made here, so the origin may end up outside
        // the zone.
        this.originX = tileMath.longitudeToColumn(coordinates, zoomLevel) - tileWidth / 2;
        this.originY = tileMath.latitudeToRow(coordinates, zoomLevel) - tileHeight / 2;
        this.geographicArea = null;
    }

    /* (non-Javadoc)
     * @see com.pelmerel.microedition.location.services.MapLayer#pan(int, int)
     */
    public void pan(int deltaX, int deltaY) throws ServiceException {
        long zoneSize = this.tileMath.getZoneSize(this.zoomLevel);
        // The view, including its far edge, must stay strictly inside the zone's pixel range on
        // both axes; otherwise nothing moves and the call fails.
        if (originX + deltaX >= 0
                && originX + tileWidth + deltaX < zoneSize
                && originY + deltaY >= 0
                && originY + tileHeight + deltaY < zoneSize) {
            this.originX += deltaX;
            this.originY += deltaY;
            this.geographicArea = null;
        } else {
            throw new ServiceException("Cannot pan, since would fall off earth edges.");
        }
    }

    public int getWidth() {
        return tileWidth;
    }

    public int getHeight() {
        return tileHeight;
    }


    public static void log(String msg) {
        if (log == null) {
            log = new Vector();
        }
        // The log keeps at most 11 entries: the oldest is removed once there are more than 10,
        // before the new one is added.
        if (log.size() > 10) {
            log.removeElementAt(0);
        }
        // Entries are prefixed with whole seconds since the class was loaded.
        log.addElement((System.currentTimeMillis() - startTime)/1000+":"+msg);
    }

    public void notifyLoadDone() {
        loadingText = null;
        if (mapListener != null) {
            mapListener.mapChanged(this);
        }
    }

    public void notifyLoading(int bytesRead) {
        // Byte counts above 1024 are shown as whole kilobytes, rounded down, so 1536 bytes shows
        // as 1Kb.
        if (bytesRead > 1024) {
            loadingText = "Loading.. ["+bytesRead/1024+"Kb]";
        } else {
            loadingText = "Loading.. ["+bytesRead+"b]";
        }
        if (mapListener != null) {
            mapListener.mapChanged(this);
        }
    }
}
