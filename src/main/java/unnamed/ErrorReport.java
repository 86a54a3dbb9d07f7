package unnamed;

/**
 * An error code with its message.
 */
public final class ErrorReport
{
  /**
   * Holds the code truncated to one byte.
   */
  public byte code;
  public String message;

  public ErrorReport(int code, String message)
  {
    this.code = (byte) code;
    // The message is copied into a new String; the code is truncated to a byte.
    this.message = new String(message);
  }
}
