package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MIDlets in MicroEmulator without a window, as org.microemu.app.Headless does, and works
 * their screens the way a user would: by the label of a command.
 */
public final class Emulator {

    private Emulator() {
    }

    /** The application that the library serves in the tests: it only shows an empty form. */
    public static final class Host extends MIDlet {
        protected void startApp() {
            Display.getDisplay(this).setCurrent(new Form("Host"));
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /**
     * Starts Host with the system class loader, so that the test and the MIDlet share the
     * library's classes, and returns it once its form shows.
     */
    public static MIDlet host() throws InterruptedException {
        MIDlet host = start("--appclassloader", "system", Host.class.getName());
        screen(host, "Host", "", 5000);
        return host;
    }

    /** Starts a MIDlet given by Headless arguments (class name, options) and returns it. */
    public static MIDlet start(String... args) {
        Headless.main(args);
        return MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Waits up to timeoutMs for the MIDlet's display to show a screen with the given title whose
     * text (for a form) contains the given string.
     */
    public static Displayable screen(MIDlet midlet, String title, String containing, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Display display = Display.getDisplay(midlet);
        while (true) {
            Displayable current = display.getCurrent();
            if (current != null && title.equals(current.getTitle())
                    && (!(current instanceof Form) || text((Form) current).indexOf(containing) >= 0)) {
                return current;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no screen \"" + title + "\" with \"" + containing + "\"; showing "
                        + (current instanceof Form ? current.getTitle() + ": " + text((Form) current) : String.valueOf(current)));
            }
            Thread.sleep(20);
        }
    }

    /** The texts of a form's string items, one per line. */
    public static String text(Form form) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText()).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * Fires the command with the given label on a screen, as its soft key would, waiting up to 5 s
     * for it, as a screen may get its commands just after its text.
     */
    public static void press(Displayable screen, String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        do {
            Vector all = (Vector) commands.invoke(screen);
            for (int i = 0; i < all.size(); i++) {
                Command command = (Command) all.elementAt(i);
                if (command.getLabel().equals(label)) {
                    ((CommandListener) listener.invoke(screen)).commandAction(command, screen);
                    return;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }
}
