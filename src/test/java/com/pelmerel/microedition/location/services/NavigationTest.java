package com.pelmerel.microedition.location.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelmerel.microedition.location.Coordinates;

import unnamed.Emulator;
import unnamed.RouteScreen;

/** Navigation along waypoints, on the map and on the route screen. */
public class NavigationTest {

    static final Coordinates TOWER = new Coordinates(48.85837, 2.29448, 0), LOUVRE = new Coordinates(48.86061, 2.33764, 0),
            GARDEN = new Coordinates(48.84622, 2.33721, 0);

    @BeforeClass
    public static void phone() throws Exception {
        ServicesTest.serve(28090);
    }

    @AfterClass
    public static void stop() {
        ServicesTest.server.stop();
    }

    @Test
    public void theRouteIsShownOnTheMapUntilTheDestination() throws Exception {
        NavigationServiceProvider navigator = navigator(ServicesTest.CREDENTIAL);
        ServicesTest.Events events = new ServicesTest.Events();
        navigator.navigate(new Coordinates[] { TOWER, LOUVRE, GARDEN }, null, events);
        MapController map = MapScreenTest.shown();
        assertEquals("[route]", events.toString());
        MapScreenTest.paint(map, 1);
        Emulator.press(map, "Route summary");
        Form summary = (Form) Emulator.screen(ServicesTest.host, "Route summary", "Route length: ", 5000);
        int length = (int) (TOWER.distance(LOUVRE) + LOUVRE.distance(GARDEN));
        assertTrue(Emulator.text(summary), Emulator.text(summary).indexOf("Route length: " + length + " metres") >= 0);
        Emulator.press(summary, "Done");
        for (int i = 0; i < 8 && events.heard.size() < 2; i++) {
            MapScreenTest.key(map, Canvas.KEY_NUM0, false);
        }
        assertEquals("[route, destination]", events.toString());
        Emulator.press(map, "Done");
        assertEquals("[route, destination, completed]", events.toString());
        Emulator.screen(ServicesTest.host, "Host", "", 5000);

        Route[] routes = navigator.getRoute(new Coordinates[] { GARDEN, TOWER }, null);
        events = new ServicesTest.Events();
        int images = MapLayerTest.count("msg 4");
        navigator.navigate(routes[0], null, events);
        map = MapScreenTest.shown();
        assertEquals("[route]", events.toString());
        Image shown = MapScreenTest.paint(map, images + 1);
        int[] start = map.mapLayer.transformToImageCoordinates(GARDEN);
        int dot = MapLayerTest.pixel(shown, start[0], start[1]);
        assertTrue(Integer.toHexString(dot), dot == 0x0000FF || dot == 0xFF0000);
        Emulator.press(map, "Cancel");
        assertEquals("[route, canceled]", events.toString());

        // Instructions without a place, of each segment, go to the route summary.
        RouteSegment first = new RouteSegment(new Coordinates[] { TOWER, LOUVRE });
        first.addInstruction("Follow the river", null);
        RouteSegment second = new RouteSegment(new Coordinates[] { LOUVRE, GARDEN });
        second.addInstruction("Cross the gardens", null);
        Emulator.screen(ServicesTest.host, "Host", "", 5000);
        navigator.navigate(new Route(new RouteSegment[] { first, second }), null, new ServicesTest.Events());
        Emulator.press(MapScreenTest.shown(), "Route summary");
        Form steps = (Form) Emulator.screen(ServicesTest.host, "Route summary", "Route length: ", 5000);
        assertTrue(Emulator.text(steps).indexOf("1: Follow the river\n1: Cross the gardens") >= 0);
        Emulator.press(steps, "Done");
        Emulator.press(MapScreenTest.shown(), "Cancel");
    }

    @Test
    public void withoutItsMapTheNavigatorPagesTheInstructions() throws Exception {
        ServicesTest.server.navigatorMapId = 9;
        NavigationServiceProvider navigator = navigator("other");
        ServicesTest.Events events = new ServicesTest.Events();
        ServicesTest.server.delayMs = 1000;
        navigator.navigate(new Coordinates[] { TOWER, LOUVRE, GARDEN }, null, events);
        RouteScreen screen = null;
        for (int i = 0; i < 100 && (screen == null || events.heard.isEmpty()); i++) {
            Thread.sleep(50);
            Object current = Display.getDisplay(ServicesTest.host).getCurrent();
            if (screen == null && current instanceof RouteScreen) {
                // A key pressed while the route is computed has no step to show.
                ((RouteScreen) current).keyReleased(((RouteScreen) current).getKeyCode(Canvas.DOWN));
            }
            screen = current instanceof RouteScreen ? (RouteScreen) current : null;
        }
        ServicesTest.server.delayMs = 0;
        Thread.sleep(100);
        assertEquals("[route]", events.toString());
        assertTrue(page(screen).startsWith("[1/4] Head to 48.86061, 2.33764"));
        screen.keyReleased(screen.getKeyCode(Canvas.DOWN));
        assertTrue(page(screen).startsWith("[2/4] Arrive at 48.86061, 2.33764"));
        screen.keyReleased(screen.getKeyCode(Canvas.UP));
        screen.keyReleased(screen.getKeyCode(Canvas.UP));
        assertTrue(page(screen).startsWith("[4/4] Arrive at 48.84622, 2.33721"));
        Image shown = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(shown.getGraphics());
        // Below the instruction, the route's map image.
        int map = 0;
        for (int x = 0; x < screen.getWidth(); x++) {
            map += MapLayerTest.pixel(shown, x, screen.getHeight() - 2) == MapLayerTest.BACKGROUND ? 1 : 0;
        }
        assertTrue(map > screen.getWidth() / 2);
        Emulator.press(screen, "Done");
        assertEquals("[route, completed]", events.toString());

        try {
            navigator.navigate(navigator.getRoute(new Coordinates[] { TOWER, LOUVRE }, null)[0], null, events);
            fail();
        } catch (ServiceException expected) {
        }
    }

    static NavigationServiceProvider navigator(String credential) {
        return (NavigationServiceProvider) ProviderManager.connectToServiceProvider(null, ProviderManager.NAVIGATION, credential);
    }

    /** The instruction the route screen shows, its wrapped lines joined again. */
    static String page(RouteScreen screen) throws Exception {
        Field lines = RouteScreen.class.getDeclaredField("pageLines");
        lines.setAccessible(true);
        StringBuffer text = new StringBuffer();
        String[] page = (String[]) lines.get(screen);
        for (int i = 0; i < page.length; i++) {
            text.append(page[i]);
        }
        return text.toString();
    }
}
