package com.pelmerel.microedition.location;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.pelmerel.microedition.location.extensions.LocationProviderConfiguration;

import standin.SuplServer;
import unnamed.Emulator;

/** Assistance data that can't be decoded ends the SUPL session from the phone's side. */
public class AssistanceFailureTest {

    @Test
    public void undecodableAssistanceEndsTheSessionWithSuplEnd() throws Exception {
        System.setProperty("receiver.satellites", "5/40/83/46,12/61/210/44,17/23/301/38,25/75/12/49");
        SuplServer server = new SuplServer(27277, -33.8568, 151.2153, 20);
        server.garbledAssistance = true;
        Emulator.host();
        LocationProviderConfiguration.setSerialConnectionString("COM7");
        LocationProviderConfiguration.setAgpsServer("127.0.0.1", 27277);
        try {
            LocationProvider.getInstance(null).getLocation(5);
        } catch (LocationException noFix) {
        }
        for (int i = 0; i < 50 && log(server).indexOf("SUPL END from SET") < 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(log(server), log(server).indexOf("SUPL POS: RRLP assistance data") < log(server).indexOf("SUPL END from SET"));
    }

    private static String log(SuplServer server) {
        return server.log.toString();
    }
}
