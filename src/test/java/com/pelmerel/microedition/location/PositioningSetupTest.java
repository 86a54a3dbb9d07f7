package com.pelmerel.microedition.location;

import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.pelmerel.microedition.location.extensions.LocationProviderConfiguration;

import unnamed.Emulator;

/** The receiver's configuration, and a receiver that sees too few satellites for a fix. */
public class PositioningSetupTest {

    @BeforeClass
    public static void phone() throws Exception {
        System.setProperty("receiver.satellites", "5/40/83/46,12/61/210/44");
        Emulator.host();
    }

    @Test
    public void settingsAreCheckedAsWritten() {
        try {
            LocationProviderConfiguration.setSerialConnectionString(null);
            fail();
        } catch (NullPointerException expected) {
        }
        double[][] wrong = { { 90.5, 0 }, { -91, 0 }, { 0, 180.5 }, { 0, -181 }, { Double.NaN, 0 }, { 0, Double.NaN } };
        for (int i = 0; i < wrong.length; i++) {
            try {
                LocationProviderConfiguration.setApproxPosition(true, wrong[i][0], wrong[i][1]);
                fail("accepted " + wrong[i][0] + ", " + wrong[i][1]);
            } catch (IllegalArgumentException expected) {
            }
        }
        LocationProviderConfiguration.setApproxPosition(true, -90, 180);
        LocationProviderConfiguration.setApproxPosition(false, 999, 999);
    }

    @Test
    public void aProviderNeedsAReceiverAndAFixBeforeTheTimeout() throws Exception {
        try {
            LocationProvider.getInstance(null);
            fail("no serial port is configured");
        } catch (LocationException expected) {
        }

        LocationProviderConfiguration.setSerialConnectionString("COM3");
        LocationProvider provider = LocationProvider.getInstance(null);
        long start = System.currentTimeMillis();
        try {
            provider.getLocation(3);
            fail("the receiver has no fix");
        } catch (LocationException expected) {
        }
        long waited = System.currentTimeMillis() - start;
        if (waited < 2900 || waited > 4500) {
            fail("waited " + waited + " ms");
        }
    }
}
