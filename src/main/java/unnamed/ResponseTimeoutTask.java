package unnamed;

import java.util.TimerTask;

/**
 * Ends the LplController's wait for the network connection when its timer fires.
 */
public final class ResponseTimeoutTask extends TimerTask {

    public TimerHandle timerHandle;
    public LplController action;

    public final void run() {
        this.timerHandle.stop();
        this.action.onNetworkResponseTimeout();
    }

    public ResponseTimeoutTask(final TimerHandle timerHandle, final LplController action) {
        this.timerHandle = timerHandle;
        this.action = action;
    }
}
