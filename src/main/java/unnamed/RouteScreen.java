/*
 * Canvas that asks for a route through the waypoints, then shows its map with one instruction step
 * at a time. run() shows a wait message and runs the route worker on the calling thread with this
 * screen as its listener. After the worker's run() returns, it checks whether
 * notifyServiceCompleted has set a route. The instructions of all segments are joined into one
 * list that UP and DOWN cycle through, each step wrapped to the screen width and drawn as a banner
 * over the map.
 */
package unnamed;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;
import com.pelmerel.microedition.location.services.NavigationServiceListener;
import com.pelmerel.microedition.location.services.ProviderInfo;
import com.pelmerel.microedition.location.services.Route;
import com.pelmerel.microedition.location.services.RoutePreferences;
import com.pelmerel.microedition.location.services.RouteSegment;
import com.pelmerel.microedition.location.services.ServiceException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RouteScreen extends Canvas implements ServiceResetListener, CommandListener, ServiceListener2 {
  private Route route;
  private NavigationServiceListener listener;
  private ServiceListener2 callback;
  private Coordinates[] waypoints;
  private RoutePreferences preferences;
  private String statusText;
  private GetRouteWorker calculator;
  /**
   * Set by notifyServiceReset; once true, run() skips routing and shows the failure text.
   */
  private boolean resetRequested;
  /**
   * All step texts, null until a route is shown, which keyReleased uses to ignore keys.
   */
  private String[] instructions;
  private int stepIndex;
  /**
   * Wrapped lines of the current step; an empty array means paint draws no banner.
   */
  private String[] pageLines;
  private Command cancelCommand;
  private Command doneCommand;
  /**
   * Once set, later results and errors from the worker no longer change the screen.
   */
  private boolean cancelled;
  private ProviderInfo provider;

  public RouteScreen(Coordinates[] waypoints, RoutePreferences preferences,
      NavigationServiceListener listener, ServiceListener2 callback, ProviderInfo provider)
      throws ServiceException, NullPointerException {

    statusText = null;
    pageLines = new String[0];
    cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    doneCommand = new Command("Done", Command.OK, 1);
    
    // listener may be null because it is checked before use; callback is required because errors
    // are reported through it.
    if (waypoints != null && callback != null) {
      this.waypoints = waypoints;
      this.preferences = preferences;
      this.listener = listener;
      this.callback = callback;
      this.provider = provider;
      UiUtils.createRoundedImage(getWidth(), 1);
    } else {
      throw new NullPointerException();
    }
  }

  public final void run() {
    try {
      if (route == null && !resetRequested) {
        statusText = "Please wait, routing...";
        SystemConfiguration.display.setCurrent(this);
        setCommandListener(this);
        addCommand(cancelCommand);
        repaint();
        calculator = new GetRouteWorker(waypoints, preferences, this, (short) getWidth(),
            (short) getHeight(), provider);
        // Runs synchronously, so the check below sees whatever route the worker's callbacks left.
        calculator.run();
      }
      if (route != null && !resetRequested) {
        if (listener != null) {
          listener.routeCalculated();
        }
        instructions = new String[0];
        RouteSegment[] segments = route.getSegments();
        for (int i = 0; i < segments.length; ++i) {
          String[] newInstructions;
          if ((newInstructions = segments[i].getInstructions()) != null) {
            String[] temp = new String[instructions.length + newInstructions.length];
            System.arraycopy(instructions, 0, temp, 0, instructions.length);
            System.arraycopy(newInstructions, 0, temp, instructions.length, newInstructions.length);
            instructions = temp;
          }
        }
        // The placeholder keeps stepIndex 0 valid, so the header below never indexes an empty
        // array.
        if (instructions.length == 0) {
          instructions = new String[]{"Sorry, no route instructions available."};
        }
        stepIndex = 0;
        // The header counts from 1, so the first of 5 steps reads [1/5]; the wrap width leaves a
        // 10-pixel margin.
        pageLines = UiUtils.wrapText('[' + String.valueOf(stepIndex + 1) + '/' + instructions.length + "] " + instructions[stepIndex], SystemConfiguration.mediumFont, getWidth() - 10);
        repaint();
      } else {
        statusText = "Sorry, could not generate a route.";
        repaint();
      }
    } catch (Exception ex) {
      LogScreen.getInstance().log(0, "navigator run() exception " + ex);
      callback.notifyServiceError(this, "navigator run() exception " + ex);
    }
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command == doneCommand) {
      if (callback != null) {
        callback.notifyServiceCompleted(this, null);
      }
    } else if (command == cancelCommand) {
      // Only stops results from being taken; the worker itself is not stopped here.
      cancelled = true;
      statusText = "Cancelled.";
      removeCommand(cancelCommand);
      addCommand(doneCommand);
      repaint();
    }
  }

  public final void notifyServiceReset()  {
    LogScreen.getInstance().log(0, "Navigator notifyServiceReset()");
    if (calculator != null) {
      calculator.notifyServiceReset();
    }
    resetRequested = true;
  }
  
  public final void notifyServiceCancelled(ServiceResetListener reset) {
  }
  
  /**
   * Takes the first route only; a null or empty array leaves route null, so run() reports failure.
   * Commands are swapped even when no route arrives.
   */
  public final void notifyServiceCompleted(ServiceResetListener reset, Object object) {
    if (!cancelled) {
      removeCommand(cancelCommand);
      addCommand(doneCommand);
      Route[] routes;
      if ((routes = (Route[]) object) != null && routes.length > 0) {
        route = routes[0];
      } else {
        route = null;
      }
    }
  }

  public final void notifyServiceError(ServiceResetListener reset, String error) {
    if (!cancelled) {
      removeCommand(cancelCommand);
      addCommand(doneCommand);
      statusText = "Sorry, error. " + error;
      repaint();
    }
  }

  public final void keyReleased(int keyCode) {
    
    // While the route is being computed, or after it failed, there are no steps to cycle.
    if (instructions == null) {
      return;
    }
    switch(getGameAction(keyCode)) {
    
	    case DOWN:
	      
	      // Wraps around: DOWN on step 5 of 5 goes back to step 1, and UP on step 1 goes to step
	      // 5.
	      stepIndex++;
	      if (stepIndex >= instructions.length) {
	        stepIndex = 0;
	      }
	      break;
	
	    case UP:
	      
	      stepIndex--;
	      if (stepIndex < 0) {
	        stepIndex = instructions.length - 1;
	      }
	      break;
	      
	    default:
	      // Other keys return early, so nothing is rewrapped or repainted.
	      return;
    }
    
    pageLines = UiUtils.wrapText('[' + String.valueOf(stepIndex + 1) + '/' + instructions.length + "] " + instructions[stepIndex], SystemConfiguration.mediumFont, getWidth() - 10);
    repaint();
  }

  public final void paint(Graphics graphics) {
    graphics.setColor(255, 255, 255);
    graphics.fillRect(0, 0, getWidth(), getHeight());
    // A map image, when present, replaces the status text rather than sharing the screen with it.
    if (route != null && route.mapImage != null && route.mapImage.image != null) {
      graphics.drawImage(route.mapImage.image, 0, 0, Graphics.TOP | Graphics.LEFT);
    } else {
      graphics.setColor(0, 0, 0);
      if (statusText != null) {
        graphics.drawString(statusText, 0, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
      }
    }
    if (pageLines != null && pageLines.length > 0) {
      graphics.setColor(255, 255, 255);
      Font font = SystemConfiguration.mediumFont;
      graphics.setFont(font);
      graphics.setColor(100, 100, 100);
      // The banner height is font height times line count, so 3 lines of a 15-pixel font give a
      // 45-pixel band.
      graphics.fillRect(0, 0, getWidth(), font.getHeight() * pageLines.length);
      graphics.setColor(255, 255, 255);
      for (int i = 0; i < pageLines.length; i++) {
        graphics.drawString(pageLines[i], getWidth() / 2, (i * font.getHeight()), Graphics.HCENTER | Graphics.TOP);
      }
    }
  }
}
