/*
 * Fetches provider lists from the server in one blocking call. fetch queues a request, sleeps
 * until networkRequestCompleted wakes it, and decodes the response into the four caller vectors.
 */
package unnamed;

import com.pelmerel.microedition.location.services.ServiceException;

import java.util.Vector;

public final class TileRequestSender implements NetworkRequestListener {
  private PendingRequest request;

  public final void fetch(int mask, Vector mapProviders, Vector geocodingProviders,
      Vector navigationProviders, Vector poiProviders, String sessionId)
      throws ServiceException {
    try {
      request = new PendingRequest();
      request.url = StudioMessageCodec.getServerUrl();
      StudioMessageCodec.setSessionId(sessionId);
      request.payload = StudioMessageCodec.encodeProviderListRequest(mask);
      request.listener = this;

      // Enqueuing under the monitor means networkRequestCompleted, which synchronizes on this
      // object, cannot notify before wait releases it.
      synchronized (this) {
        RequestQueue.getInstance().enqueue(request);
        try {
          wait();
        } catch (InterruptedException e) {
        }
      }

      // An interrupt also reaches this check. Only status 200 is decoded, and any failure,
      // decoding included, becomes a ServiceException.
      if (request.responseCode != 200) {
        throw new ServiceException();
      }

      StudioMessageCodec.decodeProviders(request.response, mapProviders, poiProviders,
          geocodingProviders, navigationProviders);
    } catch (Exception e) {
      throw new ServiceException();
    }
  }

  public final void networkRequestCompleted(PendingRequest pendingRequest) {
    synchronized (this) {
      notify();
    }
  }
}
