/*
 * Decodes auxiliary data from a BitReader. Four leading presence bits choose which optional parts
 * follow a header that is always read, and a trailing block holds any extensions. decode calls
 * clear first, so fields from an earlier decode never carry over into the new result.
 */
package unnamed;

import java.io.IOException;

/**
 * This is used to pass auxiliary information.
 */
public final class AuxiliaryMessage extends Message2 {
  public DigitCodec header;
  public TileSelector timestamp;
  public TileChoiceReader satellites;
  public Asn1BitString mask;
  public OptionalList extensions;
  private void clear () {
    header = null;
    timestamp = null;
    satellites = null;
    mask = null;
    extensions = null;
  }
    public final void decode (BitReader r) throws ParseException, IOException {
    clear();
    // The flags arrive as extension marker, then timestamp, satellites and mask. The parts
    // themselves follow in the order header, timestamp, satellites, mask, with the extension block
    // last.
    boolean extensionPresent = r.readBit();
    boolean timestampPresent = r.readBit();
    boolean satellitesPresent = r.readBit();
    boolean maskPresent = r.readBit();

        header = new DigitCodec ();
      header .decode (r);
    if (timestampPresent) {
        timestamp = new TileSelector ();
      timestamp .decode (r);
    }
    else timestamp = null;
    if (satellitesPresent) {
        satellites = new TileChoiceReader ();
      satellites .decode (r);
    }
    else satellites = null;
    if (maskPresent) {
        mask = new Asn1BitString ();
      // Both size bounds are 0x80, so the mask is a fixed 128-bit string.
      mask.decode (r, 0x80L, 0x80L);
    }
    else mask = null;
    if (extensionPresent) {
      int extensionCount = r.readSmallNumber () + 1;
      boolean[] extensionChecker = new boolean [extensionCount];
      for (int i = 0;  i < extensionCount; i++)
        extensionChecker [i] =
          r.readBit();

      if (0 < extensionCount) {

          extensions = new OptionalList ();
        int index = 0;

        for (int i = 0; i < extensionCount; i++) {
          if (extensionChecker [i])
            extensions.decodeElement (r, true, index++);
          else
            extensions.setElement (null, index++);
        }
      }
      r.align ();
    }
  }

}
