/*
 * Encodes and decodes a record with one mandatory accuracy value, three optional ranged integers
 * and an optional tracking list, each optional part flagged by a leading presence bit. The four
 * bits come first in the order tracking, veracc, maxLocAge, delay. The values then follow in a
 * different order, horacc first and tracking last, so read and write must keep both orders in
 * step. Absent fields are left null, and write turns each null back into a 0 presence bit.
 */
package unnamed;

import java.io.IOException;

public final class NavigationData extends Message2 {
	
	public Asn1Integer horacc;
	public Asn1Integer veracc;
	public Asn1Integer maxLocAge;
	public Asn1Integer delay;
	public OptionalList tracking;
	
	
	private void clear() {

		horacc = null;
		veracc = null;
		maxLocAge = null;
		delay = null;
		tracking = null;
	}

	public final void read(BitReader r) throws ParseException, IOException {
		
		this.clear();

		boolean hasTracking = r.readBit();
		boolean hasSecondary = r.readBit();
		boolean hasTertiary = r.readBit();
		boolean hasQuaternary = r.readBit();

		this.horacc = new Asn1Integer();
		// The horacc value is always present, in the range 0 to 127.
		this.horacc.decodeRanged(r, 0L, 127L);

		if (hasSecondary) {
			this.veracc = new Asn1Integer();
			this.veracc.decodeRanged(r, 0L, 127L);
		} else {
			this.veracc = null;
		}

		if (hasTertiary) {
			this.maxLocAge = new Asn1Integer();
			this.maxLocAge.decodeRanged(r, 0L, 65535L);
		} else {
			this.maxLocAge = null;
		}

		if (hasQuaternary) {
			this.delay = new Asn1Integer();
			this.delay.decodeRanged(r, 0L, 7L);
		} else {
			this.delay = null;
		}

		if (hasTracking) {

			// The size is sent as one less than the element count, so a stored 0 means one
			// element; write does the reverse with count - 1.
			int count = r.readSmallNumber() + 1;

			int bit = 0;
			// Every element's presence bit comes before any element value, so all bits are read
			// before the decoding loop starts.
			boolean[] present = new boolean[count];
			for(; bit < count; bit++){
				 present[bit] = r.readBit();
			}

			this.tracking = null;

			for(int index = 0, position = 0; index < count; index++){

				if (present[index]) {
                      
					// The list is created on the first element whether it is present or not; since
					// count is at least one, tracking is never null after this loop.
					if (this.tracking == null) {
						this.tracking = new OptionalList();
					}

					this.tracking.decodeElement(r, true, position);
					position += 1;

				} else {
					if (this.tracking == null) {
						this.tracking = new OptionalList();
					}

					// An absent element still takes a slot, set to null, so positions keep
					// matching the order of the presence bits.
					this.tracking.setElement(null, position);
					position += 1;
				}
			}

			r.align();
		}
	}

	public final void write(BitWriter w) throws ParseException, IOException {
		
		// An empty list counts as absent, so its bit is 0 and no size is written; without this,
		// count - 1 would send -1.
		boolean hasTracking = (null != this.tracking) && !(this.tracking.elements.isEmpty());
		w.writeBit(hasTracking);

		boolean hasSecondary = (null != this.veracc);
		w.writeBit(hasSecondary);

		boolean hasTertiary = (null != this.maxLocAge);
		w.writeBit(hasTertiary);

		boolean hasQuaternary = (null != this.delay);
		w.writeBit(hasQuaternary);

		if (this.horacc != null) {

			this.horacc.encodeRanged(w, 0L, 127L);

			if (this.veracc != null) {
				this.veracc.encodeRanged(w, 0L, 127L);
			}

			if (this.maxLocAge != null) {
				this.maxLocAge.encodeRanged(w, 0L, 65535L);
			}

			if (this.delay != null) {
				this.delay.encodeRanged(w, 0L, 7L);
			}

			if (hasTracking) {

				int count = 0;
				if (null != this.tracking) {
                   
					count += this.tracking.elements.size();
					
				}

				w.writeSmallNumber(count - 1);

				if ((null != this.tracking) && (0 < this.tracking.elements.size())) {
					 // Presence bits go out before the elements, matching the order in which read
					 // consumes them.
					 this.tracking.encodePresence(w);
				}

				if ((null != this.tracking) && (0 < this.tracking.elements.size())) {
                    this.tracking.encode(w);
				}
			}

		} 
		else {
			// Without the horacc value nothing valid can be written, so this throws; the presence
			// bits are already written by then.
			throw new MreqException("horacc");
		}
	}
}
