package unnamed;

public final class SlotArray {

    public PositionSlot[] slots;

    public SlotArray() {
        // Always holds exactly 10 slots, all null at first.
        this.slots = new PositionSlot[10];
    }
}
