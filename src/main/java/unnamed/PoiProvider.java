/*
 * Runs a blocking POI search. getPOIs checks its arguments, looks up the category id from the
 * provider properties, encodes the request, hands it to the shared RequestQueue and waits on this
 * object's monitor. networkRequestCompleted wakes it when the answer for the current request
 * arrives, and reset sets cancelled and wakes it to end the search early. The request field marks
 * a search in progress and is cleared when that search ends, so only one search runs at a time.
 */
package unnamed;

import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.extensions.POIServiceProvider;
import com.pelmerel.microedition.location.services.GeographicArea;
import com.pelmerel.microedition.location.services.ProviderInfo;
import com.pelmerel.microedition.location.services.ServiceException;

/**
 * Basic POI Provider
 * Sends the Network Requests.
 */
public final class PoiProvider extends AbstractServiceProvider
    implements POIServiceProvider, NetworkRequestListener
{
  private short[] categoryIds;
  private String[] categories;
  private Landmark[] pois;
  private PendingRequest request;

  public PoiProvider(ProviderInfo providerInfo)
      throws IllegalArgumentException
  {
    super(providerInfo);
  }

  /**
   * Arguments are checked in this order: maxResults of at least 1, a category or a name, a known
   * category, then a non-null area. Each failure throws IllegalArgumentException.
   */
  public synchronized Landmark[] getPOIs(String category,
                                         String name,
                                         GeographicArea area,
                                         int maxResults) throws ServiceException, InterruptedException
  {

    if (maxResults < 1)
    {
      throw new IllegalArgumentException();
    }
    if (category == null && name == null)
    {
      throw new IllegalArgumentException();
    }
    // An unknown category throws IllegalArgumentException; no category, for a search by name
    // alone, goes out as id 0.
    short categoryId = category != null ? getCategoryId(category) : 0;
    if (area == null)
    {
      throw new IllegalArgumentException();
    }
    // Only one search may be pending; waiting releases the lock, so a second caller is rejected
    // rather than taking over the request.
    if (request != null)
    {
      throw new ServiceException("Another service request in progress.");
    }

    cancelled = false;
    request = new PendingRequest();
    request.url = (String) providerInfo.getProperty("com.pelmerel.studio.sp.url");
    request.listener = this;
    try
    {
      int id = ((Integer) providerInfo.getProperty("com.pelmerel.studio.sp.id")).intValue();
      request.payload = StudioMessageCodec.encodeAreaRequest(categoryId, name, area, maxResults, id);
      RequestQueue.getInstance().enqueue(request);

      try
      {
        // The wait ends on notify from networkRequestCompleted, on notifyAll from reset, or when
        // timeoutMillis runs out. An interrupt is swallowed and the outcome is then checked as for
        // any other wake-up.
        wait(timeoutMillis);
      }
      catch (InterruptedException ex)
      {
      }
      if (cancelled)
      {
        LogScreen.getInstance().log(0, "POI request reset.");
        throw new InterruptedException();
      }
      LogScreen.getInstance().log(0, "POI HTTP rc=" + request.responseCode);
      // Any HTTP code other than 200 ends the search without decoding the response.
      if (request.responseCode != 200)
      {
        throw new ServiceException();
      }
      pois = StudioMessageCodec.decodeLandmarkArray(request.response);
    }
    catch (Exception ex)
    {
      throw new ServiceException(ex.toString());
    }
    finally
    {
      request = null;
    }
    if (cancelled)
    {
      throw new InterruptedException();
    }

    if (pois == null)
    {
      LogScreen.getInstance().log(0, "POI results == null");
      throw new ServiceException("POI results=null");
    }
    // An empty result array is returned as null, while a null decode result is an error.
    if (pois.length == 0)
    {
      return null;
    }
    return pois;
  }

  public synchronized String[] getCategories() throws ServiceException
  {
    if (categories == null)
    {
      loadCategories();
    }
    return categories;
  }

  /**
   * categories and categoryIds are parallel arrays: the name at index i maps to categoryIds[i].
   * The arrays are loaded on first use and then searched by a linear scan.
   */
  private short getCategoryId(String category) throws IllegalArgumentException, ServiceException
  {
    if (categories == null)
    {
      loadCategories();
    }
    if (categories != null)
    {
      for (short i = 0; i < categories.length; i++)
      {
        if (categories[i].equals(category)) return categoryIds[i];
      }
    }
    throw new IllegalArgumentException();
  }

  // loads the category names and their ids from the provider properties
  private void loadCategories() throws ServiceException
  {
    try
    {
      // A property of the wrong type fails its cast and becomes a ServiceException.
      categories =
          (String[])
          providerInfo.getProperty("com.pelmerel.studio.poi.categories");
      categoryIds =
          (short[])
          providerInfo.getProperty("com.pelmerel.studio.poi.category.id");
    }
    catch (Exception ex)
    {
      throw new ServiceException();
    }
  }

  public void reset()
  {
    synchronized (this)
    {
      cancelled = true; // this cancels a pending POI request
      notifyAll();
    }
    // The listener is told outside the lock, after the waiting search has been woken.
    if (serviceListener != null)
    {
      serviceListener.requestReset(this);
    }
  }

  public void configureProvider()
  {
  }

  public void networkRequestCompleted(PendingRequest result)
  {
    synchronized (this)
    {
      // Wakes the thread waiting in getPOIs for this request; the late answer to a search that
      // was reset wakes no one.
      if (result == request)
      {
        notify();
      }
    }
  }

  public boolean supportsArea(GeographicArea area)
  {
    return providerInfo.supportsArea(area);
  }
}
