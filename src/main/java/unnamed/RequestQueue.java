/*
 * Runs queued HTTP POST requests one at a time on one background thread, shared through a lazily
 * created singleton. enqueue appends under the queue's lock and wakes the worker. The worker takes
 * the oldest request, gets a session cookie first if none is held, and sends the payload with that
 * cookie. On 401 or 403 it re-authenticates and retries once before telling the request's
 * listener. Results go back through fields on the PendingRequest itself: response bytes and
 * response code.
 */
package unnamed;

import com.pelmerel.microedition.location.extensions.SystemConfiguration;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class RequestQueue implements Runnable {
	
  private static RequestQueue instance;
  private boolean stopped = false;
  private Vector pending;
  private Thread worker;
  /**
   * Running total of response bytes across all requests; nothing in the shown code resets it.
   */
  private int bytesRead;
  /**
   * The request the worker is handling, or null between requests; it is set inside the queue lock
   * but used outside it.
   */
  private PendingRequest current = null;
  /**
   * Session ID from the last successful authentication, sent as a JSESSIONID cookie on every later
   * request; null until the first success.
   */
  private String sessionCookie;
  
  /**
   * synchronized so two first callers can't create two queues, each with its own worker thread.
   */
  public static synchronized RequestQueue getInstance() {
	  
    if (instance == null) {
      instance = new RequestQueue();
    }
    return instance;
  }
  
  private RequestQueue() {
	  
    pending = new Vector();
    worker = new Thread(this);
    worker.start();
  }
  
  public final void enqueue(PendingRequest pendingRequest) {
	  
    synchronized (pending) {
      if (!stopped) {
        pending.addElement(pendingRequest);
        // Wakes the worker if it is blocked in wait on an empty queue; requests enqueued after
        // stopping are dropped without notice.
        pending.notify();
      }
    }
  }
  
  public final void run() {
	  
    while (!stopped) {
      try {
    	  
        // Each pass starts with a 100 ms sleep; after wait returns, the loop goes round again and
        // sleeps before taking the new request.
        Thread.sleep(100L);
      }
      catch (InterruptedException e) {}
      
      synchronized (pending) {
    	  
        if (pending.size() > 0) {
        	
          current = (PendingRequest) pending.elementAt(0);
          pending.removeElementAt(0);
        }
        else {
        	
          try {
        	  
            pending.wait();
          }
          catch (InterruptedException e) {}
        }
      }
      
      if (current != null) {
    	  
        try {
        	
          if (sessionCookie == null)
            authenticate();

          // Cancelled requests are neither sent nor reported.
          if (!current.cancelled)
            performRequest(current);

          // Only one retry is made; a second 401 or 403 reaches the listener unchanged.
          if (current.responseCode == 401 || current.responseCode == 403) {
        	  
            authenticate();
            if (!current.cancelled)
              performRequest(current);
          }
        }
        catch (Exception e) {
          
          // An authentication failure is reported to the listener as 401.
          current.responseCode = HttpConnection.HTTP_UNAUTHORIZED;
        }
        
        if (!current.cancelled && current.listener != null)
          current.listener.networkRequestCompleted(current);
       
        // Cleared so the next pass doesn't run this request again.
        current = null;
      }
    }
  }
  
  /**
   * Uses its own PendingRequest, so current is untouched. On a 200 with a body, the decoded string
   * becomes the cookie; otherwise it throws. When it re-authenticates, the old cookie is still set
   * and is sent with the session request.
   */
  private void authenticate() throws Exception {
	  
    PendingRequest request = new PendingRequest();
    request.url = StudioMessageCodec.getServerUrl();
    request.payload = StudioMessageCodec.encodeSessionRequest();
    LogScreen.getInstance().log(0, "Authenticating...");
    performRequest(request);
    LogScreen.getInstance().log(0, "Authentication response: " + request.responseCode);
    if (request.responseCode == HttpConnection.HTTP_OK && request.response != null) {
      
      String sessionId = StudioMessageCodec.decodeStringResponse(request.response);
      if (sessionId != null) {
        
          sessionCookie = sessionId;
      }
      else {
        
          LogScreen.getInstance().log(0, "Authentication failed.");
          throw new Exception("Authentication failed.");
      }
    }
    else {
    	
      throw new Exception("Could not authenticate, response code:" + request.responseCode);
    }
  }

  /**
   * Never throws: any failure, including the test switch, sets the code to 500. Content-Length is
   * sent only when there is a payload.
   */
  private void performRequest(PendingRequest pendingRequest) {
	  
    HttpConnection connection = null;
    DataInputStream input = null;
    InputStream is = null;
    OutputStream os = null;
    DataOutputStream output = null;
    
    
    try {
    	
      if (SystemConfiguration.emulateNetworkFailure)
        throw new Exception("Testing mode is on.");

      connection = (HttpConnection) Connector.open(pendingRequest.url, Connector.READ_WRITE, true);
      {
    	  
        connection.setRequestMethod("POST");
        if (pendingRequest.payload != null) {
          
            connection.setRequestProperty("Content-Length", pendingRequest.payload.length + "");
        }
        
        if (sessionCookie != null) {
        	
          connection.setRequestProperty("COOKIE", "JSESSIONID=" + sessionCookie);
        }
          
        os = connection.openOutputStream();
        output = new DataOutputStream(os);
        if (pendingRequest.payload != null) {
          
            output.write(pendingRequest.payload);
        }
        
        is = connection.openInputStream();
        input = new DataInputStream(is);
        int status = connection.getResponseCode();
        byte[] data = null;
        byte[] temp;
        
        // Reading stops early if the request is cancelled, and then response and status stay unset.
        if (!pendingRequest.cancelled) {
        	
             byte[] chunk = new byte[512];
             data = new byte[0];
             int bytesReadSoFar = 0;

             // The body grows by each chunk, for example chunks of 512 and 100 bytes give a
             // 612-byte response; a read returning 0 or -1 ends the loop.
             while (!pendingRequest.cancelled && (bytesReadSoFar = input.read(chunk)) > 0) {
            	 
                  temp = new byte[data.length + bytesReadSoFar];
                  System.arraycopy(data, 0, temp, 0, data.length);
                  System.arraycopy(chunk, 0, temp, data.length, bytesReadSoFar);
                  data = temp;
                  this.bytesRead += bytesReadSoFar;
             }
             
             pendingRequest.response = data;
             pendingRequest.responseCode = status;
        }
      }
    }
    catch (Exception e) {
    	
      LogScreen.getInstance().log(0, "Network Exception caught! " + e);
      pendingRequest.responseCode = HttpConnection.HTTP_INTERNAL_ERROR;
    }
    finally {
      
      // Streams close before the connection; all closes share one try, so an exception in one
      // skips the closes after it.
      try {
        if (input != null)
          input.close();
        if (is != null)
          is.close();
        
        if (output != null)
          output.close();
        if (os != null)
          os.close();
        
        if (connection != null)
          connection.close();
      }
      catch (Exception ex) {}
    }
  }
  
  /**
   * Marks the request so the worker neither sends nor reports it, and removes it if it is still
   * queued; a request already being read stops at the next chunk.
   */
  public final void cancelRequest(PendingRequest pendingRequest) {
	  
    LogScreen.getInstance().log(0, "Network " + "cancelRequest()");
    pendingRequest.cancelled = true;
    pending.removeElement(pendingRequest);
  }
}
