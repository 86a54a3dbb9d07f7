package unnamed;

/**
 * Parse error raised for an invalid length.
 */
public final class LengthElement extends ParseException {
  public LengthElement() {
    super("ILEN");
  }
}

// End of File
