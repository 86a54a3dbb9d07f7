package unnamed;

/**
 * Holds the state of a pending request.
 */
public final class PendingRequest
{
    /**
     * Plain holder for a request's state; all fields are public and start out empty.
     */
    public String url
        = "";

    public byte[] payload
        = null;

    public NetworkRequestListener listener
        = null;

    public int responseCode
        = 0;

    public byte[] response
        = null;

    public boolean cancelled
        = false;
}
