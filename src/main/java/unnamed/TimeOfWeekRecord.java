/*
 * Encodes and decodes one mandatory ranged integer and an optional integer, with a leading bit
 * saying whether the optional one follows.
 */
package unnamed;

import java.io.IOException;

public final class TimeOfWeekRecord extends Message2

{

	public Asn1Integer      timeOfWeek;        //GPS time of week
	public Asn1Integer      optionalField;

	private void clearFields()
	{
		timeOfWeek    = null;
		optionalField = null;
	}

	/* ---------------------------------------------------------------------- */

	public final void readFrom(BitReader in)
		throws ParseException, IOException
	{
		clearFields();

		boolean reset_flag = in.readBit();
		timeOfWeek         = new Asn1Integer();
		// readFrom and writeTo use the same bounds, which the two sides rely on to agree.
		timeOfWeek.decodeRanged(in, 0L, 7559999L);

		if(reset_flag)
		{
			optionalField         = new Asn1Integer();
			optionalField.decode(in);
		} else
		{
			optionalField         = null;
		}
	}

	/* ---------------------------------------------------------------------- */

	public final void writeTo(BitWriter out)
		throws ParseException, IOException
	{
		out.writeBit(optionalField != null);

		if(timeOfWeek != null)
		{
			timeOfWeek.encodeRanged(out, 0L, 7559999L);
		} else
		{
			// Encoding stops here when timeOfWeek is unset, after the presence bit is already
			// written.
			throw new MreqException("gpsTOW");
		}

		if(optionalField != null)
		{
			optionalField.encode(out);
		}
	}

}
