package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * The SUPL ULP and RRLP messages that the engine sends and receives, checked against encodings
 * written down field by field from the public ASN.1 (OMA SUPL 1.0 ULP, 3GPP TS 44.031), in
 * unaligned PER.
 */
public class CodecTest {

    private static final byte[] SLP_SESSION = { 1, 2, 3, 4 };
    private static final byte[] SLP_ADDRESS = { 127, 0, 0, 1 };

    private static Filter filter() {
        Filter filter = new Filter();
        filter.clientId = "12345678";
        filter.positioningMode = 1;
        filter.mcc = 262;
        filter.mnc = 1;
        filter.lac = 4660;
        filter.ci = 22136;
        filter.fullCellInfo = true;
        return filter;
    }

    private static SessionMessage slpSession() {
        SessionMessage session = new SessionMessage();
        session.sessionId = new OctetString(SLP_SESSION);
        ChoiceUnion address = new ChoiceUnion();
        address.set(1, new OctetString(SLP_ADDRESS));
        session.slpId = new TileSelector();
        session.slpId.set(1, address);
        return session;
    }

    /** Version 1.0.0 and the session ID: SET session 7 with IMSI "12345678", and the SLP's. */
    private static Bits header(boolean withSlpSession) {
        Bits bits = new Bits().field(1, 8).field(0, 8).field(0, 8)
                .field(1, 1).field(withSlpSession ? 1 : 0, 1)
                .field(7, 16).field(0, 1).field(3, 3).octets("12345678");
        if (withSlpSession) {
            // sessionID, then SLPAddress iPAddress: ipv4Address
            bits.octets(SLP_SESSION).field(0, 1).field(0, 1).field(0, 1).octets(SLP_ADDRESS);
        }
        return bits;
    }

    /** SETCapabilities: agpsSETBased, noPreference, RRLP. */
    private static Bits capabilities() {
        return new Bits().field(0, 1)
                .field(0, 1).field(0, 1).field(1, 1).field(0, 5)
                .field(2, 2)
                .field(0, 1).field(0, 1).field(1, 1).field(0, 1);
    }

    /** LocationId: a current GSM cell 262/1/4660/22136. */
    private static Bits locationId() {
        return new Bits().field(0, 1).field(0, 1).field(0, 2).field(0, 3)
                .field(262, 10).field(1, 10).field(4660, 16).field(22136, 16)
                .field(0, 1).field(1, 2);
    }

    @Test
    public void suplStartFromTheFilter() {
        byte[] expected = header(false)
                .field(0, 1).field(1, 3) // msSUPLSTART
                .field(0, 1).field(0, 1) // no qoP
                .then(capabilities()).then(locationId()).ulp();

        assertArrayEquals(expected, new ConfigBuilder(7, null, filter()).toBytes());
    }

    @Test
    public void suplPosInitAsksForAssistance() {
        byte[] expected = header(true)
                .field(0, 1).field(3, 3) // msSUPLPOSINIT
                .field(0, 1).field(1, 1).field(0, 3) // requestedAssistData only
                .then(capabilities())
                // RequestedAssistData: iono, reference location and time, navigation model
                .field(0, 1).field(1, 1).field(0, 2).field(1, 1).field(0, 1).field(1, 1).field(1, 1).field(0, 2).field(1, 1)
                // NavigationModel: week 0, toe 0, no satellites, toe limit 0
                .field(0, 1).field(0, 1).field(0, 10).field(0, 8).field(0, 5).field(0, 4)
                .then(locationId()).ulp();

        assertArrayEquals(expected, new GpsPositionRequest(7, slpSession(), filter()).toBytes());
    }

    @Test
    public void suplResponseGivesTheSlpSession() throws Exception {
        String fqdn = "slp.Example-1.org";
        Bits slpAddress = new Bits().field(0, 1).field(1, 1).field(fqdn.length() - 1, 8);
        for (int i = 0; i < fqdn.length(); i++) {
            slpAddress.field("-.0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(fqdn.charAt(i)), 6);
        }
        byte[] response = new Bits().field(1, 8).field(0, 8).field(0, 8)
                .field(1, 1).field(1, 1).field(7, 16).field(0, 1).field(3, 3).octets("12345678")
                .octets(SLP_SESSION).then(slpAddress)
                .field(0, 1).field(2, 3) // msSUPLRESPONSE
                .field(0, 1).field(0, 3).field(0, 1).field(1, 4).ulp(); // posMethod agpsSETbased

        AbstractMessage message = AbstractMessage.parse(response);

        assertTrue(message instanceof TrackingRequest);
        assertEquals(2, message.messageId);
        SessionMessage slp = message.getSlpSessionId();
        assertArrayEquals(SLP_SESSION, slp.sessionId.bytes);
        assertEquals(fqdn, ((ReservedType) slp.slpId.value).value);
    }

    @Test
    public void suplPosCarriesTheRrlpPayload() throws Exception {
        byte[] ack = new GpsSession(5).toBytes();
        // RRLP PDU: reference number 5, assistanceDataAck
        assertArrayEquals(new Bits().field(5, 3).field(0, 1).field(3, 3).bytes(), ack);

        byte[] pos = new RawContentMessage(7, "12345678", slpSession(), ack).toBytes();

        assertArrayEquals(header(true)
                .field(0, 1).field(4, 3) // msSUPLPOS
                .field(0, 1).field(0, 1) // no velocity
                .field(0, 1).field(2, 2).field(ack.length - 1, 13).octets(ack) // rrlpPayload
                .ulp(), pos);
        assertArrayEquals(ack, ((RawContentMessage) AbstractMessage.parse(pos)).getContent());
    }

    @Test
    public void suplEndWithStatusAndWithPosition() throws Exception {
        assertArrayEquals(header(true)
                .field(0, 1).field(5, 3) // msSUPLEND
                .field(0, 1).field(0, 1).field(1, 1).field(0, 1) // statusCode only
                .field(0, 1).field(3, 5) // protocolError
                .ulp(), new GeoPositionMessage(7, "12345678", slpSession(), (byte) 3).toBytes());

        Bits end = header(true).field(0, 1).field(5, 3)
                .field(0, 1).field(1, 1).field(0, 1).field(0, 1) // position only
                .field(0, 1).field(0, 1).field(13, 8); // Position, UTCTime of 13 characters
        String time = "261212163000Z";
        for (int i = 0; i < time.length(); i++) {
            end.field(time.charAt(i), 7);
        }
        end.field(0, 1).field(0, 1).field(0, 1).field(1, 1) // PositionEstimate with altitude
                .field(1, 1).field(4194304, 23).field(4194304 + 8388608, 24) // south 45, east 90
                .field(0, 1).field(0, 1).field(120, 15).field(5, 7); // height 120 m
        GeoPositionMessage message = (GeoPositionMessage) AbstractMessage.parse(end.ulp());

        assertTrue(message.hasPosition());
        assertEquals("-45.000000", message.getLatitude());
        assertEquals("90.000000", message.getLongitude());
        assertEquals(120, message.getAltitude());
    }

    private static final long[] EPHEMERIS = { 1, 2, 0, 300, 1, 1, 2, 3, 4, -5, 20000, -3, -1000, -100000, -200, 12000,
            -123456789, -300, 3000000000L, 400, 2700000000L, 30000, 1, 17, -12, 1234567890, -34, -987654321, 567,
            -1111111, -222222, -3333 };
    private static final long[] EPHEMERIS_LOWER = { 0, 0, 0, 0, 0, 0, 0, 0, 0, -128, 0, -128, -32768, -2097152, -32768,
            -32768, -2147483648L, -32768, 0, -32768, 0, 0, 0, 0, -32768, -2147483648L, -32768, -2147483648L, -32768,
            -2147483648L, -8388608, -8192 };
    private static final int[] EPHEMERIS_BITS = { 2, 4, 6, 10, 1, 23, 24, 24, 16, 8, 16, 8, 16, 22, 16, 16, 32, 16, 32,
            16, 32, 16, 1, 5, 16, 32, 16, 32, 16, 32, 24, 14 };

    @Test
    public void rrlpAssistanceDataFillsTheReceiverSettings() throws Exception {
        Bits rrlp = new Bits().field(2, 3).field(0, 1).field(2, 3) // reference 2, assistanceData
                .field(0, 1).field(0, 3).field(1, 1).field(0, 2) // gps-AssistData only
                .field(1, 1).field(1, 1).field(0, 1).field(1, 1).field(1, 1).field(0, 4) // time, location, model, iono
                .field(0, 2).field(123456, 23).field(300, 10) // referenceTime
                .field(8, 5).octets(new byte[] { (byte) 0x80, 0x45, 0x7A, (byte) 0xE1, 0x01, (byte) 0xA1, 0x2B, 0, 100 })
                .field(0, 4).field(5, 6).field(0, 1).field(0, 2); // one satellite, 5, new with ephemeris
        for (int i = 0; i < EPHEMERIS.length; i++) {
            rrlp.field(EPHEMERIS[i] - EPHEMERIS_LOWER[i], EPHEMERIS_BITS[i]);
        }
        long[] iono = { -1, 2, -3, 4, 50, -60, 70, -80 };
        for (int i = 0; i < iono.length; i++) {
            rrlp.field(iono[i] + 128, 8);
        }

        AssistanceDataHandler aiding = (AssistanceDataHandler) RrlpMessage.parse(rrlp.bytes());
        SettingsBlock settings = aiding.validateAssistance(null);

        assertEquals(3, aiding.getType());
        assertEquals(2, aiding.getReferenceNumber());
        SettingsBlock.EphemerisSlot c = settings.ephemeris[5];
        assertEquals(6, c.present);
        assertTrue(c.active);
        long[] copied = { c.codeOnL2, c.ura, c.iodc, c.tgd, c.toc, c.af2, c.af1, c.af0, c.crs, c.deltaN, c.m0, c.cuc,
                c.e & 0xFFFFFFFFL, c.cus, c.aPowerHalf & 0xFFFFFFFFL, c.toe, c.fitFlag, c.aoda, c.cic, c.omega0, c.cis, c.i0,
                c.crc };
        assertArrayEquals(new long[] { 1, 2, 300, -5, 20000, -3, -1000, -100000, -200, 12000, -123456789, -300, 3000000000L,
                400, 2700000000L, 30000, 1, 17, -12, 1234567890, -34, -987654321, 567 }, copied);
        assertTrue(settings.hasIonosphere);
        assertEquals(-1, settings.ionosphere.alpha0);
        assertEquals(-80, settings.ionosphere.beta3);
        assertArrayEquals(new Bits().field(0x457AE100, 32).field(0x01A12B00, 32).field(6000, 16).field(0xFF, 8).field(0, 16)
                .bytes(), aiding.getReferenceLocation().getPayload());
        assertArrayEquals(new Bits().field(0, 8).field(1324, 16).field(123456L * 80000, 64).field(13000, 32).field(82, 32)
                .bytes(), aiding.getReferenceTime(2).getPayload());
    }

    @Test
    public void rrlpMeasurePositionRequest() throws Exception {
        byte[] request = new Bits().field(4, 3).field(0, 1).field(0, 3) // reference 4, msrPositionReq
                .field(1, 1).field(0, 5) // only the positionInstruct, and an extension
                .field(0, 1).field(1, 2).field(20, 7) // msBased, accuracy 20
                .field(1, 2).field(4, 3).field(1, 1) // gps, response time 4, oneSet
                .field(0, 1).field(1, 6).field(0, 1).field(1, 1) // rel5 extension only
                .field(4, 8).field(0, 1).field(9, 6).field(1000, 18).field(0, 7) // open type: extended reference
                .bytes();

        RrlpMessage message = RrlpMessage.parse(request);
        SettingsBlock settings = ((MeasurementRequestHandler) message).fillRequest(null);

        assertEquals(1, message.getType());
        assertEquals(4, message.getReferenceNumber());
        assertEquals(9, message.getSmlcIdentity().smlcCode.value);
        assertEquals(1000, message.getSmlcIdentity().transactionId.value);
        assertTrue(settings.hasPrimary);
        assertEquals(1, settings.primaryGain);
        assertEquals(1, settings.primaryConfig.positionMethod);
    }

    @Test
    public void serialFramesEachWay() throws Exception {
        // host to receiver: the hardware configuration response of autonomous mode
        assertArrayEquals(new Bits().field(0xA0A2, 16).field(8, 16).field(0x02, 8).field(0x10, 8).field(0x30, 8).field(0, 40)
                .field(0x8000 | (0x02 + 0x10 + 0x30), 16).field(0xB0B3, 16).bytes(), new TimestampMessage((byte) 0x30, 0L).toBytes());

        // receiver to host: a position response as SerialModule hands it on, without the framing
        byte[] response = new Bits().field(1, 8).field(2, 8).field(0, 8).field(1, 8).field(-3385678, 32).field(15121529, 32)
                .field(58, 16).field(15, 16).field(90, 16).field(125, 16).field(1765555200000L, 64).bytes();
        PositionFix fix = (PositionFix) new MessageDecoder(null).decode(response, response.length);
        fix.normalize();

        assertTrue(fix.valid);
        assertEquals(0, fix.errorCode);
        assertEquals("-33.85678", fix.formatLatitude());
        assertEquals("151.21529", fix.formatLongitude());
        assertEquals(58, fix.getAltitude());
        assertEquals(15, fix.getSpeed(), 0);
        assertEquals(90, fix.getHeading());
        assertEquals(125, fix.getAccuracy(), 0);
        assertEquals(1765555200000L, fix.fixTime);
    }

    @Test
    public void constraintViolationsAndUnknownChoicesAreRejected() throws Exception {
        Filter filter = filter();
        filter.mcc = 1000;
        assertNull(new ConfigBuilder(7, null, filter).toBytes());

        try {
            AbstractMessage.parse(header(false).field(0, 1).field(1, 3).ulp()); // msSUPLSTART has no decoder
            fail();
        } catch (IecElement expected) {
        }
    }

    @Test
    public void anExtensionAlternativeKeepsItsNumberAndItsLength() throws Exception {
        // UlpMessage extension alternative 1: an open type of two octets
        byte[] extension = new Bits().field(1, 1).field(0, 1).field(1, 6).field(2, 8).field(0xCAFE, 16).bytes();
        TaggedChoice message = new TaggedChoice();
        message.decode(new BitReader(extension, false));
        assertEquals(10, message.tag);
        BitWriter again = new BitWriter(false);
        message.encode(again);
        assertArrayEquals(extension, Arrays.copyOf(again.toByteArray(), again.getLength()));
    }

    @Test
    public void valuesCompareDecodeAfreshWhenReusedAndKeepTheirZone() throws Exception {
        assertTrue(new Asn1BitString().equals(new Asn1BitString()));
        assertFalse(new Asn1BitString().equals(null));
        assertTrue(new TaggedChoice().equals(new TaggedChoice()));
        assertFalse(new TaggedChoice().equals(null));

        OctetString octets = new OctetString(new byte[] { 1, 2, 3 });
        octets.decode(new BitReader(new Bits().field(1, 8).field(9, 8).bytes(), false));
        assertArrayEquals(new byte[] { 9 }, octets.bytes);
        Asn1BitString bits = new Asn1BitString();
        bits.decode(new BitReader(new Bits().field(8, 8).field(0xFF, 8).bytes(), false), 0, 65536);
        bits.decode(new BitReader(new Bits().field(0, 8).bytes(), false), 0, 65536);
        assertEquals(0, bits.length);

        DateTimeValue time = new DateTimeValue();
        time.year = 2026;
        time.month = 12;
        time.day = 13;
        time.hour = 12;
        time.minute = 0;
        time.zoneHours = 2;
        assertEquals(2 * 3600000, time.toCalendar().getTimeZone().getRawOffset());
    }
}
