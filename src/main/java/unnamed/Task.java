package unnamed;

/**
 * A unit of work that can be reset and asked whether it is complete. A bit reader or writer is
 * one: complete when it works in octets, and align() then moves it to the next octet.
 */
public interface Task {
  void reset();
  boolean isComplete();
  void align();
}
