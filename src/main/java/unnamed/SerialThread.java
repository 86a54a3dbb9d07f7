package unnamed;

public abstract class SerialThread implements Runnable {

    private Thread thread;
    public boolean running;
    public volatile boolean started;
    public MessageVisitor visitor;
    /**
     * The next step towards the SUPL server (CP state) and towards the receiver (LPL state), 0
     * for none.
     */
    public byte cpState;
    public byte lplState;
    /**
     * What the server gave for the receiver's time and approximate position requests (0 nothing
     * yet, 2 data, 3 none to come), and whether the receiver asked for them (1).
     */
    public byte timeAidingState;
    public byte timeRequested;
    public byte approxPositionState;
    public byte approxPositionRequested;

    public abstract void onNetworkResponseTimeout();

    public abstract void run();

    /**
     * Spins on yield until the new thread sets started, so callers return only once run has begun.
     */
    public final void startThread() {
        this.thread = new Thread(this);
        this.running = true;
        // Priority 10 is the highest thread priority Java allows.
        this.thread.setPriority(10);
        this.thread.start();
        while(!this.started) {
            Thread.yield();
        }
    }

    /**
     * Clearing running asks the loop to end; join then waits for the thread to exit.
     */
    public final void stopThread() {
        try {
            this.running = false;
            this.thread.join();
        } catch(Exception ex) {
            this.visitor.handleCodeMessage(16, "InterruptedException while waiting for Serial Thread to Close");
            TraceMidlet.trace("Error In Stopping Call Processor");
        }
    }

    public SerialThread(final CommunicationManager callback) {
        this.running = false;
        this.started = false;
        this.communication = callback;
    }

    public SerialThread() {
        this.running = false;
        this.started = false;
    }

    public CommunicationManager communication;
}
