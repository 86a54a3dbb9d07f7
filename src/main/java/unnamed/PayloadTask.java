package unnamed;

import java.util.TimerTask;

public final class PayloadTask extends TimerTask {

    public Object payload;
    public TimerHandle target;

    /**
     * Reports the read timeout, then cancels the target task.
     */
    public final void run() {
        ((AbstractSerialCommunicator) this.payload).cleanup();
        this.target.stop();
    }

    public PayloadTask(final TimerHandle target, final Object payload) {
        this.target = target;
        this.payload = payload;
    }
}
