package unnamed;

import java.io.IOException;

/**
 * Defines a choice of several alternatives for ASN.1.  Four alternative
 * choices are defined, selected by an index of four values.
 */
public final class Asn1IndexedChoice extends TaggedValue {

  /**
   * @exception ParseException on parse error
   * @exception IOException if an i/o error occurs
   */
	public final void decode(BitReader s) throws ParseException, IOException {

    // Read in index
    int index = (int)s.readIndex(4, "index");

  	// Switch on the value of the index to decide the tag
    tag = index + 1;
    switch (index) {
    	case 0:
		{
			Asn1OptionalValue optionalValue = new Asn1OptionalValue();
			optionalValue.decode(s);
			value = optionalValue;
		}
		break;

	  case 1:
		{
			Asn1Integer asnInt = new Asn1Integer();
			asnInt.decodeRanged(s, 0, 127);
			value = asnInt;
		}
		break;

	  case 2:
		{
			Asn1Integer asnInt = new Asn1Integer();
			asnInt.decodeRanged(s, 0, 127);	
			value = asnInt;
		}
		break;

	  case 3:
		{
			Asn1Integer asnInt = new Asn1Integer();
			asnInt.decodeRanged(s, 0, 127);
			value = asnInt;
		}
		break;

      default:
      		// Only indices 0 to 3 are defined.
      		throw new IecElement(s, index);
    }
	}

	public final void encode(BitWriter s) throws ParseException, IOException {

		int index = tag - 1; 
		s.writeIndex(index,4,"index");
		// Switches on the tag, which is the index plus one, matching decode.
		switch (tag)
		{
			case 1:
				((Asn1OptionalValue)value).encode(s);
				break;
			case 2:
				((Asn1Integer)value).encodeRanged(s,0,127);
				break;
			case 3:
				((Asn1Integer)value).encodeRanged(s,0,127);
				break;
			case 4:
				((Asn1Integer)value).encodeRanged(s,0,127);
				break;
			default:
				throw new IecElement();
		}
	}
}
