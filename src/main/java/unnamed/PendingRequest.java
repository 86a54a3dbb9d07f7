package unnamed;

/**
 * Holds the state of a pending request.
 */
public final class PendingRequest
{
    /**
     * Plain holder for a request's state; all fields are public and start out empty.
     */
    public String text
        = "";

    public byte[] payload
        = null;

    public NetworkRequestListener peer
        = null;

    public int port
        = 0;

    public byte[] token
        = null;

    public boolean active
        = false;
}
