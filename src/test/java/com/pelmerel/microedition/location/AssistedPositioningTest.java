package com.pelmerel.microedition.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.pelmerel.microedition.location.extensions.LocationProviderConfiguration;

import standin.SuplServer;
import unnamed.Emulator;

public class AssistedPositioningTest {

    @Test
    public void aSuplSessionAidsTheReceiversFix() throws Exception {
        System.setProperty("receiver.latitude", "-33.85678");
        System.setProperty("receiver.longitude", "151.21529");
        System.setProperty("receiver.satellites", "5/40/83/46,12/61/210/44,17/23/301/38,25/75/12/49");
        SuplServer server = new SuplServer(27275, -33.8568, 151.2153, 20);
        Emulator.host();
        LocationProviderConfiguration.setSerialConnectionString("COM5");
        LocationProviderConfiguration.setAgpsServer("127.0.0.1", 27275);
        LocationProvider provider = LocationProvider.getInstance(null);

        Location location = provider.getLocation(30);

        assertEquals(-33.85678, location.getQualifiedCoordinates().getLatitude(), 1e-6);
        assertEquals(Location.MTA_ASSISTED, location.getLocationMethod() & Location.MTA_ASSISTED);
        for (int i = 0; i < 50 && !server.log.contains("SUPL END"); i++) {
            Thread.sleep(100);
        }
        String log = server.log.toString();
        int slp = log.indexOf("SUPL RESPONSE, SLP session ") + 27;
        String slpSession = log.substring(slp, slp + 8);
        int response = log.indexOf("SUPL POS: RRLP measure position response lat -33.8567");
        assertTrue(log, response > 0);
        assertTrue(log, log.indexOf("lon 151.2152", response) > 0);
        assertTrue(log, log.indexOf(", SLP session " + slpSession, response) > 0);
        assertTrue(log, log.endsWith("SUPL END]"));
    }
}
