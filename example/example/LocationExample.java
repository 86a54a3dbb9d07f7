package example;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.Location;
import com.pelmerel.microedition.location.LocationException;
import com.pelmerel.microedition.location.LocationProvider;
import com.pelmerel.microedition.location.extensions.LocationProviderConfiguration;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;
import com.pelmerel.microedition.location.services.GeographicArea;
import com.pelmerel.microedition.location.services.MapLayer;
import com.pelmerel.microedition.location.services.MapServiceListener;
import com.pelmerel.microedition.location.services.MapServiceProvider;
import com.pelmerel.microedition.location.services.ProviderInfo;
import com.pelmerel.microedition.location.services.ProviderManager;
import com.pelmerel.microedition.location.services.ServiceException;
import com.pelmerel.microedition.location.services.ServiceProvider;

/**
 * The plain path through the library: one location from the GPS receiver, shown on a map of the
 * first map provider. The receiver's port is the JAD property Receiver-Port, COM1 by default.
 */
public final class LocationExample extends MIDlet implements CommandListener, MapServiceListener, Runnable {

	private Form form = new Form("Location example");
	private Command exitCommand = new Command("Exit", Command.EXIT, 1);

	protected void startApp() {
		// The library shows its screens on this display.
		SystemConfiguration.display = Display.getDisplay(this);
		form.append("Locating...\n");
		form.addCommand(exitCommand);
		form.setCommandListener(this);
		SystemConfiguration.display.setCurrent(form);
		// The calls below block, so they run on their own thread.
		new Thread(this).start();
	}

	public void run() {
		try {
			String port = getAppProperty("Receiver-Port");
			LocationProviderConfiguration.setSerialConnectionString(port != null ? port : "COM1");
			Location location = LocationProvider.getInstance(null).getLocation(60);
			Coordinates here = location.getQualifiedCoordinates();
			form.append("At " + here + "\n");

			ProviderInfo[] maps = ProviderManager.findServiceProviders(ProviderManager.MAP, "example");
			if (maps.length == 0) {
				throw new ServiceException("No map provider.");
			}
			MapServiceProvider map = (MapServiceProvider) ProviderManager.connectToServiceProvider(maps[0], null);
			int mapType = ((int[]) maps[0].getProperty("map_sp_supported_map_types"))[0];
			map.displayMap(null, null, here, null, mapType, 0, false, false, this);
		} catch (LocationException e) {
			form.append(e.getMessage() + "\n");
		} catch (ServiceException e) {
			form.append(e.getMessage() + "\n");
		} catch (InterruptedException e) {
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			notifyDestroyed();
		}
	}

	public void requestCompleted(ServiceProvider provider) {
		form.append("Map closed.\n");
	}

	public void requestCanceled(ServiceProvider provider) {
		form.append("Map closed.\n");
	}

	public void requestError(ServiceProvider provider) {
		form.append("Map failed.\n");
	}

	public void requestReset(ServiceProvider provider) {
	}

	public void requestTimeout(ServiceProvider provider) {
	}

	public void mapChanged(MapLayer layer) {
	}

	public void selectionUpdated(GeographicArea[] areas, Landmark[] landmarks, Coordinates[] locations) {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
