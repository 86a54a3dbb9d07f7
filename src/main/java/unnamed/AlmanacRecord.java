/*
 * Reads and writes a two-field record in a bit stream: a week number ranged 0 to 255, then an
 * entry list. read resets both fields first, and write throws MreqException naming the first
 * missing field.
 */
package unnamed;

import java.io.IOException;

public final class AlmanacRecord extends Message2 {
	
	public Asn1Integer weekNumber;
	public EntryListMessage almanacList;

	
	private void clear() {
		
		this.weekNumber = null;
		this.almanacList = null;
	}

	public final void read(BitReader r) throws ParseException, IOException {
		this.clear();

		this.weekNumber = new Asn1Integer();
		this.weekNumber.decodeRanged(r, 0L, 255L);

		this.almanacList = new EntryListMessage();
		this.almanacList.decode(r);

	}

	public final void write(BitWriter w) throws ParseException, IOException {
		
		if (this.weekNumber != null) {
			
			this.weekNumber.encodeRanged(w, 0L, 255L);

			if (this.almanacList != null) {

				this.almanacList.encode(w);

			} else {

				throw new MreqException("almanacList");
			}
		} else {
			throw new MreqException("alamanacWNa");
		}
	}

}
