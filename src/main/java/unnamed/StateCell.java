/*
 * Holds a byte level and ten BytePair slots, which start out null.
 */
package unnamed;

public final class StateCell {
  public byte level;
  public BytePair[] slots = new BytePair[10];
}
