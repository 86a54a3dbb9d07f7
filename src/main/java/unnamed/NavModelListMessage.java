package unnamed;

import java.io.IOException;

public final class NavModelListMessage extends Asn1Type {

    public NavModelList navModelList;

    private void clear() {
        this.navModelList = null;
    }

    /**
     * Clears first so a failed decode leaves no stale field from an earlier message.
     */
    public final void decode(final BitReader bitReader) throws DecodeException, IOException {
        this.clear();
        this.navModelList = new NavModelList();
        this.navModelList.decode(bitReader);
    }

    public final void encode(final BitWriter bitWriter) throws DecodeException, IOException {
        if(this.navModelList != null) {
            this.navModelList.encode(bitWriter);
        } else {
            throw new MissingFieldException("navModelList");
        }
    }
}
