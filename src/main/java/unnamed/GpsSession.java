/*
 * Builds a frame whose component starts as the none choice with the given reference number, and
 * exposes the optional extended reference of receiver.
 */
package unnamed;

public final class GpsSession extends RrlpMessage {
    public ResultWithError receiver;

// constructors:
    public GpsSession(int referenceNumber) throws Exception {
        frame = new Asn1ReferencedComponent();
        frame.component = new ChoiceMessage();
        frame.component.setNone();
        frame.referenceNumber = new Asn1Integer(referenceNumber);
    }

// properties:
    public final SmlcIdentity getSmlcIdentity() {
        // receiver must be set before this call; null is returned when it has no rel5Extension.
        if (receiver.rel5Extension == null)
            return null;
        return receiver.rel5Extension.extendedReference;
    }
}
