package unnamed;

/**
 * A unit of work that can be reset and asked whether it is complete.
 */
public interface Task {
  void reset();
  boolean isComplete();
}
