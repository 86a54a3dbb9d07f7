package com.pelmerel.microedition.location.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelmerel.microedition.location.AddressInfo;
import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.extensions.POIServiceProvider;
import com.pelmerel.microedition.location.extensions.SiRFProviderManager;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;

import standin.LocationServer;
import unnamed.AbstractServiceProvider;
import unnamed.Emulator;
import unnamed.PoiProvider;
import unnamed.StudioMessageCodec;

/** The location services as an application calls them, against the location-service stand-in. */
public class ServicesTest {

    static final String CREDENTIAL = "test";
    static LocationServer server;
    static MIDlet host;

    @BeforeClass
    public static void phone() throws Exception {
        serve(28086);
    }

    /** Starts the stand-in on the port, the phone's proxy, and the host MIDlet as the display. */
    static void serve(int port) throws Exception {
        server = new LocationServer(port, "stubs/standin/places.txt");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        host = Emulator.host();
        SystemConfiguration.display = Display.getDisplay(host);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void providersAreListedAndConnected() throws Exception {
        ProviderInfo[] maps = ProviderManager.findServiceProviders(ProviderManager.MAP, CREDENTIAL);
        assertEquals(2, maps.length);
        assertEquals("Tiled maps", maps[1].getName());
        assertEquals(2, maps[1].providerId);
        ProviderInfo[] geocoders = ProviderManager.findServiceProviders(ProviderManager.GEOCODING, CREDENTIAL);
        assertEquals("Geocoder", geocoders[0].getName());
        assertEquals("Navigator", ProviderManager.findServiceProviders(ProviderManager.NAVIGATION, CREDENTIAL)[0].getName());
        assertSame(maps[1], ((MapServiceProviderImpl) ProviderManager.connectToServiceProvider("Tiled maps", ProviderManager.MAP, CREDENTIAL))
                .getProviderInfo());
        assertEquals("Static maps",
                ((MapServiceProviderImpl) ProviderManager.connectToServiceProvider(null, ProviderManager.MAP, CREDENTIAL)).getProviderInfo().getName());
        assertTrue(ProviderManager.connectToServiceProvider(null, ProviderManager.NAVIGATION, CREDENTIAL) instanceof NavigationServiceProviderImpl);
        assertNull(ProviderManager.connectToServiceProvider("Nobody", ProviderManager.MAP, CREDENTIAL));
        assertSame(geocoders[0], ((GeocodingServiceProviderImpl) ProviderManager.connectToServiceProvider(geocoders[0], null)).getProviderInfo());
        try {
            ProviderManager.findServiceProviders(ProviderManager.MAP, null);
            fail();
        } catch (ServiceException expected) {
        }
        try {
            ProviderManager.findServiceProviders(8, CREDENTIAL);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // The built-in list for testing reads as a server's does.
        Vector builtIn = new Vector(), none = new Vector(), geo = new Vector(), nav = new Vector();
        StudioMessageCodec.useTestData = true;
        try {
            StudioMessageCodec.decodeProviders(null, builtIn, none, geo, nav);
        } finally {
            StudioMessageCodec.useTestData = false;
        }
        assertEquals(3, builtIn.size());
        assertEquals("EN-US", ((String[]) ((ProviderInfo) builtIn.elementAt(0)).getProperty("supported_languages"))[0]);
        assertEquals(11, ((int[]) ((ProviderInfo) builtIn.elementAt(1)).getProperty("com.pelmerel.studio.map.tiled.zoom")).length);
        assertEquals(2, ((ProviderInfo) builtIn.elementAt(2)).providerId);
        assertEquals(1, geo.size());
        assertEquals(0, ((Integer) ((ProviderInfo) nav.elementAt(0)).getProperty("com.pelmerel.studio.nav.mapprov.id")).intValue());
    }

    @Test
    public void poiProvidersGiveCategoriesAndPlacesInAnArea() throws Exception {
        ProviderInfo[] found = SiRFProviderManager.findServiceProviders(SiRFProviderManager.POI, CREDENTIAL);
        assertEquals("Places", found[0].getName());
        POIServiceProvider places = (POIServiceProvider) SiRFProviderManager.connectToServiceProvider(found[0], null);
        assertEquals("Monument,Museum,Park,Restaurant", join(places.getCategories()));
        RectangleGeographicArea paris = new RectangleGeographicArea(new Coordinates(48.9, 2.2, 0), new Coordinates(48.8, 2.4, 0));
        assertEquals("Louvre Museum,Musee d'Orsay", names(places.getPOIs("Museum", "", paris, 10)));
        assertEquals("Musee d'Orsay", names(places.getPOIs("Museum", "orsay", paris, 10)));
        assertEquals("Louvre Museum", names(places.getPOIs("Museum", "", paris, 1)));
        assertEquals("British Museum", names(places.getPOIs("Museum", "",
                new CircleGeographicArea(new Coordinates(51.5, -0.13, 0), 5000, 0), 10)));
        assertNull(places.getPOIs("Park", "", new CircleGeographicArea(new Coordinates(0, 0, 0), 5000, 0), 10));
        // A name alone searches every category.
        assertEquals("Louvre Museum,Musee d'Orsay,Jardin du Luxembourg", names(places.getPOIs(null, "u", paris, 10)));

        // A second search while one is pending is refused; the first gets its own answer.
        server.delayMs = 1000;
        final Vector first = new Vector();
        Thread pending = new Thread(() -> {
            try {
                first.addElement(places.getPOIs("Park", "", paris, 10));
            } catch (Exception e) {
                first.addElement(e);
            }
        });
        pending.start();
        while (pending.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        try {
            places.getPOIs("Museum", "", paris, 10);
            fail();
        } catch (ServiceException busy) {
            assertEquals("Another service request in progress.", busy.getMessage());
        } finally {
            server.delayMs = 0;
        }
        pending.join(5000);
        assertEquals("Jardin du Luxembourg", names((Landmark[]) first.elementAt(0)));
    }

    @Test
    public void geocodingFindsTheAddressesAndOffersAChoice() throws Exception {
        final GeocodingServiceProvider geocoder = geocoder();
        AddressInfo museum = new AddressInfo();
        museum.setField(AddressInfo.STREET, "Great Russell");
        Vector found = list(geocoder.geocode(museum, true, null));
        assertEquals(1, found.size());
        Landmark british = (Landmark) found.elementAt(0);
        assertEquals(51.51942, british.getQualifiedCoordinates().getLatitude(), 1e-9);
        assertEquals("London", british.getAddressInfo().getField(AddressInfo.CITY));

        final AddressInfo paris = new AddressInfo();
        paris.setField(AddressInfo.CITY, "Paris");
        assertEquals(5, list(geocoder.geocode(paris, false, null)).size());
        final Vector chosen = new Vector();
        Thread caller = new Thread() {
            public void run() {
                try {
                    chosen.addElement(geocoder.geocode(paris, true, null));
                } catch (Exception e) {
                    chosen.addElement(e);
                }
            }
        };
        caller.start();
        List choice = (List) Emulator.screen(host, "Please choose", "", 10000);
        assertEquals(5, choice.size());
        assertTrue(choice.getString(1).indexOf("Rue de Rivoli") >= 0);
        choice.setSelectedIndex(1, true);
        Emulator.press(choice, "OK");
        caller.join(10000);
        Vector one = list((Enumeration) chosen.elementAt(0));
        assertEquals(1, one.size());
        assertEquals("Louvre Museum", ((Landmark) one.elementAt(0)).getAddressInfo().getField(AddressInfo.BUILDING_NAME));
        Emulator.screen(host, "Host", "", 5000);

        SystemConfiguration.display = null;
        try {
            geocoder().geocode(paris, false, null);
            fail();
        } catch (ServiceException e) {
            assertEquals("You need to set the display first in SystemConfiguration.", e.getMessage());
        } finally {
            SystemConfiguration.display = Display.getDisplay(host);
        }
    }

    @Test
    public void reverseGeocodingGivesTheNearestAddressesFirst() throws Exception {
        Vector found = list(geocoder().reverseGeocode(new Coordinates(48.8600, 2.3300, 0), false));
        assertEquals(8, found.size());
        assertEquals("Musee d'Orsay", ((Landmark) found.elementAt(0)).getAddressInfo().getField(AddressInfo.BUILDING_NAME));
        assertEquals("Louvre Museum", ((Landmark) found.elementAt(1)).getAddressInfo().getField(AddressInfo.BUILDING_NAME));
        assertEquals("Sydney", ((Landmark) found.elementAt(7)).getAddressInfo().getField(AddressInfo.CITY));
    }

    @Test
    public void routesFollowTheWaypoints() throws Exception {
        NavigationServiceProvider navigator = (NavigationServiceProvider) ProviderManager.connectToServiceProvider(null,
                ProviderManager.NAVIGATION, CREDENTIAL);
        Coordinates tower = new Coordinates(48.85837, 2.29448, 0);
        Coordinates louvre = new Coordinates(48.86061, 2.33764, 0);
        Coordinates garden = new Coordinates(48.84622, 2.33721, 0);
        RoutePreferences walking = new RoutePreferences();
        walking.setTransportMode("walking");
        Route[] routes = navigator.getRoute(new Coordinates[] { tower, louvre, garden }, walking);
        assertEquals(1, routes.length);
        RouteSegment[] segments = routes[0].getSegments();
        assertEquals(2, segments.length);
        assertEquals(tower.distance(louvre), segments[0].getLength(), 0.01);
        assertEquals(louvre.distance(garden) / (5 / 3.6), segments[1].getTravelTime(), 1);
        assertEquals(tower.distance(louvre) + louvre.distance(garden), routes[0].getLength(), 0.02);
        assertEquals(segments[0].getTravelTime() + segments[1].getTravelTime(), routes[0].getTravelTime());
        assertEquals(48.86061, segments[0].getGeometry()[1].getLatitude(), 1e-9);
        assertEquals("Arrive at 48.84622, 2.33721", segments[1].getInstructions()[1]);
        assertEquals(2.33721, segments[1].getInstructionLocations()[1].getLongitude(), 1e-9);
        assertEquals("walking", segments[0].getTransportMode());
        assertEquals(tower.distance(louvre) / (50 / 3.6), navigator.getRoute(new Coordinates[] { tower, louvre }, null)[0].getTravelTime(), 1);
    }

    @Test
    public void settingsAndResetReachTheListener() throws Exception {
        final AbstractServiceProvider geocoder = (AbstractServiceProvider) geocoder();
        geocoder.setTimeout(3000);
        assertEquals(3000, geocoder.getTimeout());
        try {
            geocoder.setTimeout(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        geocoder.setLanguage("fr-FR");
        assertEquals("fr-FR", geocoder.getLanguage());
        try {
            geocoder.setLanguage("de-DE");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(geocoder.supportsArea(new CircleGeographicArea(new Coordinates(10, 10, 0), 1000, 0)));

        Events events = new Events();
        geocoder.serviceListener = events;
        final AddressInfo paris = new AddressInfo();
        paris.setField(AddressInfo.CITY, "Paris");
        final Vector outcome = new Vector();
        Thread caller = new Thread() {
            public void run() {
                try {
                    outcome.addElement(((GeocodingServiceProvider) geocoder).geocode(paris, true, null));
                } catch (Exception e) {
                    outcome.addElement(e);
                }
            }
        };
        caller.start();
        Emulator.screen(host, "Please choose", "", 10000);
        geocoder.reset();
        caller.join(5000);
        assertTrue(outcome.elementAt(0) instanceof InterruptedException);
        assertEquals("[reset]", events.toString());
        Emulator.screen(host, "Host", "", 5000);

        assertEquals(8, list(((GeocodingServiceProvider) geocoder).reverseGeocode(new Coordinates(-33.8, 151.2, 0), false)).size());
        assertEquals("[reset, completed]", events.toString());

        PoiProvider places = (PoiProvider) SiRFProviderManager.connectToServiceProvider(null, SiRFProviderManager.POI, CREDENTIAL);
        places.serviceListener = events;
        CircleGeographicArea london = new CircleGeographicArea(new Coordinates(51.5, -0.16, 0), 3000, 0);
        server.delayMs = 1000;
        Thread search = new Thread(() -> {
            try {
                places.getPOIs("Park", "", london, 10);
            } catch (Exception reset) {
            }
        });
        search.start();
        Thread.sleep(300);
        places.reset();
        search.join(5000);
        server.delayMs = 0;
        assertEquals("[reset, completed, reset]", events.toString());
        // The reset search's late answer is not taken for the next search's.
        assertEquals(1, places.getPOIs("Park", "", london, 10).length);
    }

    static GeocodingServiceProvider geocoder() {
        return (GeocodingServiceProvider) ProviderManager.connectToServiceProvider(null, ProviderManager.GEOCODING, CREDENTIAL);
    }

    static Vector list(Enumeration e) {
        Vector v = new Vector();
        while (e.hasMoreElements()) {
            v.addElement(e.nextElement());
        }
        return v;
    }

    static String names(Landmark[] landmarks) {
        String[] names = new String[landmarks.length];
        for (int i = 0; i < landmarks.length; i++) {
            names[i] = landmarks[i].getName();
        }
        return join(names);
    }

    static String join(String[] strings) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            text.append(i > 0 ? "," : "").append(strings[i]);
        }
        return text.toString();
    }

    /** What a service's listener heard. */
    static class Events implements MapServiceListener, NavigationServiceListener {
        final Vector heard = new Vector();
        GeographicArea[] areas;
        Landmark[] landmarks;

        public void mapChanged(MapLayer layer) {
        }

        public void selectionUpdated(GeographicArea[] areas, Landmark[] landmarks, Coordinates[] locations) {
            this.areas = areas;
            this.landmarks = landmarks;
        }

        public void routeCalculated() {
            heard.addElement("route");
        }

        public void destinationReached() {
            heard.addElement("destination");
        }

        public void requestCompleted(ServiceProvider provider) {
            heard.addElement("completed");
        }

        public void requestError(ServiceProvider provider) {
            heard.addElement("error");
        }

        public void requestCanceled(ServiceProvider provider) {
            heard.addElement("canceled");
        }

        public void requestReset(ServiceProvider provider) {
            heard.addElement("reset");
        }

        public void requestTimeout(ServiceProvider provider) {
            heard.addElement("timeout");
        }

        public String toString() {
            return heard.toString();
        }
    }
}
