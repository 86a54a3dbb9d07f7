/*
 * Encodes a cell information message in this order: a bit telling whether the payload is
 * non-empty, the cellInfo choice, the status, and then, when the payload is present, its element
 * count followed by the payload's presence bits and contents.
 */
package unnamed;

import java.io.IOException;

public final class CellInfoMessage extends Message2 {

    public IndexedChoice cellInfo;
    public TriStateValue status;
    public OptionalList payload;

    public final void encode(final BitWriter bw) throws ParseException, IOException {
        // A payload with no elements counts as absent, so no count is written for it.
        final boolean bPresent = this.payload != null && !this.payload.elements.isEmpty();
        bw.writeBit(bPresent);
        // The presence bit is already in the writer when these required-field checks throw
        // MreqException.
        if(this.cellInfo != null) {
            this.cellInfo.writeChoice(bw);
            if(this.status != null) {
                this.status.encode(bw);
                if(bPresent) {
                    int n = 0;
                    if(this.payload != null) {
                        n += this.payload.elements.size();
                    }
                    // The count is written minus one, so 3 elements write 2; this branch is only
                    // reached with at least one element.
                    bw.writeSmallNumber(n - 1);
                    if(this.payload != null && this.payload.elements.size() > 0) {
                        this.payload.encodePresence(bw);
                    }
                    if(this.payload != null && this.payload.elements.size() > 0) {
                        this.payload.encode(bw);
                    }
                }
            } else {
                throw new MreqException("status");
            }
        } else {
            throw new MreqException("cellInfo");
        }
    }
}
