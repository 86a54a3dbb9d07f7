/*
 * Couples a timer handle with a serial communicator so that, once the delay elapses, the
 * communicator handles a read timeout before the timer stops.
 */
package unnamed;

import java.util.TimerTask;

public final class PayloadTask extends TimerTask {

    public AbstractSerialCommunicator communicator;
    public TimerHandle timer;

    /**
     * Reports the read timeout, then cancels the timer.
     */
    public final void run() {
        this.communicator.handleReadTimeOut();
        this.timer.stop();
    }

    public PayloadTask(final TimerHandle timer, final AbstractSerialCommunicator communicator) {
        this.timer = timer;
        this.communicator = communicator;

    }
}
