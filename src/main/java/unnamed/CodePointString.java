/*
 * Maps between characters and their positions in the string given to the constructor. decode turns
 * an index into its character, and encode finds a character's index.
 */
package unnamed;

public final class CodePointString extends ConstrainedIntegerCodec {
  private int[] codePoints;

  public CodePointString(String defaultCharString) {
    super(defaultCharString.length());
    this.codePoints = new int[defaultCharString.length()];
    for (int i = 0; i < this.codePoints.length; i++) {
      this.codePoints[i] = defaultCharString.charAt(i);
    }
  }

  public int decode(int integer) throws ConstraintViolationException {
    if (integer < this.codePoints.length) {
      return this.codePoints[integer];
    } else {
      throw new ConstraintViolationException("character index", integer);
    }
  }

  public int encode(int value) throws ConstraintViolationException {
    int i;
    // This is a linear search, so with repeated characters the lowest index wins. For "aba",
    // encode('a') returns 0, never 2.
    for (i = 0; (i < this.codePoints.length) && (this.codePoints[i] != value); i++) {
      // NOP
    }
    if (i < this.codePoints.length) {
      return i;
    } else {
      throw new ConstraintViolationException("character index", value);
    }
  }
}

// End of File
