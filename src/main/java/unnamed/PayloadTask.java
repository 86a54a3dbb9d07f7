package unnamed;

import java.util.TimerTask;

public final class PayloadTask extends TimerTask {

    public Object payload;
    public DelayedTask target;

    /**
     * Reports the read timeout, then cancels the target task.
     */
    public final void run() {
        ((SerialCommunicator) this.payload).handleReadTimeOut();
        this.target.cancel();
    }

    public PayloadTask(final DelayedTask target, final Object payload) {
        this.target = target;
        this.payload = payload;
    }
}
