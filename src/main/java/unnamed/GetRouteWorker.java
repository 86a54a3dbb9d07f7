/*
 * Runs one route request. run encodes the waypoints and preferences into a PendingRequest, queues
 * it and blocks on the request's monitor until a response code arrives or a reset cancels it; it
 * then decodes the routes or reports an error to the listener. networkRequestCompleted and
 * notifyServiceReset wake the waiting thread from other threads. Once set, the cancelled flag
 * suppresses every listener callback.
 */
package unnamed;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.services.ProviderInfo;
import com.pelmerel.microedition.location.services.Route;
import com.pelmerel.microedition.location.services.RoutePreferences;

public final class GetRouteWorker
  implements ServiceResetListener, NetworkRequestListener
{
  private PendingRequest request;
  private Coordinates[] waypoints;
  private RoutePreferences preferences;
  private ServiceListener2 listener;
  private boolean cancelled;
  private short routeOption;
  private short routeFlags;
  private ProviderInfo providerInfo;
  
  public GetRouteWorker(Coordinates[] waypoints, RoutePreferences preferences, ServiceListener2 listener, short routeOption, short routeFlags, ProviderInfo providerInfo)
  {
    this.waypoints = waypoints;
    this.preferences = preferences;
    this.listener = listener;
    this.routeOption = routeOption;
    this.routeFlags = routeFlags;
    this.providerInfo = providerInfo;
  }
  
  public final void run()
  {
    this.request = new PendingRequest();
    this.request.url = ((String)this.providerInfo.getProperty("com.pelmerel.studio.sp.url"));
    this.request.listener = this;
    try
    {
      int providerId = ((Integer)this.providerInfo.getProperty("com.pelmerel.studio.sp.id")).intValue();
      this.request.payload = StudioMessageCodec.encodeRouteRequest(this.waypoints, this.preferences, this.routeOption, this.routeFlags, providerId);
      RequestQueue.getInstance().enqueue(this.request);
      synchronized (this.request)
      {
        try
        {
          // Waits until the response has set the status, which networkRequestCompleted tells,
          // or notifyServiceReset has cancelled the request.
          while ((this.request.responseCode == 0) && (!this.cancelled)) {
            this.request.wait();
          }
        }
        catch (InterruptedException e) {}
      }
      // An interrupt ends the wait with the code possibly still 0, which then takes the error
      // branch as "Network error, code:0" unless cancelled.
      if (this.request.responseCode == 200)
      {
        Route[] routes = StudioMessageCodec.decodeRoutes(this.request.response);
        if ((!this.cancelled) && (this.listener != null)) {
          this.listener.notifyServiceCompleted(this, routes);
        }
      }
      else if ((!this.cancelled) && (this.listener != null))
      {
        this.listener.notifyServiceError(this, new StringBuffer().append("Network error, code:").append(this.request.responseCode).toString());
      }
    }
    catch (Exception e)
    {
      // Failures from property lookup, encoding, queueing or decoding land here and are passed on
      // as the exception's text.
      if ((!this.cancelled) && (this.listener != null)) {
        this.listener.notifyServiceError(this, e.toString());
      }
    }
    finally
    {
      // Clearing the field makes a later notifyServiceReset do nothing for this finished run.
      this.request = null;
    }
  }
  
  public final void networkRequestCompleted(PendingRequest completed)
  {
    // Locks the argument, as run may already have cleared the field.
    synchronized (completed)
    {
      completed.notifyAll();
    }
  }
  
  public final void notifyServiceReset()
  {
    LogScreen.getInstance().log(0, "GetRouteWorker notifyServiceReset()");
    if (this.request != null)
    {
      // The flag is set before the notify, so the waiting loop exits on waking even though no
      // response code was stored.
      this.cancelled = true;
      RequestQueue.getInstance().cancelRequest(this.request);
      synchronized (this.request)
      {
        this.request.notify();
      }
    }
  }
}
