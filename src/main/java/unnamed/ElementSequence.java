package unnamed;

import java.io.IOException;

// Writes the element count followed by each element:
public final class ElementSequence extends Message2 {
    public ReceiverStatus[] elements = null;
    
    public final void writeTo(BitWriter w) throws ParseException, IOException {
        // The count is written in the range 1 to 8, so the array must be non-null and hold 1 to 8
        // elements before writing.
        w.writeLength(elements.length, 1, 8);
        for(int i = 0; i < elements.length; i++) {
            elements[i].encode(w);
        }
    }
}
