/*
 * Serves locations from the cached location of BaseLocationProvider. requestLocation waits on
 * notifyLock for up to its timeout, and reset wakes that wait to abort it. A thread running this
 * object starts at construction.
 */
package unnamed;

import com.pelmerel.microedition.location.Location;
import com.pelmerel.microedition.location.LocationException;

public final class LocationProvider2 extends BaseLocationProvider
    implements Runnable {
  private Thread worker;
  private boolean resetRequested = false;

  public LocationProvider2() {
    if (this.worker == null) {
      this.worker = new Thread(this);
      this.worker.start();
    }
  }

  public final boolean isAvailable() {
    return true;
  }

  public final void reset() {
    synchronized (notifyLock) {
      this.resetRequested = true;
      notifyLock.notifyAll();
    }
  }

  /**
   * Waits seconds*1000 ms, for example 5000 ms for 5. A reset yields null, a full timeout yields
   * an error location, and a wake-up before the end yields the cached location.
   */
  private Location waitForLocation(int seconds) {
    long currentTimeMillis = System.currentTimeMillis();

    try {
      synchronized (notifyLock) {
        notifyLock.wait((seconds * 1000));
        if (this.resetRequested) {
          return null;
        }

        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed >= (seconds * 1000)) {
          return errorLocation("Timeout period expired");
        }
      }
    } catch (InterruptedException e) {
      // An interrupt ends the request as a reset does.
      this.resetRequested = true;
    } catch (Exception e) {
    }
    return BaseLocationProvider.cachedLocation;
  }

  public final Location requestLocation(int timeout)
      throws LocationException, InterruptedException {
    // Cleared first, so a reset made before this call has no effect.
    this.resetRequested = false;

    // Timeout is in seconds. -1 picks the 30-second default, while 0 and anything below -1 are
    // rejected.
    if ((timeout == 0) || (timeout < -1)) {
      throw new IllegalArgumentException(
          new StringBuffer()
              .append("Timeout must be larger than 0, it is: ")
              .append(timeout).toString());
    }

    if (getState() == OUT_OF_SERVICE) {
      throw new LocationException("Provider is out of service");
    }

    if (timeout == -1) {
      timeout = 30;
    }
    Location location = waitForLocation(timeout);

    if (this.resetRequested) {
      this.resetRequested = false;
      throw new InterruptedException("Location reset requested");
    }

    // An invalid location, such as the one for an expired timeout, is no location either.
    if (location == null || !location.isValid()) {
      throw new LocationException(" Location couldn't be retrieved ");
    }
    return location;
  }

  public final int getState() {
    GpsEngine.getInstance();
    return GpsEngine.getGpsType(1);
  }
}
