/*
 * Bit-stream encoding of a session identifier: a ranged number followed by a ReferenceChoice.
 * write needs both fields and throws MreqException naming the first missing one; by then, the
 * session number may already be in the stream.
 */
package unnamed;

import java.io.IOException;

public final class SessionRecord extends Message2 {
	
	public Asn1Integer sessionId;
	public ReferenceChoice setId;

	
	private void clear() {
		
		this.sessionId = null;
		this.setId = null;
	}

	/**
	 * Both fields are always read: the session ID in 0 to 65535, then the ReferenceChoice.
	 */
	public final void read(BitReader r) throws ParseException, IOException {
		
		this.clear();

		this.sessionId = new Asn1Integer();
		this.sessionId.decodeRanged(r, 0L, 65535L);

		this.setId = new ReferenceChoice();
		this.setId.decode(r);
		
	}

	public final void write(BitWriter w) throws ParseException, IOException {
		
		if (this.sessionId != null) {
			
			this.sessionId.encodeRanged(w, 0L, 65535L);

			if (this.setId != null) {
				
				this.setId.encode(w);

			} else {
				throw new MreqException("setId");
			}
		} else {
			throw new MreqException("sessionId");
		}
	}
}
