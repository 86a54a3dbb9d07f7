/*
 * Runs one service request at a time, each on its own thread, while the caller either blocks in
 * execute or returns at once from executeAsync. The request thread reports back through
 * notifyServiceCompleted, notifyServiceError or notifyServiceCancelled, and reset aborts it from
 * outside. These share pendingRequest, result, error and cancelled under the object's monitor. The
 * screen shown when a request starts is put back when it ends, and serviceListener, if set, hears
 * of each outcome.
 */
package unnamed;

import com.pelmerel.microedition.location.extensions.SystemConfiguration;
import com.pelmerel.microedition.location.services.GeographicArea;
import com.pelmerel.microedition.location.services.ProviderInfo;
import com.pelmerel.microedition.location.services.ServiceException;
import com.pelmerel.microedition.location.services.ServiceListener;
import com.pelmerel.microedition.location.services.ServiceProvider;

import javax.microedition.lcdui.Displayable;

public abstract class AbstractServiceProvider implements ServiceProvider,
    ServiceListener2 {
  /**
   * Milliseconds execute waits for an answer; the default of 120000 is two minutes, and setTimeout
   * accepts only positive values.
   */
  public int timeoutMillis = 120000;
  public Object result;
  public ServiceException error;
  /**
   * The running request; while it is non-null both execute methods refuse a new one, and the
   * callbacks compare against it by identity.
   */
  private ServiceResetListener pendingRequest;
  public ServiceListener serviceListener;
  /**
   * Set only by reset, so a blocked execute throws InterruptedException instead of returning.
   */
  public boolean cancelled;
  public Displayable previousDisplay;
  public ProviderInfo providerInfo;
  private String language;

  public abstract void configureProvider();

  public abstract boolean supportsArea(GeographicArea area);

  public AbstractServiceProvider(ProviderInfo providerInfo)
      throws IllegalArgumentException {
    if (providerInfo == null) {
      throw new IllegalArgumentException();
    }
    this.providerInfo = providerInfo;
  }

  /**
   * wait releases this monitor, which lets the callbacks in. Afterwards a reported error is
   * thrown, a reset becomes InterruptedException, a completion returns with the answer in result,
   * and a request still pending counts as timed out.
   */
  public final void execute(ServiceResetListener request)
      throws ServiceException, InterruptedException {
    synchronized (this) {
      if (this.pendingRequest != null) {
        throw new ServiceException(
            "Another service request in progress.");
      } else {
        this.error = null;
        this.result = null;
        this.cancelled = false;
        this.pendingRequest = request;
        // Without a display the request is dropped again, so later requests are not rejected.
        if (SystemConfiguration.display == null) {
          this.pendingRequest = null;
          throw new ServiceException(
              "You need to set the display first in SystemConfiguration.");
        }
        this.previousDisplay = SystemConfiguration.display
            .getCurrent();
        // The thread starts while the lock is held, so its callbacks block until wait releases it,
        // and a fast answer cannot notify before the caller waits.
        new Thread(request).start();
        // An interrupt of the wait is swallowed, and the checks below then decide the outcome as
        // after a timeout.
        try {
          // A timeout returns with neither error nor cancel set and the request still pending.
          wait(this.timeoutMillis);
        } catch (InterruptedException e) {
        }

        if (this.error != null) {
          LogScreen.getInstance().log(
              0,
              new StringBuffer().append("Service exception:")
                  .append(this.error).toString());
          throw this.error;
        } else if (this.cancelled) {
          throw new InterruptedException();
        } else {
          restoreDisplay();
          // A request still pending has timed out; its late answer is dropped.
          boolean timedOut = this.pendingRequest != null;
          this.pendingRequest = null;
          if (timedOut) {
            if (this.serviceListener != null) {
              this.serviceListener.requestTimeout(this);
            }
            throw new ServiceException("Service request timed out.");
          }
        }
      }
    }
  }

  /**
   * Starts the request as execute does but returns at once; the outcome reaches the caller only
   * through serviceListener.
   */
  public final void executeAsync(ServiceResetListener request)
      throws ServiceException {
    synchronized (this) {
      if (this.pendingRequest != null) {
        throw new ServiceException(
            "Another service request in progress.");
      } else {
        this.error = null;
        this.cancelled = false;
        this.pendingRequest = request;
        if (SystemConfiguration.display == null) {
          this.pendingRequest = null;
          throw new ServiceException(
              "You need to set the display first in SystemConfiguration.");
        }
        this.previousDisplay = SystemConfiguration.display
            .getCurrent();
        new Thread(request).start();
      }
    }
  }

  public String getLanguage() {
    return this.language;
  }

  /**
   * Accepts a language only if it equals an entry of the provider's supported_languages property,
   * which must hold a String array. Any other value, null included, throws
   * IllegalArgumentException and keeps the old language.
   */
  public void setLanguage(String language) {
    String[] languageList = (String[]) this.providerInfo
        .getProperty("supported_languages");
    boolean supported = false;
    for (int i = 0; i < languageList.length; i++) {
      if (languageList[i].equals(language)) {
        this.language = language;
        supported = true;
      }
    }
    if (!supported) {
      throw new IllegalArgumentException();
    }
  }

  public ProviderInfo getProviderInfo() {
    return this.providerInfo;
  }

  /**
   * Wakes a blocked execute, which throws InterruptedException because cancelled is set. It then
   * tells the request through notifyServiceReset and clears pendingRequest, so a late answer fails
   * the identity check in the callbacks.
   */
  public void reset() {
    // Does nothing when no request is pending. The request is read once, as the worker may
    // clear the field when it completes meanwhile.
    ServiceResetListener request = this.pendingRequest;
    if (request != null) {
      synchronized (this) {
        this.cancelled = true;
        notifyAll();
      }
      request.notifyServiceReset();
      this.pendingRequest = null;
      restoreDisplay();
      if (this.serviceListener != null) {
        this.serviceListener.requestReset(this);
      }
    }
  }

  public int getTimeout() {
    return this.timeoutMillis;
  }

  public void setTimeout(int milliseconds) {
    if (milliseconds <= 0) {
      throw new IllegalArgumentException();
    }
    this.timeoutMillis = milliseconds;
  }

  public void notifyServiceCompleted(ServiceResetListener request,
      Object object) {
    synchronized (this) {
      // The late answer to a request that timed out or was reset is dropped.
      if (request != this.pendingRequest) {
        return;
      }
      this.result = object;
      restoreDisplay();
      if (this.serviceListener != null) {
        this.serviceListener.requestCompleted(this);
      }
      // Cleared after the listener callback, so a new request is rejected until it has returned,
      // and before the caller is woken.
      this.pendingRequest = null;
      notifyAll();
    }
  }

  /**
   * The request is cleared before the listener runs, unlike on completion; the stored exception is
   * what execute throws.
   */
  public void notifyServiceError(ServiceResetListener request,
      String message) {
    synchronized (this) {
      if (request != this.pendingRequest) {
        return;
      }
      this.pendingRequest = null;
      this.error = new ServiceException(message);
      restoreDisplay();
      if (this.serviceListener != null) {
        this.serviceListener.requestError(this);
      }
      notifyAll();
    }
  }

  /**
   * Unlike the other callbacks it does not compare the request. A blocked execute then finds no
   * error, no cancel and no pending request, so it returns without exception with result still
   * null.
   */
  public void notifyServiceCancelled(ServiceResetListener request) {
    this.pendingRequest = null;
    synchronized (this) {
      notifyAll();
    }
    restoreDisplay();
    if (this.serviceListener != null) {
      this.serviceListener.requestCanceled(this);
    }
  }

  private void restoreDisplay() {
    if (this.previousDisplay != null) {
      SystemConfiguration.display
          .setCurrent(this.previousDisplay);
    }
  }
}
