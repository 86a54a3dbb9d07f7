package unnamed;

import java.util.TimerTask;

/**
 * One-shot write timeout: it notifies the communicator, then cancels its timer so it does not fire
 * again.
 */
public final class PollingTask extends TimerTask {
  public TimerHandle timer;
  public AbstractSerialCommunicator communicator;

  public PollingTask(TimerHandle timer, AbstractSerialCommunicator communicator) {
    this.timer = timer;
    this.communicator = communicator;
  }

  public void run() {
    System.out.println("Executing Timerr run method");

    communicator.handleWriteTimeOut();
    timer.stop();

  }

}

// End of File
