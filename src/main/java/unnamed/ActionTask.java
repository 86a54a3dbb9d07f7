/*
 * Timer task that, once its delay has passed, stops its own timer handle and then tells the
 * controller that a response timed out.
 */
package unnamed;

import java.util.TimerTask;

public final class ActionTask extends TimerTask {

    public TimerHandle timerHandle;
    public LplController controller;

    public final void run() {
        this.timerHandle.stop();
        this.controller.onResponseTimeout();
    }

    public ActionTask(final TimerHandle timerHandle, final LplController controller) {
        this.timerHandle = timerHandle;
        this.controller = controller;
    }
}
