/*
 * Stand-in for a SUPL server (SLP) for assisted GPS; a real one can't be had here. A TCP server
 * on loopback that speaks SUPL ULP 1.0 with RRLP, encoded and decoded with this project's codec
 * classes. For each SET it answers SUPL START with SUPL RESPONSE (SET-based A-GPS), SUPL POS INIT
 * with a SUPL POS of RRLP assistance data (reference time from its clock and reference location
 * from what it is given at start), the assistance data acknowledgement with a SUPL POS of an RRLP
 * measure position request, and the measure position response with SUPL END. It logs every
 * message, the position the SET measured included, and a SUPL END that the SET sends. With
 * garbledAssistance set, the assistance data is cut short, for trying a SET's error path.
 *
 * Run: java -Dsupl.latitude=48.8584 -Dsupl.longitude=2.2945 -Dsupl.altitude=35 standin.SuplServer [port]
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import unnamed.AbstractMessage;
import unnamed.Asn1IndexedChoice;
import unnamed.Asn1Integer;
import unnamed.Asn1ReferencedComponent;
import unnamed.AssistanceDataHandler;
import unnamed.BitFlag;
import unnamed.BitReader;
import unnamed.BitWriter;
import unnamed.Choice;
import unnamed.ChoiceMessage;
import unnamed.ChoiceUnion;
import unnamed.ExtendedReference2;
import unnamed.GeoPositionMessage;
import unnamed.GpsTimeMessage2;
import unnamed.GpsTimeOfWeek;
import unnamed.MeasurementRequestHandler;
import unnamed.Message3;
import unnamed.OctetString;
import unnamed.OptionalPairMessage;
import unnamed.OptionalRecord;
import unnamed.OptionalRecord2;
import unnamed.PositionInstruction;
import unnamed.PositionLimit;
import unnamed.PositionPayload;
import unnamed.PositionRequest;
import unnamed.RawContentMessage;
import unnamed.ReferenceBlock2;
import unnamed.RrlpMessage;
import unnamed.SessionMessage;
import unnamed.SmlcIdentity;
import unnamed.SupplementalRecord;
import unnamed.TaggedChoice;
import unnamed.ThreeDLocationMessage;
import unnamed.TileSelector;
import unnamed.TwoBitChoice;
import unnamed.VersionInfo;

public final class SuplServer implements Runnable {

    /** What the server received and sent, one line each. */
    public final List<String> log = new Vector<String>();
    /** Sends assistance data that ends early, so that it can't be decoded. */
    public volatile boolean garbledAssistance;

    private final ServerSocket server;
    private final double latitude, longitude, altitude;
    private final Random random = new Random();
    private final Thread thread = new Thread(this, "SUPL server stand-in");

    public SuplServer(int port, double latitude, double longitude, double altitude) throws IOException {
        this.server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7275;
        SuplServer server = new SuplServer(port, Double.parseDouble(System.getProperty("supl.latitude", "0")),
                Double.parseDouble(System.getProperty("supl.longitude", "0")), Double.parseDouble(System.getProperty("supl.altitude", "0")));
        System.out.println("SUPL server on 127.0.0.1:" + port);
        server.thread.join();
    }

    public void stop() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                new Thread("SUPL session") {
                    public void run() {
                        session(socket);
                    }
                }.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void record(String line) {
        log.add(line);
        System.out.println("SUPL server: " + line);
    }

    /** Carries one SUPL session with a SET, until SUPL END or the end of the connection. */
    private void session(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            SmlcIdentity reference = new SmlcIdentity();
            reference.smlcCode = new Asn1Integer(1);
            reference.transactionId = new Asn1Integer(random.nextInt(262144));
            int rrlpReference = 1 + random.nextInt(7);
            while (true) {
                int length = in.readUnsignedShort();
                byte[] pdu = new byte[length];
                pdu[0] = (byte) (length >> 8);
                pdu[1] = (byte) length;
                in.readFully(pdu, 2, length - 2);

                // ULP-PDU: length, version, session ID, then the message's CHOICE index.
                BitReader reader = new BitReader(pdu, false);
                new Asn1Integer().decodeRanged(reader, 0, 65535);
                new VersionInfo().decode(reader);
                OptionalPairMessage sessionId = new OptionalPairMessage();
                sessionId.decode(reader);
                reader.readBit();
                int message = (int) reader.readIndex(8, "message");
                long setSession = sessionId.setSessionId.sessionId.value;

                if (message == 1) {
                    record("SUPL START from SET session " + setSession);
                    sessionId.slpSessionId = slpSession();
                    out.write(suplResponse(sessionId));
                    record("SUPL RESPONSE, SLP session " + hex(sessionId.slpSessionId.sessionId.bytes));
                } else if (message == 3) {
                    record("SUPL POS INIT from SET session " + setSession);
                    byte[] assistance = new AssistanceDataHandler(rrlp(rrlpReference, 3, assistanceData(reference))).toBytes();
                    out.write(suplPos(sessionId, garbledAssistance ? java.util.Arrays.copyOf(assistance, 2) : assistance));
                    record("SUPL POS: RRLP assistance data, reference time and location " + latitude + ", " + longitude);
                } else if (message == 4) {
                    RawContentMessage pos = (RawContentMessage) AbstractMessage.parse(pdu);
                    RrlpMessage rrlp = RrlpMessage.parse(pos.getContent());
                    if (rrlp == null) {
                        record("SUPL POS: RRLP assistance data acknowledged");
                        PositionInstruction request = measureRequest(reference);
                        out.write(suplPos(sessionId, new MeasurementRequestHandler(rrlp(rrlpReference, 1, request)).toBytes()));
                        record("SUPL POS: RRLP measure position request");
                    } else {
                        record("SUPL POS: RRLP measure position response " + describe((OptionalRecord) rrlp.frame.component.value)
                                + ", SLP session " + hex(sessionId.slpSessionId.sessionId.bytes));
                        out.write(suplEnd(sessionId));
                        record("SUPL END");
                        break;
                    }
                } else if (message == 5) {
                    record("SUPL END from SET session " + setSession);
                    break;
                } else {
                    record("unexpected ULP message " + message);
                    break;
                }
            }
        } catch (Exception e) {
            record("session ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** A new SLP session ID, with this server's address. */
    private SessionMessage slpSession() throws IOException {
        byte[] id = new byte[4];
        random.nextBytes(id);
        SessionMessage slp = new SessionMessage();
        slp.sessionId = new OctetString(id);
        ChoiceUnion address = new ChoiceUnion();
        address.set(1, new OctetString(server.getInetAddress().getAddress()));
        slp.slpId = new TileSelector();
        slp.slpId.set(1, address);
        return slp;
    }

    /** SUPL RESPONSE for SET-based A-GPS; the codec decodes it but has no encoder, so it is written here. */
    private static byte[] suplResponse(OptionalPairMessage sessionId) throws Exception {
        BitWriter w = new BitWriter(false);
        new Asn1Integer(0).encodeRanged(w, 0, 65535);
        version().encode(w);
        sessionId.encode(w);
        w.writeBit(false);
        w.writeIndex(2, 8, "message");
        w.writeBit(false); // no extension
        w.writeBit(false); // no sLPAddress
        w.writeBit(false); // no sETAuthKey
        w.writeBit(false); // no keyIdentity4
        w.writeBit(false);
        w.writeBits(1, 10); // posMethod agpsSETbased
        byte[] pdu = new byte[w.getLength()];
        System.arraycopy(w.toByteArray(), 0, pdu, 0, pdu.length);
        pdu[0] = (byte) (pdu.length >> 8);
        pdu[1] = (byte) pdu.length;
        return pdu;
    }

    private static byte[] suplPos(OptionalPairMessage sessionId, byte[] rrlp) {
        Message3 body = body(sessionId);
        PositionPayload pos = new PositionPayload();
        pos.posPayload = new Choice();
        pos.posPayload.setIndexedValue(new OctetString(rrlp));
        body.message.setPositionPayload(pos);
        return new RawContentMessage(body).toBytes();
    }

    private static byte[] suplEnd(OptionalPairMessage sessionId) {
        Message3 body = body(sessionId);
        body.message.setSupplementalRecord(new SupplementalRecord());
        return new GeoPositionMessage(body).toBytes();
    }

    private static Message3 body(OptionalPairMessage sessionId) {
        Message3 body = new Message3();
        body.length = new Asn1Integer(0);
        body.version = version();
        body.sessionId = sessionId;
        body.message = new TaggedChoice();
        return body;
    }

    private static VersionInfo version() {
        VersionInfo version = new VersionInfo();
        version.majorVersion = new Asn1Integer(1);
        version.minorVersion = new Asn1Integer(0);
        version.servingIndicator = new Asn1Integer(0);
        return version;
    }

    private static Asn1ReferencedComponent rrlp(int referenceNumber, int component, unnamed.Message2 value) {
        Asn1ReferencedComponent frame = new Asn1ReferencedComponent();
        frame.referenceNumber = new Asn1Integer(referenceNumber);
        frame.component = new ChoiceMessage();
        frame.component.set(component, value);
        return frame;
    }

    /** Reference time (GPS week and time of week now) and reference location. */
    private OptionalRecord2 assistanceData(SmlcIdentity reference) {
        long gpsMillis = System.currentTimeMillis() - 315964800000L + 18000L;
        long weekMillis = 7L * 24 * 3600 * 1000;
        ReferenceBlock2 block = new ReferenceBlock2();
        block.gpsTime = new GpsTimeMessage2();
        block.gpsTime.gpsTime = new GpsTimeOfWeek();
        block.gpsTime.gpsTime.timeOfWeek = new Asn1Integer((gpsMillis % weekMillis) / 80);
        block.gpsTime.gpsTime.weekNumber = new Asn1Integer((gpsMillis / weekMillis) % 1024);
        block.referenceLocation = new ThreeDLocationMessage();
        block.referenceLocation.location3D = new OctetString(ellipsoidPointWithAltitude(latitude, longitude, altitude));
        OptionalRecord2 data = new OptionalRecord2();
        data.gpsAssistData = new PositionLimit();
        data.gpsAssistData.controlHeader = block;
        data.rel5Extension = new ExtendedReference2();
        data.rel5Extension.extendedReference = reference;
        return data;
    }

    /** MS-based GPS, accuracy code 20 (about 57 m), response time code 4 (16 s), one set. */
    private static PositionInstruction measureRequest(SmlcIdentity reference) {
        PositionInstruction request = new PositionInstruction();
        request.positionInstruct = new PositionRequest();
        request.positionInstruct.methodType = new Asn1IndexedChoice();
        request.positionInstruct.methodType.set(2, new Asn1Integer(20));
        request.positionInstruct.positionMethod = new TwoBitChoice(1);
        request.positionInstruct.measureResponseTime = new Asn1Integer(4);
        request.positionInstruct.useMultipleSets = new BitFlag();
        request.positionInstruct.useMultipleSets.key = 1;
        request.reference = new ExtendedReference2();
        request.reference.extendedReference = reference;
        return request;
    }

    /** 3GPP TS 23.032 ellipsoid point with altitude (shape 8). */
    private static byte[] ellipsoidPointWithAltitude(double latitude, double longitude, double altitude) {
        int lat = (int) Math.min(8388607, Math.abs(latitude) / 90 * 8388608) | (latitude < 0 ? 0x800000 : 0);
        int lon = (int) Math.floor(longitude / 360 * 16777216);
        int alt = (int) Math.min(32767, Math.abs(Math.round(altitude))) | (altitude < 0 ? 0x8000 : 0);
        return new byte[] { (byte) 0x80, (byte) (lat >> 16), (byte) (lat >> 8), (byte) lat, (byte) (lon >> 16), (byte) (lon >> 8),
                (byte) lon, (byte) (alt >> 8), (byte) alt };
    }

    private static String describe(OptionalRecord response) {
        if (response.locationInfo == null) {
            return "with location error";
        }
        byte[] p = response.locationInfo.posEstimate.bytes;
        int lat = ((p[1] & 0x7F) << 16) | ((p[2] & 0xFF) << 8) | (p[3] & 0xFF);
        int lon = (p[4] << 16) | ((p[5] & 0xFF) << 8) | (p[6] & 0xFF);
        return String.format(java.util.Locale.US, "lat %.5f lon %.5f", ((p[1] & 0x80) != 0 ? -lat : lat) * 90.0 / 8388608,
                lon * 360.0 / 16777216);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xFF));
        }
        return text.toString();
    }
}
