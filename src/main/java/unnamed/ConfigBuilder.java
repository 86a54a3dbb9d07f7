/*
 * Builds a type-1 message from a Filter by filling a ChoiceTwoValue in three steps and then
 * attaching it to the inherited body. The positioning mode picks which technology flag is set, and
 * the filter's cell fields become the cell identity. The quality fields are added only when the
 * filter asks for them. Each init method writes into the config field, so it must be created
 * before any of them runs.
 */
package unnamed;

/**
 * Builds a type-1 message whose body carries a ChoiceTwoValue filled entirely from the given
 * Filter.
 */
public final class ConfigBuilder extends AbstractMessage {
    private ChoiceTwoValue config;

    public ConfigBuilder(int msgId, SessionMessage command, Filter filter) {
        super(msgId, filter.clientId, command);
        // Sets the message type to 1 after the superclass constructor has run.
        this.messageId = 1;
        this.config = new ChoiceTwoValue();
        this.initConfig(filter.positioningMode);
        this.initRequest(filter);
        this.initOptions(filter.responseTime, filter.accuracy, filter.hasOptions);
        this.body.message.setChoiceTwoValue(this.config);
    }

    private void initConfig(byte mode) {
        this.config.positioning = new PositioningParameters();
        this.config.positioning.posTechnology = new LocationAssistance();
        this.config.positioning.posProtocol = new PosProtocol();
        // Mode 1 and any unknown mode set only agpsSetBased, mode 2 sets only agpsSetAssistance
        // and mode 3 sets only autonomousGps; aflt, ecid, eotd and otdoa are false in every mode.
        if (mode == 1) {
            this.config.positioning.posTechnology.agpsSetAssistance = new BooleanMessage(false);
            this.config.positioning.posTechnology.agpsSetBased = new BooleanMessage(true);
            this.config.positioning.posTechnology.autonomousGps = new BooleanMessage(false);
        } else if (mode == 2) {
            this.config.positioning.posTechnology.agpsSetAssistance = new BooleanMessage(true);
            this.config.positioning.posTechnology.agpsSetBased = new BooleanMessage(false);
            this.config.positioning.posTechnology.autonomousGps = new BooleanMessage(false);
        } else if (mode == 3) {
            this.config.positioning.posTechnology.agpsSetAssistance = new BooleanMessage(false);
            this.config.positioning.posTechnology.agpsSetBased = new BooleanMessage(false);
            this.config.positioning.posTechnology.autonomousGps = new BooleanMessage(true);
        } else {
            this.config.positioning.posTechnology.agpsSetAssistance = new BooleanMessage(false);
            this.config.positioning.posTechnology.agpsSetBased = new BooleanMessage(true);
            this.config.positioning.posTechnology.autonomousGps = new BooleanMessage(false);
        }
        this.config.positioning.posTechnology.aflt = new BooleanMessage(false);
        this.config.positioning.posTechnology.ecid = new BooleanMessage(false);
        this.config.positioning.posTechnology.eotd = new BooleanMessage(false);
        this.config.positioning.posTechnology.otdoa = new BooleanMessage(false);
        // RRLP is the only protocol flag set to true.
        this.config.positioning.posProtocol.tia801 = new BooleanMessage(false);
        this.config.positioning.posProtocol.rrlp = new BooleanMessage(true);
        this.config.positioning.posProtocol.rrc = new BooleanMessage(false);
        // Preferred method key 2, the highest key TwoBitChoice accepts.
        this.config.positioning.prefMethod = new TwoBitChoice(2);
    }

    private void initRequest(Filter filter) {
        CellIdentity cellId = new CellIdentity();
        this.config.cellInfo = new CellInfoMessage();
        this.config.cellInfo.cellInfo = new IndexedChoice();
        this.config.cellInfo.status = new TriStateValue(2);
        // Each part of the cell identity is copied from the filter as an integer value.
        cellId.mcc = new Asn1Integer(filter.mcc);
        cellId.mnc = new Asn1Integer(filter.mnc);
        cellId.lac = new Asn1Integer(filter.lac);
        cellId.ci = new Asn1Integer(filter.ci);
        this.config.cellInfo.cellInfo.setChoice(cellId);
        // status ends as 1 when fullCellInfo is set and as 2 otherwise, replacing the value
        // assigned above.
        if (filter.fullCellInfo) {
            this.config.cellInfo.status = new TriStateValue(1);
        } else {
            this.config.cellInfo.status = new TriStateValue(2);
        }
    }

    /**
     * When hasOptions is false, qop stays null and responseTime and accuracy are ignored.
     */
    private void initOptions(int responseTime, int accuracy, boolean hasOptions) {
        if (hasOptions) {
            this.config.qop = new NavigationData();
            // Accuracy maps through log2 to the delay value, and any result above 7 is clamped to
            // 7.
            byte qos = (byte) AbstractMessage.log2(accuracy);
            if (qos > 7) {
                qos = 7;
            }
            // horacc and veracc are both derived from responseTime; for example, responseTime 35
            // gives 45 / 10 = 4 for horacc and 80 / 45 = 1 for veracc before the log mapping.
            this.config.qop.horacc = new Asn1Integer(AbstractMessage.logRatio110((responseTime + 10) / 10));
            this.config.qop.veracc = new Asn1Integer(AbstractMessage.logRatio1025((responseTime + 45) / 45));
            // maxLocAge is left out of the quality fields.
            this.config.qop.maxLocAge = null;
            this.config.qop.delay = new Asn1Integer(qos);
        } else {
            this.config.qop = null;
        }
    }
}
