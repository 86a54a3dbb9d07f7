package unnamed;

/**
 * The base of buffers that octets are written into.
 */
public abstract class ByteSink {
}
