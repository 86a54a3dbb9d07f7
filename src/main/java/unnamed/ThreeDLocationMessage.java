/*
 * Decodes and encodes one octet string of 1 to 20 bytes; decode replaces it with a new one each
 * time, and encode throws MreqException when it is null.
 */
package unnamed;

import java.io.IOException;

public final class ThreeDLocationMessage extends Message2
{
    public OctetString location3D;

// methods:
    private void clearFields() {
        this.location3D = null;
    }

    public final void decode(BitReader reader) throws ParseException, IOException { 
        // Clear
        clearFields();

        // (1..20) OCTET STRING
        location3D = new OctetString();
        location3D.decodeBounded(reader, 1, 20);
    }

    public final void encode(BitWriter writer) throws ParseException, IOException { 
        if (location3D != null) {
            location3D.encodeBounded(writer, 1, 20); 
        } else { 
            throw new MreqException("threeDLocation"); 
        } 
    }
}
