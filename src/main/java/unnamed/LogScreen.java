/*
 * Single on-screen log form: getInstance creates it once and starts the clock, log inserts
 * timestamped lines at the top when their level reaches the current threshold, and the form's
 * commands change the threshold, clear the entries or pass Back to an outside listener.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class LogScreen extends Form implements CommandListener{
    private static LogScreen instance;
    /**
     * Threshold; starts at 2, so only level-2 messages show until a lower level is chosen.
     */
    private int logLevel = 2;
    private static long startTime;
    private CommandListener backListener;

    private Command lowLevelCommand = new Command("Level:Low", Command.SCREEN, 1);
    private Command mediumLevelCommand = new Command("Level:Medium", Command.SCREEN, 1);
    private Command highLevelCommand = new Command("Level:High", Command.SCREEN, 1);
    private Command clearCommand = new Command("Clear Logs", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.BACK, 1);

    private LogScreen(String title){
        super(title);
        this.addCommand(highLevelCommand);
        this.addCommand(mediumLevelCommand);
        this.addCommand(lowLevelCommand);
        this.addCommand(clearCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    public static synchronized LogScreen getInstance(){

        if(instance == null){
            startTime = System.currentTimeMillis();
				instance = new LogScreen("Logger");

        }
        return instance;
    }

    /**
     * Keeps at most 20 entries, newest first; the oldest is dropped to make room for a message
     * that the level lets through.
     */
    public synchronized void log(int level, String text){

        if(this.size() >= 20 && level >= logLevel)
			this.delete(this.size()-1);
		if(level >= logLevel)
		{
			// Elapsed whole seconds since the instance was created: 65,300 ms later gives a [65]
			// prefix.
			long time = (System.currentTimeMillis()-startTime)/1000;
			this.insert(0,new StringItem(null,"["+time+"]"+text));
		}

	}


	/** Sets the listener that the Back command is forwarded to. */
	public void setBackListener(CommandListener backListener) {
		this.backListener = backListener;
	}

	public void commandAction(Command c, Displayable d) {

		if(c == highLevelCommand){

			logLevel = 2;
		}else if(c == mediumLevelCommand){

			logLevel = 1;
		}else if(c == lowLevelCommand){

			logLevel = 0;
		}else if(c == backCommand){

			// Back is forwarded with this form as the displayable; with no listener set it does
			// nothing.
			if(backListener != null)
				backListener.commandAction(backCommand, this);
		}else if(c == clearCommand){

			// Clearing holds the same monitor as log, so no entry is inserted part-way through.
			synchronized(this){

				while(this.size()>0)
					this.delete(this.size()-1);
			}
		}
	}
}
