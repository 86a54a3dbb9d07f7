/*
 * Fixes the extra width arguments to 8 and 7 on every decode and encode of a character string.
 * Callers then pass only the reader or writer, the character codec and, for ranged forms, the two
 * bounds.
 */
package unnamed;

import java.io.IOException;

public abstract class BitFieldCodec extends Asn1CharString {
  public BitFieldCodec(short length) {
    super(length);
  }

  public final void decode(BitReader bitReader, ConstrainedIntegerCodec asn1Symbol) throws ParseException, IOException {
    this.decode(bitReader, 8, 7, asn1Symbol);
  }

  /**
   * The bounds l and l2 pass unchanged to the inherited ranged decode.
   */
  public final void decodeRange(BitReader bitReader, ConstrainedIntegerCodec asn1Symbol, long l, long l2) throws ParseException, IOException {
    this.decodeRanged(bitReader, 8, 7, asn1Symbol, l, l2);
  }

  public final void encode(BitWriter bitWriter, ConstrainedIntegerCodec asn1Symbol) throws ParseException, IOException {
    this.encode(bitWriter, 8, 7, asn1Symbol);
  }

  public final void encodeRange(BitWriter bitWriter, ConstrainedIntegerCodec asn1Symbol, long l, long l2) throws ParseException, IOException {
    this.encodeRanged(bitWriter, 8, 7, asn1Symbol, l, l2);
  }
}

// End of File
