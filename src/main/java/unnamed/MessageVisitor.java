/*
 * Declares what a message handler provides: its type, listeners for position, log, error and
 * status events, handlers for replies, text, coded messages and warnings, plus filtering, flushing
 * and an active switch.
 */
package unnamed;

public abstract class MessageVisitor {
    /**
     * Plain state with no logic here; only subclasses or other code set these flags.
     */
    public boolean active;
    public boolean busy;
    public boolean closed;
    public MessageVisitor() {
    }
    
    public abstract byte getType();

    public abstract void setPositionListener(Command2 listener);

    public abstract void setLogListener(Command2 listener);

    public abstract void setErrorListener(Command2 listener);

    public abstract void setStatusListener(Command2 listener);

    public abstract void handleReply(PositionReport2 report);

    public abstract void handleText(String text);

    public abstract void handleCodeMessage(int eventCode, String eventText);

    public abstract void handleWarning(int eventCode, String eventText);

    public abstract boolean accepts(Filter filter);

    public abstract void flush();

    /**
     * Changes the same active state that is kept in the field above.
     */
    public abstract void setActive(boolean accepted);
}
