package com.pelmerel.microedition.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.pelmerel.microedition.location.extensions.LocationProviderConfiguration;
import com.pelmerel.microedition.location.extensions.NMEALocationListener;
import com.pelmerel.microedition.location.extensions.NMEALocationProvider;
import com.pelmerel.microedition.location.extensions.SatelliteContext;
import com.pelmerel.microedition.location.extensions.SatelliteInfoListener;
import com.pelmerel.microedition.location.extensions.SatelliteInfoProvider;

import unnamed.BaseLocationProvider;
import unnamed.Emulator;
import unnamed.GpsEngine;

/**
 * The Location API with the receiver stand-in, as an application uses it: the receiver is at
 * the Eiffel tower, walking west.
 */
public class PositioningTest {

    private static LocationProvider provider;

    @BeforeClass
    public static void receiver() throws Exception {
        System.setProperty("receiver.latitude", "48.85837");
        System.setProperty("receiver.longitude", "2.29448");
        System.setProperty("receiver.altitude", "35");
        System.setProperty("receiver.speed", "1.5");
        System.setProperty("receiver.course", "270");
        System.setProperty("receiver.accuracy", "12.5");
        System.setProperty("receiver.satellites", "5/40/83/46,12/61/210/44,17/23/301/38,25/75/12/49,29/10/150/30");
        Emulator.host();
        // Receiver settings saved twice, before the engine exists: the second save is the one the
        // engine must use.
        GpsEngine.setGpsPort("COM9", 9600);
        GpsEngine.updateGpsSettings();
        GpsEngine.setGpsPort("COM9", 19200);
        GpsEngine.updateGpsSettings();
        LocationProviderConfiguration.setSerialConnectionString("COM9");
        provider = LocationProvider.getInstance(null);
    }

    @Test
    public void getLocationGivesTheReceiversFix() throws Exception {
        long before = System.currentTimeMillis();
        Location location = provider.getLocation(10);

        assertTrue(location.isValid());
        QualifiedCoordinates coordinates = location.getQualifiedCoordinates();
        assertEquals(48.85837, coordinates.getLatitude(), 1e-6);
        assertEquals(2.29448, coordinates.getLongitude(), 1e-6);
        assertEquals(35, coordinates.getAltitude(), 0.01);
        assertEquals(12.5, coordinates.getHorizontalAccuracy(), 0.01);
        assertEquals(1.5, location.getSpeed(), 0.01);
        assertEquals(270, location.getCourse(), 0.01);
        assertTrue(location.getTimestamp() >= before);
        assertEquals(Location.MTE_SATELLITE | Location.MTY_TERMINALBASED | Location.MTA_UNASSISTED, location.getLocationMethod());
        assertTrue(location.getExtraInfo("application/X-jsr179-location-nmea").startsWith("$GPGGA,"));

        for (int timeout : new int[] { 0, -2 }) {
            try {
                provider.getLocation(timeout);
                fail("timeout " + timeout);
            } catch (IllegalArgumentException expected) {
            }
        }

        // Callers waiting at once each get the next fix.
        final Vector<Object> outcomes = new Vector<Object>();
        Thread[] callers = new Thread[3];
        for (int i = 0; i < callers.length; i++) {
            callers[i] = new Thread(() -> {
                try {
                    outcomes.addElement(provider.getLocation(2));
                } catch (Exception e) {
                    outcomes.addElement(e);
                }
            });
            callers[i].start();
        }
        for (Thread caller : callers) {
            caller.join(5000);
        }
        assertEquals(3, outcomes.size());
        for (Object outcome : outcomes) {
            assertTrue(String.valueOf(outcome), outcome instanceof Location);
        }
    }

    @Test
    public void aListenerGetsALocationEveryInterval() throws Exception {
        for (int[] wrong : new int[][] { { -2, 1, 1 }, { 2, 3, 1 }, { 2, 1, 3 }, { 2, 0, 1 } }) {
            try {
                provider.setLocationListener((p, l) -> { }, wrong[0], wrong[1], wrong[2]);
                fail("accepted " + wrong[0] + " " + wrong[1] + " " + wrong[2]);
            } catch (IllegalArgumentException expected) {
            }
        }
        final Vector<Location> updates = new Vector<Location>();
        provider.setLocationListener((p, location) -> {
            if (location.isValid()) {
                updates.addElement(location);
            }
        }, 2, 2, 2);
        Thread.sleep(5500);
        provider.setLocationListener(null, 0, 0, 0);

        assertTrue("updates: " + updates.size(), updates.size() >= 2 && updates.size() <= 4);
        assertEquals(48.85837, updates.elementAt(0).getQualifiedCoordinates().getLatitude(), 1e-6);

        // -1 asks for the defaults: the receiver's interval of a second, and no timeout or age limit.
        final int[] validAndAll = new int[2];
        provider.setLocationListener((p, location) -> {
            validAndAll[0] += location.isValid() ? 1 : 0;
            validAndAll[1]++;
        }, -1, -1, -1);
        Thread.sleep(4000);
        provider.setLocationListener(null, 0, 0, 0);
        assertTrue("valid " + validAndAll[0] + " of " + validAndAll[1], validAndAll[0] >= 2 && validAndAll[1] <= 6);
    }

    @Test
    public void theLastKnownLocationIsTheLastFixAndOutlivesTheRun() throws Exception {
        Location fix = provider.getLocation(10);
        assertEquals(fix, LocationProvider.getLastKnownLocation());

        // As after a restart: nothing measured in this run, the record store has the last fix.
        BaseLocationProvider.cachedLocation = null;
        Location stored = LocationProvider.getLastKnownLocation();
        assertEquals(48.85837, stored.getQualifiedCoordinates().getLatitude(), 1e-6);
        assertEquals(35, stored.getQualifiedCoordinates().getAltitude(), 0.01);
    }

    @Test
    public void stateFollowsTheReceiverAndResetInterruptsGetLocation() throws Exception {
        provider.getLocation(10);
        assertEquals(LocationProvider.AVAILABLE, provider.getState());

        final Object[] outcome = new Object[1];
        Thread waiting = new Thread(() -> {
            try {
                outcome[0] = provider.getLocation(10);
            } catch (Exception e) {
                outcome[0] = e;
            }
        });
        waiting.start();
        Thread.sleep(500);
        provider.reset();
        waiting.join(5000);
        assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof InterruptedException);
    }

    @Test
    public void nmeaSentencesReachTheListenerUntilItIsRemoved() throws Exception {
        final Vector<String> sentences = new Vector<String>();
        NMEALocationListener listener = sentence -> sentences.addElement(sentence);
        NMEALocationProvider.addNMEAListener(listener);
        Thread.sleep(2500);
        NMEALocationProvider.removeNMEAListener(listener);
        int heard = sentences.size();
        Thread.sleep(1500);

        assertEquals(heard, sentences.size());
        String all = sentences.toString();
        assertTrue(all, all.indexOf("4851.5022,N,00217.6688,E,1,05,1.0,35.0,M") > 0); // GGA
        assertTrue(all, all.indexOf("A,4851.5022,N,00217.6688,E,2.9,270.0,") > 0); // RMC, 1.5 m/s in knots
        assertTrue(all, all.indexOf("$GPGSV,2,2,5,29,10,150,30*") >= 0);
    }

    @Test
    public void theReceiversSatellitesReachTheListener() throws Exception {
        final Vector<SatelliteContext> contexts = new Vector<SatelliteContext>();
        SatelliteInfoListener listener = context -> contexts.addElement(context);
        SatelliteInfoProvider.getInstance().addSatlliteInfoListener(listener);
        Thread.sleep(2500);
        SatelliteInfoProvider.getInstance().removeSatlliteInfoListener(listener);

        SatelliteContext context = contexts.elementAt(0);
        assertEquals(5, context.getNumSatsUsed());
        assertEquals(5, SatelliteInfoProvider.getInstance().getNumSatsUsed());
        assertEquals(5, context.getSatelliteInfo((byte) 0).getSatelliteId());
        assertEquals(40, context.getSatelliteInfo((byte) 0).getElevationAngle());
        assertEquals(83, context.getSatelliteInfo((byte) 0).getAzimuth());
        assertEquals(46, context.getSatelliteInfo((byte) 0).getSignalStrength());
        assertEquals(29, context.getSatelliteInfo((byte) 4).getSatelliteId());
        try {
            context.getSatelliteInfo((byte) 5);
            fail();
        } catch (LocationException expected) {
        }
    }

    @Test
    public void theLatestSavedReceiverSettingsAreUsedAtStart() throws Exception {
        String opened = org.microemu.cldc.comm.Connection.openedName;
        assertTrue(opened, opened.startsWith("comm:COM9;baudrate=19200;"));
        assertEquals(1, RecordStore.openRecordStore("SiRF_GPSSTORE", false).getNumRecords());
    }
}
