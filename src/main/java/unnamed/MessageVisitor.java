package unnamed;

/**
 * Callback interface for session requests and results. The three flags are public state the
 * implementations set.
 */
public abstract class MessageVisitor {
    public boolean accepted;
    public boolean inAck;
    public boolean persistent;
    public MessageVisitor() {
    }
    
    /**
     * A byte that identifies the kind of visitor.
     */
    public abstract byte getType();

    public abstract void handleStart(Request start);

    public abstract void handleStop(Request stop);

    public abstract void handleReset(Request reset);

    public abstract void handleStatus(Request queryReq);

    public abstract void handleSuccess(PositionReport2 report);

    public abstract void handleError(String errorText);

    public abstract void handleEvent(int eventCode, String eventText);

    public abstract void handleEventEx(int eventCode, String eventText);

    /**
     * Reports whether this visitor takes messages matching the given filter.
     */
    public abstract boolean accepts(Filter filter);

    public abstract void flush();

    /**
     * Changes the same accepted state that is kept in the field above.
     */
    public abstract void setActive(boolean accepted);
}
