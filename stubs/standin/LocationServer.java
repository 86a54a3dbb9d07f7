/*
 * Stand-in for the location-service server of the map, geocoding, navigation and POI providers;
 * the real one can't be had here. A JDK HTTP server that answers the POSTs of RequestQueue at
 * .../Service/JavaME, laid out as StudioMessageCodec writes and reads them, with the records of
 * ObjectSerializerDeserializer. The client's URL is fixed, so the phone reaches this server through
 * the JVM's proxy settings, -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 *   - msg 9, a session: any credential gets a new session cookie; other messages without a known
 *     cookie get status 901.
 *   - msg 5, the providers: a static and a tiled map provider, a geocoder, a navigator drawing on
 *     the static maps, and (for mask 8) a POI provider of the places' categories.
 *   - msg 0, geocoding: the places whose address fields contain every field asked for.
 *   - msg 1, reverse geocoding: the places nearest the coordinates.
 *   - msg 2, POIs: the places of a category (id 0: of any), and name if one is given, inside the
 *     area.
 *   - msg 3, routes: one segment per pair of waypoints, its length along the ellipsoid and its
 *     travel time at the transport mode's speed; when the request gives a size, also an image of
 *     the route.
 *   - msg 4, map images: a PNG of the requested area in the projection StaticMapLayer assumes,
 *     x = (lon - west) / (east - west) * width and y = scale * (sin north - sin lat) with scale =
 *     width / rad(east - west), showing a graticule, the area and any landmarks.
 *   - POST /glm/mmap, the tiles of TileManager: 64x64 PNGs of the Mercator grid of ZoneProjection
 *     (128 * 2^z pixels around the world at zoom z), each showing its top and left grid lines
 *     and its own x/y/z.
 * The places come from a file, by default stubs/standin/places.txt. Each request is noted in log.
 *
 * Run: java -cp target/test-classes:target/classes standin.LocationServer [port [places file]]
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import com.pelmerel.microedition.location.AddressInfo;
import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.ObjectSerializerDeserializer;
import com.pelmerel.microedition.location.QualifiedCoordinates;
import com.pelmerel.microedition.location.services.CircleGeographicArea;
import com.pelmerel.microedition.location.services.GeographicArea;
import com.pelmerel.microedition.location.services.PolygonGeographicArea;
import com.pelmerel.microedition.location.services.RectangleGeographicArea;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class LocationServer implements HttpHandler {

    /** Milliseconds each answer is held back, for trying a client's timeouts. */
    public volatile int delayMs;
    /** The id of the map provider the navigator draws on; one the list lacks gives RouteScreen. */
    public volatile int navigatorMapId = 1;
    /** Every request: "msg n" for the service, "tile x/y/z" for each tile asked for. */
    public final List<String> log = new CopyOnWriteArrayList<String>();

    private final HttpServer server;
    private final List<Landmark> places = new ArrayList<Landmark>();
    /** Category names in the order they first appear; a category's id is its index plus 1. */
    private final List<String> categories = new ArrayList<String>();
    private final List<Integer> placeCategories = new ArrayList<Integer>();
    private final Set<String> sessions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Random random = new Random();

    public LocationServer(int port, String placesFile) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(placesFile), "UTF-8"));
        for (String line; (line = reader.readLine()) != null;) {
            if (line.startsWith("#") || line.trim().length() == 0) {
                continue;
            }
            String[] f = line.split("\\|");
            AddressInfo address = new AddressInfo();
            address.setField(AddressInfo.STREET, f[4]);
            address.setField(AddressInfo.POSTAL_CODE, f[5]);
            address.setField(AddressInfo.CITY, f[6]);
            address.setField(AddressInfo.COUNTRY, f[7]);
            address.setField(AddressInfo.BUILDING_NAME, f[0]);
            places.add(new Landmark(f[0], null, new QualifiedCoordinates(Double.parseDouble(f[2]), Double.parseDouble(f[3]), 0,
                    Float.NaN, Float.NaN), address));
            if (!categories.contains(f[1])) {
                categories.add(f[1]);
            }
            placeCategories.add(categories.indexOf(f[1]) + 1);
        }
        reader.close();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        new LocationServer(port, args.length > 1 ? args[1] : "stubs/standin/places.txt");
        System.out.println("location service on 127.0.0.1:" + port + "; run the phone with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + port);
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        InputStream body = exchange.getRequestBody();
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0;) {
            request.write(buffer, 0, n);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try {
            Thread.sleep(delayMs);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(request.toByteArray()));
            if (exchange.getRequestURI().getPath().equals("/glm/mmap")) {
                tiles(in, new DataOutputStream(answer));
            } else {
                service(in, new DataOutputStream(answer), exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer.reset();
            new DataOutputStream(answer).writeShort(902);
        }
        // Statuses of 400 and above would be an IOException on the phone, so errors go in the body.
        exchange.sendResponseHeaders(200, answer.size());
        OutputStream out = exchange.getResponseBody();
        answer.writeTo(out);
        out.close();
    }

    private void service(DataInputStream in, DataOutputStream out, HttpExchange exchange) throws Exception {
        in.readInt();
        in.readInt();
        int type = in.readByte();
        log.add("msg " + type);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (type == 9) {
            String session = Long.toHexString(random.nextLong());
            sessions.add(session);
            header(out, 0);
            out.writeByte(1);
            out.writeUTF(session);
        } else if (cookie == null || !sessions.contains(cookie.substring(cookie.indexOf('=') + 1))) {
            header(out, 901);
        } else if (type == 5) {
            providers(in.readInt(), out, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/Service/JavaME");
        } else if (type == 0 || type == 1) {
            in.readByte();
            in.readShort();
            QualifiedCoordinates near = ObjectSerializerDeserializer.deserializeCoordinates(in);
            int limit = in.readShort();
            List<Landmark> found = type == 0 ? geocode(ObjectSerializerDeserializer.deserializeAddressInfo(in)) : nearest(near, limit);
            header(out, 0);
            out.writeByte(0);
            out.writeShort(0);
            out.writeByte(found.size());
            for (Landmark place : found) {
                ObjectSerializerDeserializer.serializeCoordinates(place.getQualifiedCoordinates(), out);
                ObjectSerializerDeserializer.serializeAddressInfo(place.getAddressInfo(), out);
            }
        } else if (type == 2) {
            int category = in.readShort();
            String name = in.readUTF();
            GeographicArea area = ObjectSerializerDeserializer.deserializeGeographicArea(in);
            int max = in.readShort();
            List<Landmark> found = new ArrayList<Landmark>();
            for (int i = 0; i < places.size() && found.size() < max; i++) {
                Landmark place = places.get(i);
                if ((category == 0 || placeCategories.get(i) == category) && place.getName().toLowerCase().contains(name.toLowerCase())
                        && area.containsCoordinates(place.getQualifiedCoordinates())) {
                    found.add(place);
                }
            }
            header(out, 0);
            out.writeShort(found.size());
            for (Landmark place : found) {
                ObjectSerializerDeserializer.serializeLandmark(place, out);
            }
        } else if (type == 3) {
            route(in, out);
        } else if (type == 4) {
            map(in, out);
        } else {
            header(out, 901);
        }
    }

    private static void header(DataOutputStream out, int status) throws IOException {
        out.writeShort(status);
        out.writeInt(0);
    }

    private void providers(int mask, DataOutputStream out, String url) throws IOException {
        header(out, 0);
        out.writeByte((mask & 1) != 0 ? 2 : 0);
        if ((mask & 1) != 0) {
            for (int id = 1; id <= 2; id++) {
                entry(out, id == 1 ? "Static maps" : "Tiled maps", id, url);
                out.writeBoolean(false);
                out.writeByte(1);
                out.writeInt(200);
                out.writeInt(17);
                out.writeUTF(id == 1 ? "static" : "tiling");
                out.writeUTF(id == 1 ? "equal-area" : "mercator");
                if (id == 2) {
                    out.writeInt(1);
                    out.writeByte(17);
                    for (int z = 0; z < 17; z++) {
                        out.writeInt(z);
                    }
                }
                out.writeByte(0);
            }
        }
        out.writeByte((mask & 8) != 0 ? 1 : 0);
        if ((mask & 8) != 0) {
            entry(out, "Places", 3, url);
            strings(out, categories.toArray(new String[0]));
            out.writeByte(categories.size());
            for (int i = 1; i <= categories.size(); i++) {
                out.writeShort(i);
            }
            out.writeByte(0);
        }
        out.writeByte((mask & 4) != 0 ? 1 : 0);
        if ((mask & 4) != 0) {
            entry(out, "Geocoder", 4, url);
            out.writeBoolean(true);
            out.writeBoolean(true);
            out.writeByte(0);
        }
        out.writeByte((mask & 2) != 0 ? 1 : 0);
        if ((mask & 2) != 0) {
            entry(out, "Navigator", 5, url);
            out.writeBoolean(true);
            strings(out, new String[] { "turn_by_turn" });
            strings(out, new String[] { "fastest", "shortest" });
            strings(out, new String[] { "car", "walking" });
            strings(out, new String[] { "tollways" });
            out.writeInt(navigatorMapId);
            out.writeByte(0);
        }
    }

    /** The head of every provider entry: the whole world, English and French. */
    private static void entry(DataOutputStream out, String name, int id, String url) throws IOException {
        out.writeUTF(name);
        out.writeInt(id);
        out.writeUTF(url);
        out.writeByte(1);
        try {
            ObjectSerializerDeserializer.serializeGeographicArea(new RectangleGeographicArea(new Coordinates(-90, -180, 0),
                    new Coordinates(90, 180, 0)), out);
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
        strings(out, new String[] { "en-US", "fr-FR" });
        out.writeBoolean(true);
        out.writeBoolean(false);
    }

    private static void strings(DataOutputStream out, String[] strings) throws IOException {
        out.writeByte(strings.length);
        for (String s : strings) {
            out.writeUTF(s);
        }
    }

    private List<Landmark> geocode(AddressInfo query) {
        List<Landmark> found = new ArrayList<Landmark>();
        for (Landmark place : places) {
            boolean matches = true;
            for (int field = AddressInfo.EXTENSION; query != null && field <= AddressInfo.PHONE_NUMBER; field++) {
                String asked = query.getField(field);
                String value = place.getAddressInfo().getField(field);
                matches &= asked == null || (value != null && value.toLowerCase().contains(asked.toLowerCase()));
            }
            if (matches) {
                found.add(place);
            }
        }
        return found;
    }

    private List<Landmark> nearest(Coordinates to, int limit) {
        List<Landmark> found = new ArrayList<Landmark>(places);
        Collections.sort(found, (a, b) -> Float.compare(to.distance(a.getQualifiedCoordinates()), to.distance(b.getQualifiedCoordinates())));
        return found.subList(0, Math.min(limit, found.size()));
    }

    private void route(DataInputStream in, DataOutputStream out) throws IOException {
        Coordinates[] waypoints = new Coordinates[in.readShort()];
        for (int i = 0; i < waypoints.length; i++) {
            waypoints[i] = new Coordinates(in.readDouble(), in.readDouble(), 0);
        }
        String routeType = in.readUTF();
        String mode = in.readUTF();
        for (int n = in.readByte(); n > 0; n--) {
            in.readUTF();
        }
        for (int n = in.readByte(); n > 0; n--) {
            ObjectSerializerDeserializer.deserializeGeographicArea(in);
        }
        // Walking goes at 5 km/h, anything else at 50 km/h.
        double speed = mode.equals("walking") ? 5 / 3.6 : 50 / 3.6;
        double total = 0;
        header(out, 0);
        out.writeByte(1);
        ByteArrayOutputStream segments = new ByteArrayOutputStream();
        DataOutputStream segment = new DataOutputStream(segments);
        for (int i = 1; i < waypoints.length; i++) {
            Coordinates from = waypoints[i - 1], to = waypoints[i];
            double length = from.distance(to);
            total += length;
            segment.writeUTF("Leg " + i);
            segment.writeUTF(mode.length() == 0 ? "car" : mode);
            segment.writeLong(Math.round(length / speed));
            segment.writeDouble(length);
            segment.writeShort(2);
            for (Coordinates point : new Coordinates[] { from, to }) {
                segment.writeDouble(point.getLatitude());
                segment.writeDouble(point.getLongitude());
            }
            segment.writeByte(1);
            segment.writeShort(2);
            segment.writeUTF(String.format(java.util.Locale.US, "Head to %.5f, %.5f, %.1f km", to.getLatitude(), to.getLongitude(),
                    length / 1000));
            ObjectSerializerDeserializer.serializeCoordinates(from, segment);
            segment.writeUTF(String.format(java.util.Locale.US, "Arrive at %.5f, %.5f", to.getLatitude(), to.getLongitude()));
            ObjectSerializerDeserializer.serializeCoordinates(to, segment);
        }
        out.writeUTF(String.format(java.util.Locale.US, "%d waypoints, %.1f km", waypoints.length, total / 1000));
        out.writeUTF(routeType.length() == 0 ? "fastest" : routeType);
        out.writeByte(waypoints.length - 1);
        segments.writeTo(out);
        int width = in.readShort(), height = in.readShort();
        out.writeByte(width > 0 && height > 0 ? 1 : 0);
        if (width > 0 && height > 0) {
            double south = 90, west = 180, north = -90, east = -180;
            for (Coordinates point : waypoints) {
                south = Math.min(south, point.getLatitude());
                west = Math.min(west, point.getLongitude());
                north = Math.max(north, point.getLatitude());
                east = Math.max(east, point.getLongitude());
            }
            double margin = Math.max(north - south, east - west) / 10 + 0.001;
            Sketch sketch = new Sketch(south - margin, west - margin, north + margin, east + margin, null, width, height);
            sketch.g.setColor(ROUTE);
            for (int i = 0; i < waypoints.length; i++) {
                sketch.dot(waypoints[i]);
                if (i > 0) {
                    sketch.line(waypoints[i - 1], waypoints[i]);
                }
            }
            sketch.write(out, 0);
        }
    }

    private void map(DataInputStream in, DataOutputStream out) throws Exception {
        int width = in.readInt(), height = in.readInt();
        in.readUTF();
        int mapType = in.readInt();
        int flags = in.readByte();
        GeographicArea area = (flags & 1) != 0 ? ObjectSerializerDeserializer.deserializeGeographicArea(in) : null;
        Landmark[] landmarks = new Landmark[(flags & 2) != 0 ? in.readShort() : 0];
        for (int i = 0; i < landmarks.length; i++) {
            landmarks[i] = ObjectSerializerDeserializer.deserializeLandmark(in);
        }
        Coordinates centre = (flags & 4) != 0 ? ObjectSerializerDeserializer.deserializeCoordinates(in) : null;
        Coordinates[] box = area != null ? area.getBoundingBox(0).getCoordinates() : null;
        Sketch sketch = box != null ? new Sketch(box[0].getLatitude(), box[0].getLongitude(), box[1].getLatitude(), box[1].getLongitude(),
                centre, width, height) : centre != null ? new Sketch(centre.getLatitude() - 0.01, centre.getLongitude() - 0.01,
                centre.getLatitude() + 0.01, centre.getLongitude() + 0.01, centre, width, height) : new Sketch(-60, -180, 75, 180, null,
                width, height);
        Coordinates[] outline = new Coordinates[0];
        if (area instanceof CircleGeographicArea) {
            CircleGeographicArea circle = (CircleGeographicArea) area;
            Coordinates c = circle.getCenterPointCoords();
            double dLat = circle.getRadius() / 111320.0, dLon = dLat / Math.cos(Math.toRadians(c.getLatitude()));
            outline = new Coordinates[36];
            for (int i = 0; i < outline.length; i++) {
                outline[i] = new Coordinates(c.getLatitude() + dLat * Math.cos(i * Math.PI / 18), c.getLongitude() + dLon
                        * Math.sin(i * Math.PI / 18), 0);
            }
        } else if (area instanceof PolygonGeographicArea) {
            outline = ((PolygonGeographicArea) area).getPoints();
        } else if (box != null) {
            outline = new Coordinates[] { box[0], new Coordinates(box[1].getLatitude(), box[0].getLongitude(), 0), box[1],
                    new Coordinates(box[0].getLatitude(), box[1].getLongitude(), 0) };
        }
        sketch.g.setColor(AREA);
        for (int i = 0; i < outline.length; i++) {
            sketch.line(outline[i], outline[(i + 1) % outline.length]);
        }
        for (Landmark landmark : landmarks) {
            sketch.dot(landmark.getQualifiedCoordinates());
        }
        header(out, 0);
        sketch.write(out, mapType);
    }

    private void tiles(DataInputStream in, DataOutputStream out) throws IOException {
        in.readShort();
        in.readLong();
        in.readUTF();
        in.readUTF();
        in.readUTF();
        in.readByte();
        int count = Math.min(in.readUnsignedByte(), 127);
        out.writeShort(0);
        out.writeByte(1);
        out.writeShort(0);
        out.writeByte(count);
        for (int i = 0; i < count; i++) {
            in.readByte();
            int x = in.readInt(), y = in.readInt(), z = in.readByte();
            log.add("tile " + x + "/" + y + "/" + z);
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(BACKGROUND);
            g.fillRect(0, 0, 64, 64);
            g.setColor(GRID);
            g.drawLine(0, 0, 63, 0);
            g.drawLine(0, 0, 0, 63);
            g.setColor(Color.BLACK);
            g.drawString(x + "/" + y + "/" + z, 4, 36);
            byte[] png = png(image);
            out.writeByte(2);
            out.writeInt(x);
            out.writeInt(y);
            out.writeByte(z);
            out.writeShort(png.length);
            out.write(png);
        }
    }

    static final Color BACKGROUND = new Color(0xF2EFE9), GRID = new Color(0x9A9A9A), AREA = new Color(0xD02020),
            ROUTE = new Color(0x2050D0);

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * A map image of at least the given box, centred on the box or on centre, drawn as
     * StaticMapLayer projects: the whole box fits and the scale is the same on both axes.
     */
    static final class Sketch {
        final double south, west, north, east, scale;
        final BufferedImage image;
        final Graphics2D g;

        Sketch(double s, double w, double n, double e, Coordinates centre, int width, int height) {
            double sinS = Math.sin(Math.toRadians(s)), sinN = Math.sin(Math.toRadians(n));
            double fit = Math.min(width / Math.toRadians(Math.max(e - w, 1e-6)), height / Math.max(sinN - sinS, 1e-9));
            double middleLon = centre != null ? centre.getLongitude() : (w + e) / 2;
            double middleSin = centre != null ? Math.sin(Math.toRadians(centre.getLatitude())) : (sinS + sinN) / 2;
            west = middleLon - Math.toDegrees(width / fit) / 2;
            east = middleLon + Math.toDegrees(width / fit) / 2;
            north = Math.toDegrees(Math.asin(Math.min(1, middleSin + height / fit / 2)));
            south = Math.toDegrees(Math.asin(Math.max(-1, middleSin - height / fit / 2)));
            scale = width / Math.toRadians(east - west);
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            g = image.createGraphics();
            g.setColor(BACKGROUND);
            g.fillRect(0, 0, width, height);
            double step = 1e-4;
            for (int i = 0; (east - west) / step > 8; i++) {
                step *= i % 3 == 1 ? 2.5 : 2;
            }
            g.setColor(GRID);
            for (double lon = Math.ceil(west / step) * step; lon <= east; lon += step) {
                g.drawLine(x(lon), 0, x(lon), height);
            }
            for (double lat = Math.ceil(south / step) * step; lat <= north; lat += step) {
                g.drawLine(0, y(lat), width, y(lat));
            }
            g.setStroke(new BasicStroke(2));
        }

        int x(double lon) {
            return (int) ((lon - west) / (east - west) * image.getWidth());
        }

        int y(double lat) {
            return (int) (scale * Math.sin(Math.toRadians(north))) - (int) (scale * Math.sin(Math.toRadians(lat)));
        }

        void line(Coordinates from, Coordinates to) {
            g.drawLine(x(from.getLongitude()), y(from.getLatitude()), x(to.getLongitude()), y(to.getLatitude()));
        }

        void dot(Coordinates at) {
            g.fillOval(x(at.getLongitude()) - 3, y(at.getLatitude()) - 3, 7, 7);
        }

        /** The image block of the answers: size, corners, format, then the PNG to the end. */
        void write(DataOutputStream out, int mapType) throws IOException {
            out.writeInt(image.getWidth());
            out.writeInt(image.getHeight());
            out.writeInt(mapType);
            out.writeDouble(south);
            out.writeDouble(west);
            out.writeDouble(north);
            out.writeDouble(east);
            out.writeUTF("image/png");
            out.writeInt(1);
            out.write(png(image));
        }
    }
}
