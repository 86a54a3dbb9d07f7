package unnamed;

import java.io.IOException;

/**
 * Reference component, used to refer to another component. It represents
 * a sequence with two elements:
 * <ol>
 * <li> <tt>referenceNumber</tt> is the reference number integer value
 *    of the object.  This is an integer between 0-7 inclusive.</li>
 * <li> <tt>component</tt> is the nested component value.</li>
 * </ol>
 */
public final class Asn1ReferencedComponent extends Message2 {

  /** Reference number of the component. */
  public Asn1Integer referenceNumber;
  /** Nested component's value. */
  public ChoiceMessage component;

  /** Nullifies the components of the sequence. */
  private void clear() {
    referenceNumber = null;
    component = null;
  }

  /**
   * Decoder for the reference component: the reference number
   * followed by the nested component.
   *
   * @param s stream to read from
   * @exception ParseException if decoding fails
   * @exception IOException if a read error occurs
   */
  public final void decode(BitReader s) throws ParseException, IOException {

    // Clear out components
    clear();

    // First, decode the reference number
    referenceNumber = new Asn1Integer();
    // Order matters: the reference number comes before the nested component, and encode writes
    // them the same way.
    referenceNumber.decodeRanged(s, 0, 7);
						
    // Then decode the nested component
    component = new ChoiceMessage();
    component.decode(s);
  }

  /**
   * Encoder method for the reference component.
   *
   * @param s stream to write to
   * @exception ParseException if a required element is missing
   * @exception IOException on error writing s
   */
  public final void encode(BitWriter s) throws ParseException, IOException {

    // Make sure the value exists, and then write
    if (referenceNumber != null) {
      referenceNumber.encodeRanged(s, 0, 7);
    } else {
      // Both elements are required, so a missing reference number stops encoding before anything
      // is written.
      throw new MreqException("referenceNumber");
    }

    // If the component is missing, the reference number has already been written when this throws.
    if (component != null) {
      component.encode(s);
    } else {
      throw new MreqException("component");
    }
  }
}
