package unnamed;

/**
 * Implements a separate Thread for sending results to their listeners.
 * Positions, log messages, errors and status events are each queued
 * separately, and sent to the appropriate listener from the Reporter Thread.
 * Note that the post functions are all synchronized, to allow additions from
 * other threads.
 */
public final class Reporter implements Runnable
{
  public Command2 positionListener;

  public Command2 logListener;

  public Command2 errorListener;

  public Command2 statusListener;

  private MessageVisitor host;
  private volatile boolean running = false;
  private Thread thread;

  private RingBuffer statusQueue;
  private RingBuffer logQueue;
  private RingBuffer positionQueue;
  private RingBuffer errorQueue;
  private volatile boolean started;

  public Reporter(MessageVisitor host)
  {
    super();
    this.host = host;
    // Queue sizes are given as bytes, so each must stay below 128.
    positionQueue = new RingBuffer((byte) 10); // don't store more than 10 locations.
    logQueue = new RingBuffer((byte) 100);
    errorQueue = new RingBuffer((byte) 50);
    statusQueue = new RingBuffer((byte) 10); // don't store more than 10 status events
  }

  /**
   * Posts are dropped when no listener is set or the item is null.
   */
  public synchronized void postPosition(PositionReport2 position)
  {
    if (positionListener == null || position == null) return;
    positionQueue.put(position);
    // Wakes the reporter thread if it waits on an empty queue.
    notify();
  }

  public synchronized void postLog(String message)
  {
    if (logListener == null || message == null) return;
    logQueue.put(message);
    notify();
  }

  public synchronized void postStatus(NamedByte status)
  {
    if (statusListener == null || status == null) return;
    statusQueue.put(status);
    notify();
  }

  public synchronized void postError(ErrorReport error)
  {
    if (errorListener == null || error == null)
    {
      TraceMidlet.trace("ErrorListener is null");
      return;
    }
    errorQueue.put(error);
    notify();
  }


  /**
   * Blocks, yielding, until run has begun, so posts after start are served.
   */
  public final void start()
  {
    running = true;
    thread = new Thread(this);
    started = false;
    thread.start();
    while (!started)
    {
      Thread.yield();
    }
  }

  public final void stop()
  {
    // Cleared before notify so the woken thread sees it and leaves its loop.
    running = false;
    synchronized (this)
    {
      notify();
    }
    try
    {
      // Waits for the reporter thread to finish its current delivery.
      thread.join();
    }
    catch (InterruptedException ex)
    {
      host.handleWarning(16,
          "Could not close Reporter Thread");
    }
    thread = null;
  }

  public void run()
  {
    started = true;
    PositionReport2 loc;
    ErrorReport err;
    NamedByte status;
    String log;
    TraceMidlet.trace("Reporter Started");
    while (running)
    {
      try
      {
        synchronized (this)
        {
          // Waits only while running and every queue is empty; the check and wait share one lock
          // with stop's notify, so no notify is lost.
          if (running && logQueue.count == 0 && errorQueue.count == 0 && statusQueue.count == 0 && positionQueue.count == 0)
          {
            wait();
          }
        }
        if (!running) break;
        // At most one item per queue is delivered per pass, so no queue starves the others.
        if (logQueue.count != 0)
        {
          log = (String) logQueue.take();
          // Listener calls hold the lock, so a post from inside a listener from another thread
          // waits until delivery ends.
          synchronized (this)
          {
            if (logListener != null) logListener.onLog(log);
          }
        }

        if (positionQueue.count != 0)
        {
          loc = (PositionReport2) positionQueue.take();
          synchronized (this)
          {
            if (positionListener != null) positionListener.onPosition(loc);
          }
        }

        if (errorQueue.count != 0)
        {
          err = (ErrorReport) errorQueue.take();
          synchronized (this)
          {
            if (errorListener != null) errorListener.onError(err);
          }
        }
        if (statusQueue.count != 0)
        {
          status = (NamedByte) statusQueue.take();
          synchronized (this)
          {
            if (statusListener != null) statusListener.onStatus(status);
          }
        }
        Thread.yield();
      }
      catch (InterruptedException ex)
      {
        TraceMidlet.trace("Exception in ResultReporter");
        ex.printStackTrace();
      }
    }
    TraceMidlet.trace("Reporter Closed");
  }
}
