/*
 * Canvas that drives a two-stage navigation flow: when built from waypoints it shows a waiting
 * message with a Cancel command and runs a GetRouteWorker, whose completion callback stores the
 * first returned route; once a route is known it runs a MapController on it. Both services report
 * back through the ServiceListener2 callbacks here, which tell them apart by identity and pass map
 * results, cancels and errors on to parentListener.
 */
package unnamed;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;
import com.pelmerel.microedition.location.services.MapController;
import com.pelmerel.microedition.location.services.NavigationServiceListener;
import com.pelmerel.microedition.location.services.ProviderInfo;
import com.pelmerel.microedition.location.services.Route;
import com.pelmerel.microedition.location.services.RoutePreferences;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class RouteNavigatorCanvas extends Canvas implements ServiceResetListener, CommandListener, ServiceListener2{

	
	private Command cancelCommand       = new Command("Cancel", Command.CANCEL, 1);
	
	private String statusText = null;
	
	private ServiceListener2 parentListener;
	
	private Route route;

	private Coordinates[] waypoints;
	
	private RoutePreferences preferences;
	
	private NavigationServiceListener navigationListener;
	
	private ProviderInfo startProvider;
	
	private ProviderInfo endProvider;
	
	private GetRouteWorker calculator;
	
	private MapController mapController;
	
	/**
	 * Set by notifyServiceReset; run checks it before each stage, so a reset stops the flow from
	 * going further.
	 */
	private boolean resetRequested;
	
	private boolean ignoreResults;
	
	
		
	
	public RouteNavigatorCanvas(Coordinates[] waypoints, RoutePreferences preferences, NavigationServiceListener navigationListener, ServiceListener2 parentListener, ProviderInfo startProvider, ProviderInfo endProvider)

	{
		
		this.waypoints = waypoints;
	
		this.preferences = preferences;
		
		this.navigationListener = navigationListener;
			
		this.parentListener = parentListener;
		
		this.startProvider = startProvider;
		
		this.endProvider = endProvider;
		
		
	}

	/**
	 * Leaves waypoints and preferences unset; run skips the routing stage because route is already
	 * known.
	 */
	public RouteNavigatorCanvas(Route route, NavigationServiceListener navigationListener, ServiceListener2 parentListener , ProviderInfo startProvider, ProviderInfo endProvider)
	{
		
		this.route = route;
		
		this.navigationListener = navigationListener;
		
		this.parentListener = parentListener;
		
		this.startProvider = startProvider;
		
		this.endProvider = endProvider;
	}
	
	public void run()
	{

		
		try
		{

			if(route == null && !resetRequested)
			{
				statusText = "Please wait, routing...";
				
				this.addCommand(cancelCommand);
				setCommandListener(this);
				SystemConfiguration.display.setCurrent(this);
				repaint();
				serviceRepaints();
				// The worker runs on this thread, so any completion it reports before returning
				// has updated route by the time the next check reads it.
				calculator = new GetRouteWorker(waypoints, preferences, this, (short)getWidth(), (short)getHeight(), startProvider);
				calculator.run();
			}
		
			if(route != null && !resetRequested)
			{
			if(navigationListener != null)
				navigationListener.routeCalculated();
			
				mapController = new MapController(null, null, null, route, 200, this, null, navigationListener, endProvider, 0, false);
				mapController.run();
			}
			else{

				// Reached when routing produced no route or a reset was requested; the repaint
				// shows the current status text.
				repaint();
			}

		}catch(Exception e){

			// Logged at level 0, so it shows on the log screen only when its level is set to Low.
			LogScreen.getInstance().log(0, "navigator run() exception "+e);
			parentListener.notifyServiceError(this, "navigator run() exception "+e);
		}
	}

	public void notifyServiceReset(){

		LogScreen.getInstance().log(0,"Navigator notifyServiceReset()");
		if(calculator != null)
			calculator.notifyServiceReset();
		resetRequested = true;
	}

	public void notifyServiceCancelled(ServiceResetListener service){
	
		parentListener.notifyServiceCancelled(this);

	}

	public void notifyServiceCompleted(ServiceResetListener service, Object data){

		if(service == calculator){
			
			if(!ignoreResults){
				
				Route[] routes = (Route[])data;
				
				// No routes leaves route null, so run repaints the status instead of opening the
				// map.
				if(routes == null || routes.length <= 0){
					
					this.route = null;
					return;
				}
				this.route = routes[0];
			}
		}else if(service == mapController){
			
			parentListener.notifyServiceCompleted(this, null);
		}
	}

	public void notifyServiceError(ServiceResetListener service, String errorMessage){

		if(service == calculator){
			
			if(!ignoreResults){
			
				// Routing errors are shown on this canvas rather than passed to the parent; map
				// errors are forwarded.
				statusText = "Sorry, error. " + errorMessage;
				repaint();
			}
		}else if(service == mapController){
			
			parentListener.notifyServiceError(this, errorMessage);
		}
	}
	public void paint(Graphics g){

		g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(), getHeight());
		g.setColor(0,0,0);
		if(statusText!=null)
			g.drawString(statusText, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.TOP);
	}

	public void commandAction(Command c, Displayable d){

		if(c == cancelCommand){
			parentListener.notifyServiceCancelled(this);
		}
	}

}
