package com.pelmerel.microedition.location.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;

import unnamed.PersistentCache;
import unnamed.ZoneProjection;

/** Map layers that an application draws on its own screen, with images and tiles from the stand-in. */
public class MapLayerTest {

    static final int BACKGROUND = 0xF2EFE9, GRID = 0x9A9A9A;

    @BeforeClass
    public static void phone() throws Exception {
        ServicesTest.serve(28088);
    }

    @AfterClass
    public static void stop() {
        ServicesTest.server.stop();
    }

    @Test
    public void aStaticLayerDrawsTheAreaAndMovesAsItsPixelsSay() throws Exception {
        MapServiceProvider maps = (MapServiceProvider) ProviderManager.connectToServiceProvider("Static maps", ProviderManager.MAP,
                ServicesTest.CREDENTIAL);
        MapLayer layer = maps.getMapLayer(new RectangleGeographicArea(new Coordinates(48.84, 2.28, 0), new Coordinates(48.87, 2.36, 0)),
                null, null, null, 200, 160, 200);
        Image screen = render(layer, 200, 160, 1);
        // The stand-in draws a graticule every 0.02 degrees here.
        int[] crossing = layer.transformToImageCoordinates(new Coordinates(48.86, 2.30, 0));
        assertEquals(GRID, near(screen, crossing[0], crossing[1] + 20, GRID));
        assertEquals(GRID, near(screen, crossing[0] + 20, crossing[1], GRID));
        assertEquals(BACKGROUND, pixel(screen, crossing[0] + 5, crossing[1] + 5));
        roundTrips(layer, 100, 0);
        roundTrips(layer, 37, 121);
        assertEquals(layer.getGeographicArea().getBoundingBox(0).getCoordinates()[1].getLatitude(),
                layer.transformToWGS84Coordinates(0, 0).getLatitude(), 1e-9);

        layer.pan(50, 0);
        render(layer, 200, 160, 2);
        assertEquals(crossing[0] - 50, layer.transformToImageCoordinates(new Coordinates(48.86, 2.30, 0))[0], 1);
        roundTrips(layer, 100, 0);

        Coordinates[] before = layer.getGeographicArea().getBoundingBox(0).getCoordinates();
        layer.zoom(-1);
        render(layer, 200, 160, 3);
        Coordinates[] after = layer.getGeographicArea().getBoundingBox(0).getCoordinates();
        assertEquals(2 * (before[1].getLongitude() - before[0].getLongitude()), after[1].getLongitude() - after[0].getLongitude(), 1e-6);

        Coordinates tower = new Coordinates(48.85837, 2.29448, 0);
        layer.centerOnCoordinates(tower);
        render(layer, 200, 160, 4);
        int[] centre = layer.transformToImageCoordinates(tower);
        assertEquals(100, centre[0], 1);
        assertEquals(80, centre[1], 1);
        roundTrips(layer, 10, 150);
    }

    @Test(timeout = 30000)
    public void aStaticLayerWhoseFirstImageFailedWaitsForNothingAndPans() throws Exception {
        MapServiceProvider maps = (MapServiceProvider) ProviderManager.connectToServiceProvider("Static maps", ProviderManager.MAP,
                ServicesTest.CREDENTIAL);
        RectangleGeographicArea paris = new RectangleGeographicArea(new Coordinates(48.84, 2.28, 0), new Coordinates(48.87, 2.36, 0));
        int images = count("msg 4");
        SystemConfiguration.emulateNetworkFailure = true;
        MapLayer layer;
        try {
            layer = maps.getMapLayer(paris, null, null, null, 200, 160, 200);
            while (true) {
                try {
                    layer.zoom(0);
                    break;
                } catch (ServiceException busy) {
                    Thread.sleep(50);
                }
            }
            // No request is pending and no image came, so there is nothing to wait for.
            layer.renderMap(Image.createImage(200, 160).getGraphics(), true);
            layer.pan(50, 0);
            assertNotNull(layer.getGeographicArea());
        } finally {
            SystemConfiguration.emulateNetworkFailure = false;
        }
        // The refresh after the pan asks for the image again.
        render(layer, 200, 160, images + 1);
    }

    @Test
    public void aCircleLayerFetchesItsAreaPansAndZooms() throws Exception {
        MapServiceProviderImpl maps = (MapServiceProviderImpl) ProviderManager.connectToServiceProvider("Static maps", ProviderManager.MAP,
                ServicesTest.CREDENTIAL);
        StaticMapLayerWithCircleArea layer = new StaticMapLayerWithCircleArea();
        // Nothing in the library builds this layer, so the test gives it what the static layer's constructor takes.
        for (Object[] field : new Object[][] { { "width", 200 }, { "height", 160 }, { "zoomLevel", 200 }, { "providerInfo", maps.getProviderInfo() } }) {
            java.lang.reflect.Field f = StaticMapLayerWithCircleArea.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(layer, field[1]);
        }
        int images = count("msg 4");
        RectangleGeographicArea paris = new RectangleGeographicArea(new Coordinates(48.84, 2.28, 0), new Coordinates(48.87, 2.36, 0));
        layer.setGeographicArea(paris);
        render(layer, 200, 160, images + 1);
        Coordinates[] shown = layer.getGeographicArea().getBoundingBox(0).getCoordinates();
        assertTrue(shown[0].getLongitude() <= 2.28 && shown[1].getLongitude() >= 2.36);
        assertTrue(shown[0].getLatitude() <= 48.84 && shown[1].getLatitude() >= 48.87);

        layer.pan(50, 0);
        render(layer, 200, 160, images + 2);
        Coordinates[] panned = layer.getGeographicArea().getBoundingBox(0).getCoordinates();
        assertTrue(panned[0].getLongitude() > shown[0].getLongitude());

        layer.zoom(-1);
        render(layer, 200, 160, images + 3);
        Coordinates[] zoomed = layer.getGeographicArea().getBoundingBox(0).getCoordinates();
        assertTrue(zoomed[1].getLongitude() - zoomed[0].getLongitude() > 1.9 * (panned[1].getLongitude() - panned[0].getLongitude()));
    }

    @Test
    public void aTiledLayerFitsTheAreaDrawsTheGridAndKeepsItsTiles() throws Exception {
        MapServiceProvider maps = (MapServiceProvider) ProviderManager.connectToServiceProvider("Tiled maps", ProviderManager.MAP,
                ServicesTest.CREDENTIAL);
        // A tall, narrow area: its height, not its width, sets the zoom.
        RectangleGeographicArea tall = new RectangleGeographicArea(new Coordinates(48.80, 2.34, 0), new Coordinates(48.90, 2.35, 0));
        MapLayer layer = maps.getMapLayer(tall, null, null, null, 200, 160, 200);
        Coordinates[] shown = layer.getGeographicArea().getBoundingBox(0).getCoordinates();
        assertTrue(shown[0].getLatitude() <= 48.80 && shown[1].getLatitude() >= 48.90);

        Image screen = renderTiles(layer);
        int tiles = count("tile ");
        assertTrue(tiles >= 12);
        int z = layer.getCurrentZoomLevel();
        ZoneProjection grid = new ZoneProjection();
        Coordinates middle = tall.getCenter();
        int[] at = layer.transformToImageCoordinates(middle);
        int originX = grid.longitudeToColumn(middle, z) - at[0];
        int originY = grid.latitudeToRow(middle, z) - at[1];
        int lineX = (64 - originX % 64) % 64, lineY = (64 - originY % 64) % 64;
        int clearY = (lineY + 50) % 64;
        assertEquals(GRID, pixel(screen, lineX, clearY));
        assertEquals(BACKGROUND, pixel(screen, lineX + 1, clearY));
        assertEquals(GRID, pixel(screen, (lineX + 10) % 64, lineY));
        roundTrips(layer, 100, 80);

        layer.pan(-30, 20);
        assertEquals(at[0] + 30, layer.transformToImageCoordinates(middle)[0]);
        assertEquals(at[1] - 20, layer.transformToImageCoordinates(middle)[1]);
        Coordinates centre = layer.transformToWGS84Coordinates(100, 80);
        final Vector changes = new Vector();
        layer.setMapListener(new ServicesTest.Events() {
            public void mapChanged(MapLayer changed) {
                changes.addElement(changed);
            }
        });
        layer.zoom(z + 1);
        assertSame(layer, changes.elementAt(0));
        int[] still = layer.transformToImageCoordinates(centre);
        assertEquals(100, still[0], 1);
        assertEquals(80, still[1], 1);
        layer.centerOnCoordinates(middle);
        assertEquals(100, layer.transformToImageCoordinates(middle)[0], 1);
        Image zoomed = renderTiles(layer);
        assertTrue(count("tile ") > tiles);
        assertTrue(ServicesTest.server.log.get(ServicesTest.server.log.size() - 1).endsWith("/" + (z + 1)));

        // Once stored, the same view comes from the record store and asks the server for nothing.
        int stored = count("tile ");
        long end = System.currentTimeMillis() + 10000;
        while (PersistentCache.getInstance("maptiles").entryCount() < stored && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        MapLayer again = maps.getMapLayer(tall, null, null, null, 200, 160, 200);
        again.zoom(z + 1);
        again.centerOnCoordinates(middle);
        Image cached = renderTiles(again);
        assertEquals(stored, count("tile "));
        for (int y = 0; y < 160; y += 7) {
            for (int x = 0; x < 200; x += 3) {
                assertEquals(pixel(zoomed, x, y), pixel(cached, x, y));
            }
        }
    }

    @Test(timeout = 30000)
    public void aTiledLayerStopsAskingWhileTheNetworkIsDown() throws Exception {
        MapServiceProvider maps = (MapServiceProvider) ProviderManager.connectToServiceProvider("Tiled maps", ProviderManager.MAP,
                ServicesTest.CREDENTIAL);
        MapLayer layer = maps.getMapLayer(new RectangleGeographicArea(new Coordinates(-33.9, 151.1, 0), new Coordinates(-33.8, 151.3, 0)),
                null, null, null, 200, 160, 200);
        String proxy = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            // Returns once no tile waits for the network any more.
            layer.renderMap(Image.createImage(200, 160).getGraphics(), true);
        } finally {
            System.setProperty("http.proxyPort", proxy);
        }
        // Zooming resets the tiles, so they are asked for again.
        layer.zoom(layer.getCurrentZoomLevel());
        renderTiles(layer);
    }

    /**
     * Renders once the stand-in has been asked for the given number of map images and the layer
     * no longer shows its blue loading label in the corner.
     */
    static Image render(MapLayer layer, int width, int height, int images) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Image screen = Image.createImage(width, height);
            layer.renderMap(screen.getGraphics(), false);
            int corner = pixel(screen, 1, 1);
            if (count("msg 4") >= images && corner != 0x0000FF && corner != 0xFFFFFF) {
                return screen;
            }
            assertTrue("no map image", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Renders until no tile of the view is missing, that is no placeholder is left. */
    static Image renderTiles(MapLayer layer) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Image screen = Image.createImage(layer.getWidth(), layer.getHeight());
            layer.renderMap(screen.getGraphics(), false);
            int[] row = new int[layer.getWidth() * layer.getHeight()];
            screen.getRGB(row, 0, layer.getWidth(), 0, 0, layer.getWidth(), layer.getHeight());
            int white = 0;
            for (int i = 0; i < row.length; i++) {
                white += (row[i] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
            }
            if (white == 0) {
                return screen;
            }
            assertTrue("tiles missing", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    static void roundTrips(MapLayer layer, int x, int y) {
        int[] back = layer.transformToImageCoordinates(layer.transformToWGS84Coordinates(x, y));
        assertEquals(x, back[0], 1);
        assertEquals(y, back[1], 1);
    }

    /** How many requests the stand-in logged that begin with the given text. */
    static int count(String entry) {
        int n = 0;
        for (String logged : ServicesTest.server.log) {
            n += logged.startsWith(entry) ? 1 : 0;
        }
        return n;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** The colour if a pixel within one of x, y has it, else the pixel at x, y. */
    static int near(Image image, int x, int y, int colour) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (pixel(image, x + dx, y + dy) == colour) {
                    return colour;
                }
            }
        }
        return pixel(image, x, y);
    }
}
