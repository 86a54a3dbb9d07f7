/*
 * Wraps a required navModelList. decode always builds a fresh list from the reader, and encode
 * throws MreqException when the list is missing.
 */
package unnamed;

import java.io.IOException;

public final class NavModelListMessage extends Message2 {

    public SatelliteStatusList navModelList;

    private void clear() {
        this.navModelList = null;
    }

    public final void decode(final BitReader bitReader) throws ParseException, IOException {
        this.clear();
        this.navModelList = new SatelliteStatusList();
        this.navModelList.decode(bitReader);
    }

    public final void encode(final BitWriter bitWriter) throws ParseException, IOException {
        if(this.navModelList != null) {
            this.navModelList.encode(bitWriter);
        } else {
            throw new MreqException("navModelList");
        }
    }
}
