package unnamed;

/**
 * Exception occurring during fixed encoding of a value that
 * is out of its defined range.
 */
public final class ConstraintViolationException extends ParseException {

  /**
   * Constructs the exception with the specified string
   * describing the violation.
   *
   * @param field name of field that violated constraints
   * @param value value that violated the constraint 
   */
  public ConstraintViolationException(String field, long value) {
    // Builds the message from the field name and the offending value, for example "Element x with
    // value 9 violates defined constraint."
    super("Element " + field + " with value " + Long.toString(value) +
          " violates defined constraint.");
  }
}
