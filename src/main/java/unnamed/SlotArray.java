/*
 * Holds an array of ten BytePair slots, each null until assigned.
 */
package unnamed;

public final class SlotArray {

    public BytePair[] slots;

    public SlotArray() {
        this.slots = new BytePair[10];
    }
}
