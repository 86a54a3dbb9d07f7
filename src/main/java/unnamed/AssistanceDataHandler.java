package unnamed;

/**
 * Validates an RRLP assistance data message.
 *
 */

public final class AssistanceDataHandler extends RrlpMessage {

    private OptionalRecord2 assistanceData;

    /**
     * Takes the assistance data record from the referenced component.
     */
    public AssistanceDataHandler(Asn1ReferencedComponent comp) {
        this.frame = comp;
        this.assistanceData =

                (OptionalRecord2) (this.frame.component).value;
    }

    /**
     * Fills the given settings, or a new one when null, with the assistance data.
     * @throws DecodeException2 if the message holds no assistance data
     */
    public SettingsBlock validateAssistance(SettingsBlock settings) throws DecodeException2 {
        // A null argument gets a fresh block, so callers always receive a non-null result.
        if (settings == null) {
            settings = new SettingsBlock();
        }

        if (!this.populate(settings)) {
            throw new DecodeException2("No Assistance data found in the RRLP Assistance data message");
        }

        return settings;
    }

    /**
     * Returns the SMLC identity, or null if it is absent.
     */
    public SmlcIdentity getSmlcIdentity() {

        // The identity lives in an optional extension. Without the extension there is no identity.
        if (this.assistanceData.rel5Extension == null) {

            return null;
        }

        return this.assistanceData.rel5Extension.extendedReference;
    }
}

// End of File
