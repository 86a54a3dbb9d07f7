package com.pelmerel.microedition.location.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.pelmerel.microedition.location.AddressInfo;
import com.pelmerel.microedition.location.Coordinates;

import standin.LocationServer;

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
        long start = System.currentTimeMillis();
        assertFalse(geocoder.reverseGeocode(sydney, false).hasMoreElements());
        assertTrue(System.currentTimeMillis() - start < 1200);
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
