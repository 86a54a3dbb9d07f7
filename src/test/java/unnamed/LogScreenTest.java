package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class LogScreenTest {

    @Test
    public void levelCommandsFilterClearEmptiesAndBackGoesToTheApplication() throws Exception {
        Emulator.host();
        LogScreen log = LogScreen.getInstance();

        log.log(0, "detail at level 0");
        assertFalse(Emulator.text(log).indexOf("detail at level 0") >= 0);
        Emulator.press(log, "Level:Low");
        log.log(0, "detail at level 0");
        assertTrue(Emulator.text(log).indexOf("detail at level 0") >= 0);

        Emulator.press(log, "Clear Logs");
        assertFalse(Emulator.text(log).indexOf("detail at level 0") >= 0);

        final Command[] back = new Command[1];
        log.setBackListener((command, screen) -> back[0] = command);
        Emulator.press(log, "Back");
        assertEquals("Back", back[0].getLabel());
    }
}
