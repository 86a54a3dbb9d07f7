package com.pelmerel.microedition.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.pelmerel.microedition.location.extensions.LocationProviderConfiguration;

import unnamed.Emulator;

/** The SUPL server's address, and a server that is not there. */
public class SuplSetupTest {

    @BeforeClass
    public static void phone() throws Exception {
        System.setProperty("receiver.satellites", "5/40/83/46,12/61/210/44,17/23/301/38,25/75/12/49");
        Emulator.host();
    }

    @Test
    public void theServerAddressIsCheckedAsWritten() {
        try {
            LocationProviderConfiguration.setAgpsServer(null, 7275);
            fail();
        } catch (NullPointerException expected) {
        }
        Object[][] wrong = { { "0.1.2.3", 7275 }, { "10.0.256.1", 7275 }, { "10.0.1", 7275 }, { "10.0.0.1.5", 7275 },
                { "10.0.0.1", 1023 }, { "10.0.0.1", 65536 } };
        for (int i = 0; i < wrong.length; i++) {
            try {
                LocationProviderConfiguration.setAgpsServer((String) wrong[i][0], (Integer) wrong[i][1]);
                fail("accepted " + wrong[i][0] + ":" + wrong[i][1]);
            } catch (IllegalArgumentException expected) {
            }
        }
        LocationProviderConfiguration.setAgpsServer("255.0.0.255", 1024);
        LocationProviderConfiguration.setAgpsServer("127.0.0.1", 65535);
    }

    @Test
    public void withoutTheServerTheErrorIsReportedAndGetLocationTimesOut() throws Exception {
        LocationProviderConfiguration.setSerialConnectionString("COM6");
        LocationProviderConfiguration.setAgpsServer("127.0.0.1", 27276);
        LocationProvider provider = LocationProvider.getInstance(null);
        long start = System.currentTimeMillis();
        try {
            provider.getLocation(4);
            fail("there is no fix without the server");
        } catch (LocationException expected) {
        }
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals(LocationProvider.TEMPORARILY_UNAVAILABLE, provider.getState());
        assertTrue(traced("Error 7: Failed to Open Network Connection"));
    }

    private static boolean traced(String message) throws Exception {
        RecordEnumeration records = RecordStore.openRecordStore("UtilTraceDB", false).enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            if (new String(records.nextRecord()).equals(message)) {
                return true;
            }
        }
        return false;
    }
}
