/*
 * Runs one TimerTask once, after delayMs, on a fresh Timer; start and stop are synchronized and
 * track whether the task is scheduled.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerHandle {

    private Timer timer;
    public TimerTask task;
    public int delayMs;
    private boolean scheduled;

    /**
     * Returns false when already scheduled. The task must be assigned beforehand, and a TimerTask
     * can only be scheduled once, so starting again after stop needs a new task or schedule throws
     * IllegalStateException.
     */
    public final synchronized boolean start() {
        if(this.scheduled) {
            return false;
        }
        this.timer = new Timer();
        this.timer.schedule(this.task, this.delayMs);
        this.scheduled = true;
        return true;
    }

    public final synchronized boolean stop() {
        if(!this.scheduled) {
            return false;
        }
        this.task.cancel();
        this.timer.cancel();
        this.scheduled = false;
        return true;
    }

    public TimerHandle(final String name, final int delayMs, final Object owner) {
        this.delayMs = delayMs;
        this.scheduled = false;
    }
}
