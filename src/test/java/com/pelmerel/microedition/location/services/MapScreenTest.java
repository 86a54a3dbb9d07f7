package com.pelmerel.microedition.location.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelmerel.microedition.location.AddressInfo;
import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.QualifiedCoordinates;

import unnamed.Emulator;

/** The map screen of displayMap, worked with the phone's keys. */
public class MapScreenTest {

    static final Landmark TOWER = place("Eiffel Tower", 48.85837, 2.29448), LOUVRE = place("Louvre Museum", 48.86061, 2.33764);

    @BeforeClass
    public static void phone() throws Exception {
        ServicesTest.serve(28089);
    }

    @AfterClass
    public static void stop() {
        ServicesTest.server.stop();
    }

    @Test
    public void aStaticMapShowsTheLandmarksPansZoomsAndReportsTheChosenOne() throws Exception {
        ServicesTest.Events events = new ServicesTest.Events();
        maps("Static maps").displayMap(null, new Landmark[] { TOWER, LOUVRE }, null, null, 200, 8, false, false, events);
        MapController map = shown();
        Image screen = paint(map, 1);
        for (int i = 0; i < 2; i++) {
            int[] at = map.mapLayer.transformToImageCoordinates(map.landmarks[i].getQualifiedCoordinates());
            int dot = MapLayerTest.pixel(screen, at[0], at[1]);
            assertTrue(Integer.toHexString(dot), dot == 0x0000FF || dot == 0xFF0000);
        }

        Coordinates north = map.mapLayer.getGeographicArea().getBoundingBox(0).getCoordinates()[1];
        for (int i = 0; i < 20 && MapLayerTest.count("msg 4") < 2; i++) {
            key(map, map.getKeyCode(Canvas.UP), true);
        }
        paint(map, 2);
        assertTrue(map.mapLayer.getGeographicArea().getBoundingBox(0).getCoordinates()[1].getLatitude() > north.getLatitude());
        double span = span(map);
        key(map, Canvas.KEY_NUM1, false);
        paint(map, 3);
        assertEquals(2 * span, span(map), span / 1000);

        key(map, Canvas.KEY_NUM0, false);
        key(map, Canvas.KEY_NUM2, false);
        assertEquals("[completed]", events.toString());
        assertEquals(1, events.landmarks.length);
        assertTrue(events.landmarks[0] == TOWER || events.landmarks[0] == LOUVRE);
    }

    @Test
    public void aTiledMapSelectsABoxAndZoomsIn() throws Exception {
        ServicesTest.Events events = new ServicesTest.Events();
        maps("Tiled maps").displayMap(new RectangleGeographicArea(new Coordinates(48.84, 2.28, 0), new Coordinates(48.87, 2.36, 0)),
                null, null, null, 200, 1, false, false, events);
        MapController map = shown();
        MapLayerTest.renderTiles(map.mapLayer);
        int z = map.mapLayer.getCurrentZoomLevel();
        Coordinates first = map.mapLayer.transformToWGS84Coordinates(map.width / 2, map.height / 2);
        key(map, Canvas.KEY_NUM2, false);
        for (int i = 0; i < 5; i++) {
            key(map, map.getKeyCode(Canvas.DOWN), true);
            key(map, map.getKeyCode(Canvas.RIGHT), true);
        }
        int[] corner = MapController.getCenterPoint(map);
        Coordinates second = map.mapLayer.transformToWGS84Coordinates(corner[0], corner[1]);
        key(map, Canvas.KEY_NUM2, false);
        assertEquals("[completed]", events.toString());
        Coordinates[] box = ((RectangleGeographicArea) events.areas[0]).getCoordinates();
        assertEquals(second.getLatitude(), box[0].getLatitude(), 1e-9);
        assertEquals(first.getLongitude(), box[0].getLongitude(), 1e-9);
        assertEquals(first.getLatitude(), box[1].getLatitude(), 1e-9);
        assertEquals(second.getLongitude(), box[1].getLongitude(), 1e-9);

        // A box begun at the margin: the first move pans the map before the second corner is set.
        events = new ServicesTest.Events();
        maps("Tiled maps").displayMap(new RectangleGeographicArea(new Coordinates(48.84, 2.28, 0), new Coordinates(48.87, 2.36, 0)),
                null, null, null, 200, 1, false, false, events);
        map = shown();
        MapLayerTest.renderTiles(map.mapLayer);
        MapController.getCenterPoint(map)[0] = (int) (map.width * .1f);
        key(map, Canvas.KEY_NUM2, false);
        key(map, map.getKeyCode(Canvas.LEFT), false);
        key(map, map.getKeyCode(Canvas.DOWN), false);
        key(map, Canvas.KEY_NUM2, false);
        assertEquals("[completed]", events.toString());

        // Key 0 jumps to a landmark more than a screen away on both axes: the map pans at once
        // and the crosshair stays in the middle, on it.
        events = new ServicesTest.Events();
        maps("Tiled maps").displayMap(new RectangleGeographicArea(new Coordinates(48.85537, 2.28948, 0), new Coordinates(48.86137, 2.29948, 0)),
                new Landmark[] { TOWER, place("Stade de France", 48.92446, 2.36017) }, null, null, 200, 8, false, false, events);
        map = shown();
        key(map, Canvas.KEY_NUM0, false);
        assertEquals(map.width / 2, MapController.getCenterPoint(map)[0]);
        assertEquals(map.height / 2, MapController.getCenterPoint(map)[1]);
        key(map, Canvas.KEY_NUM2, false);
        assertEquals("Stade de France", events.landmarks[0].getName());

        events = new ServicesTest.Events();
        maps("Tiled maps").displayMap(null, new Landmark[] { TOWER }, null, null, 200, 0, false, false, events);
        map = shown();
        MapLayerTest.renderTiles(map.mapLayer);
        int asked = MapLayerTest.count("tile ");
        key(map, Canvas.KEY_NUM3, false);
        assertEquals(map.mapLayer.getCurrentZoomLevel(), 1 + z, 3);
        MapLayerTest.renderTiles(map.mapLayer);
        assertTrue(MapLayerTest.count("tile ") > asked);
        Emulator.press(map, "Cancel");
        assertEquals("[canceled]", events.toString());
        Emulator.screen(ServicesTest.host, "Host", "", 5000);
    }

    static Landmark place(String name, double latitude, double longitude) {
        return new Landmark(name, null, new QualifiedCoordinates(latitude, longitude, 0, Float.NaN, Float.NaN), new AddressInfo());
    }

    static MapServiceProvider maps(String name) {
        return (MapServiceProvider) ProviderManager.connectToServiceProvider(name, ProviderManager.MAP, ServicesTest.CREDENTIAL);
    }

    static MapController shown() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (Display.getDisplay(ServicesTest.host).getCurrent() instanceof MapController) {
                return (MapController) Display.getDisplay(ServicesTest.host).getCurrent();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no map shown");
    }

    /** Paints the map screen once its layer shows the given number of map images. */
    static Image paint(MapController map, int images) throws Exception {
        MapLayerTest.render(map.mapLayer, map.mapLayer.getWidth(), map.mapLayer.getHeight(), images);
        Image screen = Image.createImage(map.width, map.height);
        map.paint(screen.getGraphics());
        return screen;
    }

    static double span(MapController map) throws ServiceException {
        Coordinates[] box = map.mapLayer.getGeographicArea().getBoundingBox(0).getCoordinates();
        return box[1].getLongitude() - box[0].getLongitude();
    }

    /** Presses a key, held down when repeated, then waits for any panning to end. */
    static void key(Canvas map, int keyCode, boolean repeated) throws Exception {
        if (repeated) {
            ((MapController) map).keyRepeated(keyCode);
        } else {
            ((MapController) map).keyReleased(keyCode);
        }
        Thread.sleep(300);
    }
}
