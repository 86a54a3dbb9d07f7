package unnamed;

import java.util.TimerTask;

/**
 * Ends the LplController's wait for the network connection when its timer fires.
 */
public final class ResponseTimeoutTask extends TimerTask {

    public TimerHandle timerHandle;
    public LplController controller;

    public final void run() {
        this.timerHandle.stop();
        this.controller.onNetworkResponseTimeout();
    }

    public ResponseTimeoutTask(final TimerHandle timerHandle, final LplController controller) {
        this.timerHandle = timerHandle;
        this.controller = controller;
    }
}
