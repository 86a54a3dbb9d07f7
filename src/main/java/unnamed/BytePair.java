/*
 * Holds two bytes as public mutable fields, with no behaviour.
 */
package unnamed;

public final class BytePair {
  public byte first;
  public byte second;

  public BytePair() {
  }
}
