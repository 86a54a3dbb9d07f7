package com.pelmerel.microedition.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.pelmerel.microedition.location.extensions.LocationProviderConfiguration;

import unnamed.Emulator;

public class ReceiverFailureTest {

    @Test
    public void aSerialFailurePutsTheProviderOutOfService() throws Exception {
        System.setProperty("receiver.satellites", "5/40/83/46,12/61/210/44,17/23/301/38,25/75/12/49");
        Emulator.host();
        LocationProviderConfiguration.setSerialConnectionString("COM4");
        LocationProvider provider = LocationProvider.getInstance(null);
        provider.getLocation(10);
        assertEquals(LocationProvider.AVAILABLE, provider.getState());

        org.microemu.cldc.comm.Connection.unplug();
        for (int i = 0; i < 50 && provider.getState() != LocationProvider.OUT_OF_SERVICE; i++) {
            Thread.sleep(100);
        }

        assertEquals(LocationProvider.OUT_OF_SERVICE, provider.getState());
        try {
            provider.getLocation(10);
            fail();
        } catch (LocationException expected) {
        }
        try {
            LocationProvider.getInstance(null);
            fail();
        } catch (LocationException expected) {
        }
    }
}
