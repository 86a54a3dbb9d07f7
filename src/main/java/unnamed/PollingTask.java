package unnamed;

import java.util.TimerTask;

/**
 * One-shot write timeout: it notifies the target, then cancels its owner so it does not fire
 * again.
 */
public final class PollingTask extends TimerTask {
  public TimerHandle owner;
  public Object target;

  public PollingTask(TimerHandle delayedTask, Object object) {
    this.owner = delayedTask;
    this.target = object;
  }

  public void run() {
    System.out.println("Executing Timerr run method");

    ((AbstractSerialCommunicator) target).configure();
    owner.stop();
  }

}

// End of File
