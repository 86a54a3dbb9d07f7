package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is used to delay and execute a task once.
 */
public final class DelayedTask {

  /** The command to schedule. */
  public TimerTask task;

  /** The timer object. */
  private Timer timer;

  /** The number of milliseconds to wait before executing the task. */
  private int delay;

  /** Flag indicating if the timer is scheduled or not. */
  private boolean scheduled;

  /**
   * Constructor. Creates a delayed task with the specified delay.
   *
   * @param desc a description of the task
   * @param delay the delay
   * @param appContext the application context
   */
  public DelayedTask(String desc, int delay, Object appContext) {
    // The description and context are not kept; only the delay is stored.
    this.delay = delay;
    scheduled = false;
  }

  /**
   * Starts the delayed task.
   *
   * @return true if successful, otherwise false
   */
  public final synchronized boolean start() {

    // If the timer is already scheduled, fail
    if(scheduled) {
      return false;

    // Otherwise start the timer
    } else {


      timer = new Timer();
      // task must be set before start is called. This object can only be started once. The task
      // runs from one that then cancels the timer, so that the timer's thread ends.
      final Timer own = timer;
      final TimerTask command = task;
      timer.schedule(new TimerTask() {
        public void run() {
          command.run();
          own.cancel();
        }
      }, delay);
      scheduled = true;
      return true;
    }
  }

  /**
   * Cancels the task.
   *
   * @return true if successful, otherwise false
   */
  public final synchronized boolean cancel() {

    // If not scheduled, fail
    if(!scheduled) {
      return false;

    // Otherwise, cancel it
    } else {

      // Cancels both the task and the timer, so the timer's thread ends too.
      task.cancel();
      timer.cancel();
      scheduled = false;
      return true;
    }
  }
}
