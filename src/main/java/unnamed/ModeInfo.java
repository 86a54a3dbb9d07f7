/*
 * Encodes mode-specific info followed by optional extra elements, which a leading presence bit
 * announces.
 */
package unnamed;

import java.io.IOException;

public final class ModeInfo extends Message2 {
    public TileChoiceWriter info;
    public OptionalList extra;

    public final void encode(BitWriter w) throws ParseException, IOException {
        boolean hasExtra = this.extra != null && !this.extra.elements.isEmpty();
        // The presence bit is written before info is checked, so a null info throws after one bit
        // is already in w.
        w.writeBit(hasExtra);
        if (this.info == null) {
            throw new MreqException("modeSpecificInfo");
        }
        this.info.encode(w);
        if (hasExtra) {
            int count = 0;
            if (this.extra != null) {
                count = 0 + this.extra.elements.size();
            }
            // The element count is written minus one; for example, 2 elements write 1.
            w.writeSmallNumber(count - 1);
            if (this.extra != null && this.extra.elements.size() > 0) {
                this.extra.encodePresence(w);
            }
            if (this.extra != null && this.extra.elements.size() > 0) {
                this.extra.encode(w);
            }
        }
    }
}
