/*
 * Decodes and encodes a length-prefixed array of EntryField items. The count, bounded to 1 through
 * 64, comes first, and the items are read or written in array order after it.
 */
package unnamed;

import java.io.IOException;

/**
 * A list of 1 to 64 entries.
 */
public final class EntryListMessage extends Message2 {
  public EntryField[] entries = null;

  public final void decode (BitReader r) throws ParseException, IOException {
    entries = new EntryField [ (int) r.readLength (0x1L, 0x40L) ];
    for (int i0 = 0; i0 < entries.length; i0++) {
        entries [ i0 ] = new EntryField ();
      entries [ i0 ] . decode (r);
    }
  }


  public final void encode (BitWriter w) throws ParseException, IOException {
    w.writeLength (entries.length, 0x1L, 0x40L);
    for (int i0 = 0; i0 < entries.length; i0++)
      entries [ i0 ] . encode (w);
  }
}
