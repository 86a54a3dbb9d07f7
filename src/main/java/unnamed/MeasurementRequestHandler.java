/*
 * Wraps a decoded RRLP measurement request and copies it into a SettingsBlock. fillRequest first
 * checks that the position method key is 1, then fills the primary configuration from codes that
 * the private helpers derive from the request's method type choice and its measure response time
 * field.
 */
package unnamed;

/**
 * Handles an RRLP Measurement Request.
 * 
 *  
 */
public final class MeasurementRequestHandler extends RrlpMessage {

	private PositionInstruction request;

	/**
	 * Constructs a {@link MeasurementRequestHandler} from a given RRLP
	 * parse tree.
	 * 
	 * @param frame
	 */
	public MeasurementRequestHandler(Asn1ReferencedComponent frame) {
		super();
		this.frame = frame;
		// The cast assumes the frame's component holds a PositionInstruction; any other value type
		// fails here with ClassCastException.
		request = (PositionInstruction) this.frame.component.value;
	}

	/**
	 * Fills the given request (or a new one) from the RRLP measurement request.
	 * 
	 * 
	 */
	public final SettingsBlock fillRequest(SettingsBlock request) throws DecodeException2 {
		// The parameter shadows the field: request is the SettingsBlock being filled, while
		// this.request is the parsed PositionInstruction.
		if (request == null) {
			request = new SettingsBlock();
		}
		if (this.request.positionInstruct.positionMethod.key != 1) {
			throw new DecodeException2("Invalid (non-GPS) Position method Request" + " found in RRLP Measurement Request message: "
					+ this.request.positionInstruct.positionMethod.key);
		}
		request.primaryGain = locationMethodCode();
		request.hasPrimary = true;
		request.primaryConfig.positionMethod = 1;
		request.primaryConfig.reserved = 0;
		request.primaryConfig.responseTime = responseTimeCode();
		request.primaryConfig.accuracy = accuracyCode();
		request.primaryConfig.mode = 7;
		request.primaryConfig.extra = 0;
		populate(request);
		return request;
	}

	/**
	 * Maps choice tags 1 to 4 onto codes 0 to 3; any other tag throws DecodeException2.
	 */
	private byte locationMethodCode() throws DecodeException2 {
		switch (this.request.positionInstruct.methodType.tag) {
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		default:
			throw new DecodeException2("Invalid Location method found in RRLP Measurement "
					+ "Request message: " + this.request.positionInstruct.methodType.tag);
		}
	}

	private byte responseTimeCode() {
		long responseTime;
		Message2 value = this.request.positionInstruct.methodType.value;
		// For tag 1 the value is an optional wrapper, and an absent time gives code 7; for every
		// other tag it is read as a plain integer.
		if (this.request.positionInstruct.methodType.tag == 1) {
			if (((Asn1OptionalValue) value).value == null) {
				return 7;
			}
			responseTime = ((Asn1OptionalValue) value).value.value;
		} else {
			responseTime = ((Asn1Integer) value).value;
		}
		// Map the requested response time onto a 0-7 code.
		if (responseTime >= 22) {
			// Example: a response time of 10 fails the 16 and 11 tests and passes >= 8, giving 4;
			// 3 gives 2, 2 gives 1, and a negative value falls through to 7.
			return 7;
		} else if (responseTime >= 16) {
			return 6;
		} else if (responseTime >= 11) {
			return 5;
		} else if (responseTime >= 8) {
			return 4;
		} else if (responseTime >= 4) {
			return 3;
		} else if (responseTime == 3) {
			return 2;
		} else if (responseTime >= 1) {
			return 1;
		} else if (responseTime == 0) {
			return 0;
		} else {
			return 7;
		}
	}

	private byte accuracyCode() {
		if (this.request.positionInstruct.measureResponseTime.value == 7) {
			return 0;
		} else {
			// Otherwise the value is shifted left by itself and cut to a byte: 2 gives 8, while 5
			// gives 160, which as a byte is -96.
			return (byte) (this.request.positionInstruct.measureResponseTime.value << (int) this.request.positionInstruct.measureResponseTime.value);
		}
	}

	public final SmlcIdentity getSmlcIdentity() {
		// Returns null when the request carries no reference.
		return ((request.reference == null) ? null : request.reference.extendedReference);
	}

}
