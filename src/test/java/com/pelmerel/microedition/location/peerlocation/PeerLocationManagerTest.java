package com.pelmerel.microedition.location.peerlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;

import unnamed.Emulator;

/**
 * PeerLocationManager between phones over the SMS stand-in. This JVM is the phone 5550123, and
 * it sends to its own number, which the stand-in allows.
 */
public class PeerLocationManagerTest {

    private static final String NUMBER = "5550123";

    private static final PeerLocationManager manager = PeerLocationManager.getInstance();

    private static final int SMS = PeerLocationManager.METHOD_TYPE_SMS;

    @BeforeClass
    public static void phone() throws Exception {
        System.setProperty("sms.msisdn", NUMBER);
        SystemConfiguration.display = Display.getDisplay(Emulator.host());
    }

    /** Collects the locations a listener hears of, as "sender lat lon timestamp text". */
    static final class Heard implements MSIDLocationListener {
        final BlockingQueue<String> locations = new LinkedBlockingQueue<String>();

        public void handleMSIDLocation(MSID msid, Coordinates coordinates, long timestamp, String text) {
            locations.add(msid.getId() + " " + coordinates.getLatitude() + " " + coordinates.getLongitude() + " "
                    + timestamp + " " + text);
        }

        String next() throws InterruptedException {
            return locations.poll(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void requestSendsTheTextToThePeersRequestPort() throws Exception {
        MessageConnection peer = (MessageConnection) Connector.open("sms://:16500");
        try {
            manager.requestPeerLocation(new MSID(0, NUMBER), "where are you?", SMS, false);

            TextMessage request = (TextMessage) peer.receive();
            assertEquals("where are you?", request.getPayloadText());
            assertEquals("sms://" + NUMBER + ":16500", request.getAddress());
        } finally {
            peer.close();
        }
    }

    @Test
    public void locationGoesAsBinaryMessageToPort16501() throws Exception {
        MessageConnection peer = (MessageConnection) Connector.open("sms://:16501");
        try {
            long before = System.currentTimeMillis();
            manager.sendLocationMessage(new MSID(0, NUMBER), new Coordinates(48.85837, 2.29448, 35f), "here", SMS, false);

            BinaryMessage location = (BinaryMessage) peer.receive();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(location.getPayloadData()));
            assertEquals(4885837, in.readInt());
            assertEquals(229448, in.readInt());
            long timestamp = in.readLong();
            assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
            assertEquals("here", in.readUTF());
        } finally {
            peer.close();
        }
    }

    @Test
    public void registeredListenerHearsLocationsUntilUnregistered() throws Exception {
        Heard heard = new Heard();
        manager.registerPeerLocationListener(heard, SMS);
        try {
            long before = System.currentTimeMillis();
            manager.sendLocationMessage(new MSID(0, NUMBER), new Coordinates(-33.85678, 151.21529, 0f), "at the opera", SMS, false);

            String[] location = heard.next().split(" ", 5);
            assertEquals(NUMBER, location[0]);
            assertEquals(-33.85678, Double.parseDouble(location[1]), 1e-5);
            assertEquals(151.21529, Double.parseDouble(location[2]), 1e-5);
            long timestamp = Long.parseLong(location[3]);
            assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
            assertEquals("at the opera", location[4]);
        } finally {
            manager.unregisterPeerLocationListener(heard, SMS);
        }
        manager.sendLocationMessage(new MSID(0, NUMBER), new Coordinates(1, 2, 0f), "too late", SMS, false);
        assertNull(heard.locations.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void registeringAgainAfterUnregisteringHearsEveryLocation() throws Exception {
        Heard first = new Heard();
        manager.registerPeerLocationListener(first, SMS);
        manager.unregisterPeerLocationListener(first, SMS);
        Heard second = new Heard();
        manager.registerPeerLocationListener(second, SMS);
        try {
            for (int i = 1; i <= 3; i++) {
                manager.sendLocationMessage(new MSID(0, NUMBER), new Coordinates(i, i, 0f), "fix " + i, SMS, false);
                String heard = second.next();
                assertTrue(heard, heard != null && heard.endsWith("fix " + i));
            }
        } finally {
            manager.unregisterPeerLocationListener(second, SMS);
        }
    }

    @Test
    public void argumentErrorsAreRejectedAndResultsShownWhenAsked() throws Exception {
        MSID peer = new MSID(0, NUMBER);
        Coordinates here = new Coordinates(10, 20, 0f);
        Heard heard = new Heard();
        Runnable[] wrong = {
            () -> call(() -> manager.requestPeerLocation(null, "x", SMS, false)),
            () -> call(() -> manager.requestPeerLocation(peer, "x", PeerLocationManager.METHOD_TYPE_SUPL, false)),
            () -> call(() -> manager.requestPeerLocation(new MSID(1, NUMBER), "x", SMS, false)),
            () -> call(() -> manager.sendLocationMessage(peer, here, "x", PeerLocationManager.METHOD_TYPE_SUPL, false)),
            () -> call(() -> manager.sendLocationMessage(new MSID(1, NUMBER), here, "x", SMS, false)),
            () -> call(() -> manager.registerPeerLocationListener(null, SMS)),
            () -> call(() -> manager.registerPeerLocationListener(heard, PeerLocationManager.METHOD_TYPE_SUPL)),
            () -> call(() -> manager.unregisterPeerLocationListener(null, SMS)),
            () -> call(() -> manager.unregisterPeerLocationListener(heard, PeerLocationManager.METHOD_TYPE_SUPL)),
        };
        for (int i = 0; i < wrong.length; i++) {
            try {
                wrong[i].run();
                fail("case " + i + " was accepted");
            } catch (IllegalArgumentException expected) {
            }
        }

        manager.sendLocationMessage(peer, here, "shown", SMS, true);
        long end = System.currentTimeMillis() + 5000;
        while (!(SystemConfiguration.display.getCurrent() instanceof Alert) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("SMS sent.", ((Alert) SystemConfiguration.display.getCurrent()).getString());
    }

    interface Call {
        void run() throws Exception;
    }

    private static void call(Call call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
