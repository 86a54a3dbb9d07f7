package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

import standin.LogServer;

/** TraceMidlet as MicroEmulator runs it: its own class loader, a memory record store. */
public class TraceMidletTest {

    private static final String HELP = "This Record is Empty.";

    private static void trace(MIDlet midlet, String message) throws Exception {
        midlet.getClass().getMethod("trace", String.class).invoke(null, message);
    }

    private static int storedRecords() throws Exception {
        RecordStore store = RecordStore.openRecordStore("UtilTraceDB", true);
        return store.getNumRecords();
    }

    @Test
    public void viewListsTracedMessagesNewestFirst() throws Exception {
        MIDlet midlet = Emulator.start("unnamed.TraceMidlet");
        trace(midlet, "first message");
        trace(midlet, "second message");
        trace(midlet, "third message");

        MIDletBridge.getMIDletAccess(midlet).startApp();

        String text = Emulator.text((Form) Emulator.screen(midlet, "Util Trace", "first message", 5000));
        int help = text.indexOf(HELP);
        int third = text.indexOf("third message");
        int second = text.indexOf("second message");
        int first = text.indexOf("first message");
        assertTrue(text, help >= 0 && help < third && third < second && second < first);
    }

    @Test
    public void eraseDeletesEveryRecordAndExits() throws Exception {
        MIDlet midlet = Emulator.start("unnamed.TraceMidlet");
        trace(midlet, "one");
        trace(midlet, "two");
        assertEquals(2, storedRecords());

        Emulator.press(Emulator.screen(midlet, "Util Trace", HELP, 5000), "Erase");

        assertEquals(0, storedRecords());
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void sendPostsTheLogAndShowsTheServersReply() throws Exception {
        HttpServer server = LogServer.start(8080);
        try {
            MIDlet midlet = Emulator.start("unnamed.TraceMidlet");
            String log = (String) midlet.getClass().getField("logText").get(midlet);

            Emulator.press(Emulator.screen(midlet, "Util Trace", HELP, 5000), "SndDta2Server");

            // The reply is appended after its heading, so the wait is for the reply itself.
            Emulator.screen(midlet, "Sending .... ", "Reply From Server\n<< received " + log.getBytes().length + " bytes in 1 lines>>", 10000);
        } finally {
            server.stop(0);
        }

        // Without the server, the form tells so and can be left.
        MIDlet midlet = Emulator.start("unnamed.TraceMidlet");
        Emulator.press(Emulator.screen(midlet, "Util Trace", HELP, 5000), "SndDta2Server");
        Emulator.press(Emulator.screen(midlet, "Sending .... ", "Sending failed: ", 10000), "Exit");
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void descriptorPropertiesSwitchStoringAndConsole() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Each MIDlet's form is awaited before the next starts: MicroEmulator's command bar is
            // one for all displays, and two forms shown at once corrupt it.
            MIDlet midlet = Emulator.start("unnamed.TraceMidlet", "--propertiesjad", jad("false", "true"));
            Emulator.screen(midlet, "Util Trace", HELP, 5000);
            System.setOut(new PrintStream(printed, true));
            trace(midlet, "console only");
            System.setOut(console);
            assertTrue(printed.toString().indexOf("console only") >= 0);
            assertEquals(0, storedRecords());

            printed.reset();
            midlet = Emulator.start("unnamed.TraceMidlet", "--propertiesjad", jad("true", "false"));
            Emulator.screen(midlet, "Util Trace", HELP, 5000);
            System.setOut(new PrintStream(printed, true));
            trace(midlet, "stored only");
            System.setOut(console);
            assertFalse(printed.toString().indexOf("stored only") >= 0);
            assertEquals(1, storedRecords());
        } finally {
            System.setOut(console);
        }
    }

    private static String jad(String tracing, String console) throws Exception {
        File file = File.createTempFile("trace", ".jad");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write("MIDlet-Name: Util Trace\nIS_TRACING: " + tracing + "\nTRACE_ON_CONSOLE: " + console + "\n");
        out.close();
        return file.getPath();
    }
}
