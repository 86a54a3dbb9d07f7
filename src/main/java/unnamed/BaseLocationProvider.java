/*
 * Serves locations from a chosen provider and, on its own thread in run(), pushes periodic updates
 * to a listener. Each fix from onLocationReceived or getLocation is stored in the static
 * cachedLocation, shared by all instances, and saved to ReferenceLocationStore. onLocationReceived
 * then wakes waiters on notifyLock and, when an interval is set, one waiter on timeoutLock, where
 * waitForLocation blocks. setLocationListener stores the listener settings, sets needsFix and
 * notifies this object's monitor, which run waits on between deliveries. Subclasses supply
 * isAvailable and requestLocation.
 */
package unnamed;

import com.pelmerel.microedition.location.Criteria;
import com.pelmerel.microedition.location.Location;
import com.pelmerel.microedition.location.LocationException;
import com.pelmerel.microedition.location.LocationListener;
import com.pelmerel.microedition.location.LocationProvider;
import com.pelmerel.microedition.location.QualifiedCoordinates;

public abstract class BaseLocationProvider extends LocationProvider implements Runnable
{
// fields:
    public  LocationListener listener          = null;
    /**
     * Seconds between listener updates, with 0 meaning none; run multiplies it by 1000, so 10
     * gives a 10000 ms cycle.
     */
    private int              updateInterval    = 0;
    /**
     * Seconds waitForLocation may wait for a fix; -1 or 0 wait without a limit, because the wait
     * uses Math.max(timeout, 0) and the timeout check needs a positive value.
     */
    private int              timeout;
    /**
     * Longest age in seconds a cached fix may have before run waits for a new one; with -1 the
     * test curDeltaTime > -1000 holds for nearly any fix, so a new one is awaited almost every
     * cycle.
     */
    private int              maxAge;
    /**
     * Set by setLocationListener when an interval is given and cleared once a valid fix is
     * delivered; requestIfPending acts only while it is true.
     */
    private boolean          needsFix          = false;
    /**
     * Null until the first delivery, which makes run wait for a fix instead of checking the fix's
     * age.
     */
    private Location         lastFix           = null;
    public  static Location  cachedLocation    = null;
    /**
     * waitForLocation blocks on this monitor; onLocationReceived wakes one waiter here, and only
     * when updateInterval is nonzero.
     */
    public  Object           timeoutLock       = new Object();
    public  Object           notifyLock        = new Object();
    /**
     * getInstance clears this on each call, so it ends null when the first provider is
     * unavailable.
     */
    private static BaseLocationProvider    currentProvider   = null;
    /**
     * Built on the first errorLocation call and reused afterwards, so the message given on that
     * first call is the one every later call returns.
     */
    private Location                       fallbackLocation  = null;

// methods:
    public abstract boolean isAvailable();

    /**
     * Calls GpsEngine.getInstance() and drops the result before reading the store. The stored
     * point comes back with NaN accuracies and a timestamp of 0; once a fix is cached, the cached
     * one is returned instead.
     */
    public static Location getLastKnownLocation()
    {
        GpsEngine.getInstance();
        // Before the first fix of this run, the last known location is the stored one, if fresh.
        ReferenceLocationStore store = ReferenceLocationStore.getInstance();
        if (cachedLocation == null && store.isFresh())
            return new LocationImpl(new QualifiedCoordinates(store.latitude, store.longitude, store.altitude, Float.NaN,
                    Float.NaN), Float.NaN, Float.NaN, 0, null, null);
        return BaseLocationProvider.getCachedLocation();
    }

    public static Location getCachedLocation()
    {
        return BaseLocationProvider.cachedLocation;
    }

    public static void cacheLocation(Location location)
    {
        // A null never overwrites the cached location, which is also kept in the record store.
        if (location != null) {
            BaseLocationProvider.cachedLocation = location;
            ReferenceLocationStore.getInstance().save(location);
        }
    }

    public final void onLocationReceived(Location location)
    {
        cacheLocation(location);
        
        // Caching comes first, so a thread woken here that calls getCachedLocation sees this fix,
        // or the older one if location was null.
        synchronized (notifyLock) {
            // Wakes every thread waiting on notifyLock, so each waiting caller gets this fix.
            notifyLock.notifyAll();
        }

        if (updateInterval != 0)
        {
            synchronized (timeoutLock) {
                timeoutLock.notify();
            }
        }
    }

    /**
     * A null result from requestLocation is returned unchanged and leaves the cache as it was.
     */
    public Location getLocation(int timeout) throws LocationException, InterruptedException
    {
        GpsEngine.getInstance();
        Location location = requestLocation(timeout);
        BaseLocationProvider.cacheLocation(location);
        return location;
    }

    public abstract Location requestLocation(int timeout) throws LocationException, InterruptedException;

    public static LocationProvider getInstance(Criteria c) throws LocationException 
    {
        // Counts providers in the OUT_OF_SERVICE state; example: with 3 providers, 3 out of
        // service throws, while 2 lets the method go on.
        byte refused = 0;
        if (null == c)
            c = new Criteria();
        GpsEngine engine = GpsEngine.getInstance();
        BaseLocationProvider providers[] = engine.getProviders();
        // One slot per provider, holding it when it is available.
        BaseLocationProvider available[] = new BaseLocationProvider[providers.length];
        for (int i = 0; i < providers.length; i++) {
            BaseLocationProvider provider = providers[i];
            if (provider.isAvailable())
                available[i] = provider;
            if (provider.getState() == OUT_OF_SERVICE)
                refused += 1;
        }
        if (refused == providers.length)
            throw new LocationException("All providers are out of service");
        currentProvider = null;
        // Only slot 0 is considered, so when the first provider is unavailable the method returns
        // null even if a later slot holds an available one.
        if (available[0] != null)
        {
            currentProvider = available[0];
            // The engine is started on the first use only; a start failure becomes a
            // LocationException with a fixed message and the provider is not added.
            if (!GpsEngine.getInstance().started) {
                try {
                    GpsEngine.getInstance().start();
                    GpsEngine.getInstance().addProvider(currentProvider);
                } catch (LocationException e) {
                    throw new LocationException("Configuration Setting are invalid or null");
                }
            } else {
                GpsEngine.getInstance().addProvider(currentProvider);
            }
        }
        return currentProvider;
    }

    public void setLocationListener(LocationListener listener, int updateInterval, int timeout, int maxAge)
    {
        GpsEngine.getInstance();
        boolean tInf = (timeout == -1);
        boolean mAInf = (maxAge == -1);
        // A null listener is cleared and the method returns before any validation, leaving
        // interval, timeout and maxAge as they were.
        if (listener == null) {
            this.listener = null;
            return;
        }
        // Unless the interval is -1, timeout and maxAge must not exceed it and must each be -1 or
        // at least 1. Example: interval 10 with timeout 5 and maxAge 5 passes; timeout 12 or
        // maxAge 0 throws.
        if ((updateInterval < -1)
                || (! ((updateInterval == -1) || ((timeout <= updateInterval) && (maxAge <= updateInterval) &&
                    (tInf || (timeout >= 1)) && (mAInf || (maxAge >= 1))))))
            throw new IllegalArgumentException("Invalid parameters in setLocationListener");
        // With interval 0 only the listener is stored; updateInterval keeps its earlier value and
        // run is not notified.
        if (updateInterval == 0)
            this.listener = listener;
        else {
            this.listener = listener;
            // -1 asks for the provider's default interval: the receiver reports once a second.
            this.updateInterval = (updateInterval == -1) ? 1 : updateInterval;
            this.timeout = timeout;
            this.maxAge = maxAge;
            needsFix = true;
            synchronized (this) {
                notify();
            }
        }
    }

    public final Location errorLocation(String message)
    {
        if (fallbackLocation == null)
            fallbackLocation = new LocationImpl(null, Float.NaN, Float.NaN, 1, null, message);

        return fallbackLocation;
    }

    /**
     * Example: timeout 5 waits up to 5000 ms; if 5000 ms or more have passed on return, the result
     * is the timeout error even when a fix was notified. Otherwise cachedLocation is returned,
     * which can still be null.
     */
    private Location waitForLocation(int timeout) {
        long start = System.currentTimeMillis();
        try
        {
            synchronized (timeoutLock) {
                // A timeout of 0 or -1 waits with no limit. Waking is checked by elapsed time, so
                // a notify that arrives at the deadline counts as a timeout.
                timeoutLock.wait(Math.max(timeout, 0) * 1000);
                long duration = System.currentTimeMillis() - start;
                if (timeout > 0 && duration >= timeout * 1000)
                    return errorLocation("Timeout period expired");
            }
        }
        catch (Exception e)
        {
            return errorLocation(null);
        }

        return cachedLocation;
    }

    public void run()
    {
        long timeout = 0L;
        boolean doRequest = true;

        while (true)
        {
            try
            {
                if (doRequest)
                    timeout = this.updateInterval * 1000;

                // Phase one delivers the pending first fix and waits up to the remaining time,
                // unless setLocationListener wakes it earlier.
                if ((this.listener != null) && (this.updateInterval != 0) && (timeout > 0))
                {
                    synchronized (this)
                    {                        
                        requestIfPending();
                        this.wait(timeout);
                    }
                }
            }
            catch (LocationException e)
            {
                // A LocationException here reaches the listener as an error location, and the rest
                // of the pass is skipped.
                if (this.listener != null)
                    this.listener.locationUpdated(this, errorLocation(e.getMessage()));

                continue;
            }
            catch (Exception e)
            {
                continue;
            }
            long requestTime = System.currentTimeMillis();
            try
            {
                // An interval of 0 asks for no location updates, so the loop waits as it does
                // without a listener.
                if ((this.listener != null) && (this.updateInterval != 0))
                {
                    // The cached fix replaces lastFix when there is one; example: maxAge 5 and a
                    // fix 6000 ms old lead to waitForLocation.
                    if (this.lastFix != null)
                    {
                        Location tmpLocation = getCachedLocation();
                        if (tmpLocation != null) this.lastFix = tmpLocation;
                        
                        long curDeltaTime = System.currentTimeMillis() - this.lastFix.getTimestamp();
                        
                        if (curDeltaTime > this.maxAge * 1000)
                            this.lastFix = waitForLocation(this.timeout);
                    }
                    else this.lastFix = waitForLocation(this.timeout);
                    
                    // An invalid fix is delivered as errorLocation(null) and needsFix stays as it
                    // was.
                    if (this.lastFix.isValid())
                    {
                        this.listener.locationUpdated(this, this.lastFix);
                        this.needsFix = false;
                    }
                    else
                        this.listener.locationUpdated(this, errorLocation(null));

                    // Subtracts the time this pass took, so the next wait covers only the rest of
                    // the interval. Example: interval 10 and a 3000 ms pass give 7000 ms; a pass
                    // over 10000 ms gives zero or less, the wait is skipped and the next delivery
                    // starts at once.
                    timeout = this.updateInterval * 1000 - (System.currentTimeMillis() - requestTime);
                    doRequest = false;
                }
                else
                {
                    synchronized (this) 
                    {
                        // Waits without a limit until setLocationListener calls notify with an
                        // interval.
                        this.wait();
                        doRequest = true;
                    }

                    requestIfPending();
                }
            }
            catch (LocationException e)
            {
                if (this.listener != null)
                    this.listener.locationUpdated(this, errorLocation(null));
            }
            catch (Exception e)
            {
            }
            Thread.yield();
        }
    }

    /**
     * Uses updateInterval as the timeout in seconds and hands the listener whatever comes back,
     * including an error location or null.
     */
    private void requestIfPending() throws LocationException, InterruptedException
    {
        if (this.needsFix)
        {
            Location location = waitForLocation(this.updateInterval);
            this.lastFix = location;
            this.listener.locationUpdated(this, location);
            this.needsFix = false;
        }
    }
}
