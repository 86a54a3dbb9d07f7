package com.pelmerel.microedition.location.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.pelmerel.microedition.location.AddressInfo;
import com.pelmerel.microedition.location.Coordinates;

import standin.LocationServer;
import unnamed.AbstractServiceProvider;

/** A request that outlasts its timeout, then a server that no longer knows the session. */
public class ServiceFailureTest {

    @Test
    public void aTimeoutGivesNoStaleAnswerAndAnErrorStatusFails() throws Exception {
        ServicesTest.serve(28087);
        LocationServer server = ServicesTest.server;
        GeocodingServiceProvider geocoder = (GeocodingServiceProvider) ProviderManager.connectToServiceProvider(null,
                ProviderManager.GEOCODING, ServicesTest.CREDENTIAL);
        Coordinates sydney = new Coordinates(-33.8, 151.2, 0);
        assertTrue(geocoder.reverseGeocode(sydney, false).hasMoreElements());

        server.delayMs = 1500;
        geocoder.setTimeout(300);
        ServicesTest.Events events = new ServicesTest.Events();
        ((AbstractServiceProvider) geocoder).serviceListener = events;
        long start = System.currentTimeMillis();
        try {
            geocoder.reverseGeocode(sydney, false);
            fail();
        } catch (ServiceException e) {
            assertEquals("Service request timed out.", e.getMessage());
        }
        assertTrue(System.currentTimeMillis() - start < 1200);
        assertEquals("[timeout]", events.toString());
        // The next request gets its own answer, not the late one.
        geocoder.setTimeout(5000);
        AddressInfo london = new AddressInfo();
        london.setField(AddressInfo.CITY, "London");
        assertEquals(2, ServicesTest.list(geocoder.geocode(london, false, null)).size());

        server.stop();
        server = new LocationServer(28087, "stubs/standin/places.txt");
        try {
            geocoder.geocode(london, false, null);
            fail();
        } catch (ServiceException e) {
            assertEquals("com.pelmerel.microedition.location.services.ServiceException: Service failure.", e.getMessage());
        } finally {
            server.stop();
        }
    }
}
