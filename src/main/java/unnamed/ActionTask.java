package unnamed;

import java.util.TimerTask;

public final class ActionTask extends TimerTask {

    public TimerHandle timerHandle;
    public LplController action;

    /**
     * Stops the handle first so a new start can be scheduled from onResponseTimeout.
     */
    public final void run() {
        this.timerHandle.stop();
        System.currentTimeMillis();
        this.action.onResponseTimeout();
    }

    public ActionTask(final TimerHandle timerHandle, final LplController action) {
        this.timerHandle = timerHandle;
        this.action = action;
    }
}
