/*
 * Encodes requests for a location-services server into big-endian binary messages, and decodes its
 * responses into library objects such as landmarks, routes, map overlays and provider
 * descriptions. Each encode method writes a 9-byte header through writeHeader and then a body
 * specific to its message type. Each decode method first passes the response through
 * checkResponseHeader, which throws on three status codes, and then reads a body whose field order
 * must match the server's exactly. Nested objects are written and read by the library serializer
 * directly on the underlying byte stream, between DataOutputStream or DataInputStream calls. This
 * keeps the byte order only because those Data streams add no buffering of their own. Shared
 * static state consists of the session id sent by encodeSessionRequest and the useTestData switch,
 * which makes decodeProviders parse built-in provider data instead of the server bytes.
 */
package unnamed;

import com.pelmerel.microedition.location.AddressInfo;
import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.ObjectSerializerDeserializer;
import com.pelmerel.microedition.location.QualifiedCoordinates;
import com.pelmerel.microedition.location.extensions.SiRFProviderManager;
import com.pelmerel.microedition.location.services.GeographicArea;
import com.pelmerel.microedition.location.services.ProviderInfo;
import com.pelmerel.microedition.location.services.ProviderManager;
import com.pelmerel.microedition.location.services.RectangleGeographicArea;
import com.pelmerel.microedition.location.services.Route;
import com.pelmerel.microedition.location.services.RoutePreferences;
import com.pelmerel.microedition.location.services.RouteSegment;
import com.pelmerel.microedition.location.services.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * All members are static. The only mutable state is the three static fields at the end of the
 * class, and every caller in the process shares them.
 */
public final class StudioMessageCodec {

    /**
     * Builds a type 0 request. After the header come a constant byte 1, a short 1, the serialized
     * coordinates, a short 20 and the serialized address. The serializer writes to the
     * ByteArrayOutputStream itself, not to the DataOutputStream. The bytes still land in order
     * because every DataOutputStream write passes straight through to the same buffer.
     */
    public static byte[] encodeAddressInfoRequest(AddressInfo addressInfo, Coordinates coordinates, int providerId) throws IOException {
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;
        try {
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            writeHeader(out, providerId, (byte) 0);
            out.writeByte(1);
            out.writeShort(1);
            ObjectSerializerDeserializer.serializeCoordinates(coordinates, bytes);
            out.writeShort(20);
            ObjectSerializerDeserializer.serializeAddressInfo(addressInfo, bytes);
            // toByteArray is evaluated before the finally block runs, so closing the streams
            // afterwards cannot change the returned bytes. Closing byte-array streams has no
            // effect in any case, and any exception from close is swallowed.
            return bytes.toByteArray();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Parses a response that holds a list of coordinate and address pairs into Landmark objects.
     * After the header check, it reads each entry from the ByteArrayInputStream directly.
     * DataInputStream does not read ahead, so the position it has already advanced is shared with
     * the serializer calls.
     */
    public static Vector decodeLandmarks(byte[] data) throws IOException, ServiceException {
        ByteArrayInputStream bytes = null;
        DataInputStream in = null;
        try {
            bytes = new ByteArrayInputStream(data);
            in = new DataInputStream(bytes);
            checkResponseHeader(in);
            // The byte and the short here are read only to move past them; their values are
            // neither checked nor used.
            in.readByte();
            in.readShort();
            // readByte is signed, so a count byte of 0x80 or above gives a negative count and the
            // loop adds nothing, just as a count of 0 returns an empty Vector.
            int count = in.readByte();
            Vector landmarks = new Vector();
            for (int i = 0; i < count; i++) {
                QualifiedCoordinates coordinates = ObjectSerializerDeserializer.deserializeCoordinates(bytes);
                AddressInfo addressInfo = ObjectSerializerDeserializer.deserializeAddressInfo(bytes);
                // Each landmark gets an empty name and a null description; only its position and
                // address come from the stream.
                landmarks.addElement(new Landmark("", null, coordinates, addressInfo));
            }
            return landmarks;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Builds a type 1 request. Its layout matches the type 0 request up to and including the short
     * 20, but no address info follows.
     */
    public static byte[] encodeCoordinatesRequest(Coordinates coordinates, int providerId) throws IOException {
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;
        try {
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            writeHeader(out, providerId, (byte) 1);
            out.writeByte(1);
            out.writeShort(1);
            ObjectSerializerDeserializer.serializeCoordinates(coordinates, bytes);
            out.writeShort(20);
            return bytes.toByteArray();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Builds a type 2 request: the category id as a short, the keyword, the area and the result
     * limit. A null keyword goes out as an empty string, and readNullableUTF on a reader would
     * turn that back into null.
     */
    public static byte[] encodeAreaRequest(short categoryId, String keyword, GeographicArea area, int maxResults, int providerId) throws IOException {
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;
        try {
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            writeHeader(out, providerId, (byte) 2);
            out.writeShort(categoryId);
            writeNullableUTF(keyword, out);
            ObjectSerializerDeserializer.serializeGeographicArea(area, out);
            // writeShort keeps only the low 16 bits. For example, maxResults 70000 is sent as
            // 4464, and 40000 is read back as the signed short -25536.
            out.writeShort(maxResults);
            return bytes.toByteArray();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Reads a short count followed by that many library-serialized landmarks. A count of 0, or a
     * negative one (a short of 0x8000 or above), returns an empty array, never null.
     */
    public static Landmark[] decodeLandmarkArray(byte[] data) throws IOException, ServiceException {
        ByteArrayInputStream bytes = null;
        DataInputStream in = null;
        try {
            bytes = new ByteArrayInputStream(data);
            in = new DataInputStream(bytes);
            checkResponseHeader(in);
            int count = in.readShort();
            Landmark[] landmarks = new Landmark[0];
            if (count > 0) {
                landmarks = new Landmark[count];
                for (int i = 0; i < count; i++) {
                    landmarks[i] = ObjectSerializerDeserializer.deserializeLandmark(bytes);
                }
            }
            return landmarks;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Builds a type 3 request. Waypoints are sent as a short count and then a latitude and
     * longitude double for each; altitude is not sent. waypoints must be non-null, because its
     * length is read unconditionally.
     */
    public static byte[] encodeRouteRequest(Coordinates[] waypoints, RoutePreferences preferences, short routeCount, short routeFlags, int providerId) throws IOException {
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;
        try {
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            writeHeader(out, providerId, (byte) 3);
            out.writeShort(waypoints.length);
            int j;
            for (j = 0; j < waypoints.length; j++) {
                out.writeDouble(waypoints[j].getLatitude());
                out.writeDouble(waypoints[j].getLongitude());
            }
            int i;
            // Null preferences produce the same bytes as preferences whose strings are null and
            // whose arrays are null or empty: two empty UTF strings and two zero count bytes. A
            // receiver therefore cannot tell these cases apart.
            if (preferences != null) {
                String text = preferences.getRouteType();
                writeNullableUTF(text, out);
                text = preferences.getTransportMode();
                writeNullableUTF(text, out);

                String[] avoidFeatures = preferences.getAvoidFeatures();
                if ((avoidFeatures == null) || (avoidFeatures.length <= 0))
                    out.write(0);
                else {
                    // write() stores only the low 8 bits of its argument, so this count has room
                    // for 0 to 255 entries. For example, 300 features would be announced as 44.
                    out.write(avoidFeatures.length);
                    for (i = 0; i < avoidFeatures.length; i++) {
                        writeNullableUTF(avoidFeatures[i], out);
                    }
                }
                GeographicArea[] avoidAreas = preferences.getAvoidAreas();
                if ((avoidAreas == null) || (avoidAreas.length <= 0))
                    out.write(0);
                else {
                    // The same one-byte count limit applies to avoid areas. Each area is
                    // serialized straight into the byte buffer after the count.
                    out.write(avoidAreas.length);
                    for (i = 0; i < avoidAreas.length; i++)
                        ObjectSerializerDeserializer.serializeGeographicArea(avoidAreas[i], bytes);
                }
            }
            else
            {
                out.writeUTF("");
                out.writeUTF("");
                out.write(0);
                out.write(0);
            }
            // Both branches end with the route count and the flags, in this order.
            out.writeShort(routeCount);
            out.writeShort(routeFlags);
            return bytes.toByteArray();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Rebuilds routes from a response. Each route is two nullable strings (summary and route
     * type), a segment count byte, the segments, and then a map-image flag byte. Each segment
     * holds a description, transport mode, travel time long, length double, a short-counted list
     * of latitude and longitude pairs, an instruction-coordinates flag byte, and a short-counted
     * list of instructions.
     */
    public static Route[] decodeRoutes(byte[] data) throws IOException, ServiceException {
        ByteArrayInputStream bytes = null;
        DataInputStream in = null;
        Vector routes = new Vector();
        try {
            bytes = new ByteArrayInputStream(data);
            in = new DataInputStream(bytes);
            checkResponseHeader(in);
            // The route count is a signed byte, so only 0 to 127 routes can be announced; larger
            // byte values give a negative count and an empty result.
            int routeCount = in.readByte();
            for (int j = 0; j < routeCount; j++) {
                String summary = readNullableUTF(in);
                String routeType = readNullableUTF(in);
                int segmentCount = in.readByte();
                RouteSegment[] segments = null;
                if (segmentCount > 0) {
                    segments = new RouteSegment[segmentCount];
                    for (int n = 0; n < segmentCount; n++) {
                        String description = readNullableUTF(in);
                        String transportMode = readNullableUTF(in);
                        long travelTime = in.readLong();
                        double length = in.readDouble();
                        // The log call only reports the segment length and reads nothing from the
                        // stream.
                        LogScreen.getInstance().log(0, new StringBuffer().append("Route lenght:").append(length).toString());
                        int pointCount;
                        // The assignment inside the array size both stores the short point count
                        // and sizes the array. A negative count throws NegativeArraySizeException.
                        Coordinates[] points = new Coordinates[pointCount = in.readShort()];
                        for (int k = 0; k < pointCount; k++) {
                            double latitude = in.readDouble();
                            double longitude = in.readDouble();
                            // Points carry no altitude on the wire, so each one is built with
                            // altitude 0.
                            points[k] = new Coordinates(latitude, longitude, 0.0F);
                        }
                        segments[n] = new RouteSegment(points);
                        segments[n].setDescription(description);
                        // The transport mode is set only when a non-empty string arrived, and the
                        // travel time only when it is at least 1. Otherwise the segment keeps its
                        // own values for these fields.
                        if (transportMode != null) {
                            segments[n].setTransportMode(transportMode);
                        }
                        if (travelTime >= 1L) {
                            segments[n].setTravelTime(travelTime);
                        }
                        segments[n].setLength(length);
                        // The flag covers the whole segment. With exactly 1, every instruction
                        // text is followed by serialized coordinates. With any other value, no
                        // coordinates follow and each instruction is added with null.
                        int instructionsHaveCoordinates = in.readByte();
                        int instructionCount = in.readShort();
                        for (int k = 0; k < instructionCount; k++) {
                            if (instructionsHaveCoordinates == 1)
                                segments[n].addInstruction(readNullableUTF(in), ObjectSerializerDeserializer.deserializeCoordinates(in));
                            else {
                                segments[n].addInstruction(readNullableUTF(in), null);
                            }
                        }
                    }

                }
                // When a route's segment count is 0 or negative, no Route is built and its map
                // flag byte is not read. The next byte is then read as the start of the following
                // route.
                if (segments != null) {
                    Route route = new Route(segments);

                    route.setSummary(summary);
                    route.setRouteType(routeType);
                    routes.addElement(route);

                    // Flag 1 means a map image follows. readImageResponse takes every remaining
                    // byte as image data, so a route with a map image must be the last item in the
                    // response.
                    if (in.readByte() == 1) {
                        route.mapImage = readImageResponse(in);
                    }
                }
            }

            // copyInto fills the array in the order the routes were parsed, leaving out any route
            // that had no segments.
            Route[] result = new Route[routes.size()];
            routes.copyInto(result);
            return result;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Builds a type 4 request: width, height, image format and map type, then a presence bit mask
     * and the optional parts it announces.
     */
    public static byte[] encodeGetMapRequest(GeographicArea area, Landmark[] landmarks, Coordinates center, int width, int height, String imageFormat, int mapType, int providerId) throws IOException {
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;
        try {
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            writeHeader(out, providerId, (byte) 4);
            out.writeInt(width);
            out.writeInt(height);
            writeNullableUTF(imageFormat, out);
            out.writeInt(mapType);
            // Bit flags telling which optional parts follow.
            byte b = 0;
            if (area != null)
                b = (byte)1;
            if (landmarks != null)
                b = (byte)(b | 0x2);
            if (center != null)
                b = (byte)(b | 0x4);
            // Example: with area and center given and landmarks null, the mask is 1 | 4 = 0x05.
            // The parts follow in the fixed order area, landmarks, center, so a receiver needs
            // these bits to know which parts it must read.
            out.writeByte(b);
            if (area != null)
                ObjectSerializerDeserializer.serializeGeographicArea(area, bytes);
            // Prints the area to standard output on every call, including when the area is null.
            System.out.println("encodeGetMapRequest:" + area);
            if (landmarks != null) {
                // The landmark count is written as a short, so its low 16 bits are sent; each
                // landmark is then serialized into the byte buffer.
                out.writeShort(landmarks.length);
                for (int i = 0; i < landmarks.length; i++) {
                    ObjectSerializerDeserializer.serializeLandmark(landmarks[i], bytes);
                }
            }
            if (center != null) {
                ObjectSerializerDeserializer.serializeCoordinates(center, bytes);
            }
            return bytes.toByteArray();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Checks the header and then parses the body as an image response. It returns null when the
     * body's image flag is 0 or negative, even if a bounding area was read.
     */
    public static MapOverlay decodeImageResponse(byte[] data) throws IOException, ServiceException {
        ByteArrayInputStream bytes = null;
        DataInputStream in = null;
        try {
            bytes = new ByteArrayInputStream(data);
            in = new DataInputStream(bytes);
            checkResponseHeader(in);
            return readImageResponse(in);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * The stream must be positioned just after a response header or a route's map flag. The method
     * skips three ints, reads two corner points, discards a string, and reads an int flag; a
     * positive flag means the rest of the stream is encoded image data.
     */
    private static MapOverlay readImageResponse(DataInputStream in) throws IOException {
        MapOverlay overlay = new MapOverlay();
        in.readInt();
        in.readInt();
        in.readInt();
        try {
            double lat1 = in.readDouble();
            double lon1 = in.readDouble();
            double lat2 = in.readDouble();
            double lon2 = in.readDouble();

            // Each corner takes the lower or higher value per axis, so either corner order on the
            // wire gives the same rectangle. For example, lat1 50, lon1 10, lat2 40, lon2 20 gives
            // corners (40, 10) and (50, 20).
            RectangleGeographicArea area = new RectangleGeographicArea(new Coordinates(lat1<lat2?lat1:lat2, lon2<lon1?lon2:lon1, 0.0f) , new Coordinates(lat2>lat1?lat2:lat1, lon1>lon2?lon1:lon2, 0.0f));
            System.out.println("decodeImageResponse:"+area.toString());
            overlay.area = area;
        } catch (ServiceException serviceException) {
        }
        // The string is read only to keep the stream aligned, and its value is discarded.
        readNullableUTF(in);
        int imagePresent = in.readInt();
        if (imagePresent > 0) {
            // On a byte-array-backed stream, available() is the count of unread bytes, so the
            // buffer holds exactly the rest of the message; a short read throws IOException.
            byte[] imageData = new byte[in.available()];
            if (in.read(imageData) != imageData.length) {
                throw new IOException("Read wrong nr of bytes.");
            }

            // Image.createImage decodes the bytes in a format the platform supports and throws
            // IllegalArgumentException if the data cannot be decoded.
            overlay.image = Image.createImage(imageData, 0, imageData.length);

            return overlay;
        }
        return null;
    }

    /**
     * Reads a status byte and then a UTF string. The string is always consumed but returned only
     * when the status is exactly 1; otherwise the result is null. Unlike readNullableUTF, an empty
     * string with status 1 is returned as an empty string.
     */
    public static String decodeStringResponse(byte[] data) throws IOException, ServiceException {
        ByteArrayInputStream bytes = null;
        DataInputStream in = null;
        try {
            bytes = new ByteArrayInputStream(data);
            in = new DataInputStream(bytes);
            checkResponseHeader(in);
            int status = in.readByte();
            String text = in.readUTF();
            if (status == 1) {
                return text;
            }
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Builds a type 9 request for provider 0. Until setSessionId is given a non-null id, an empty
     * string is sent.
     */
    public static byte[] encodeSessionRequest() throws IOException {
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;
        try {
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            writeHeader(out, 0, (byte) 9);
            out.writeUTF(sessionId == null ? "" : sessionId);
            return bytes.toByteArray();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * The provider list request: message type 5 with provider 0, followed by the mask of the
     * provider kinds as an int.
     */
    public static byte[] encodeProviderListRequest(int mask) throws IOException {
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;
        try {
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            writeHeader(out, 0, (byte) 5);
            out.writeInt(mask);
            return bytes.toByteArray();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (bytes != null) {
                    bytes.close();
                }
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Appends ProviderInfo objects to the four Vectors the caller passes in, without clearing them
     * first. The body has four sections in the fixed order map, POI, geocoding, navigation, each a
     * signed count byte followed by that many records. Every record starts with name, id, URL,
     * supported areas, languages and two flags, continues with fields for its kind, and ends with
     * a byte-counted list of extra key and value strings.
     */
    public static void decodeProviders(byte[] data, Vector mapProviders, Vector poiProviders, Vector geocodingProviders, Vector navigationProviders) throws Exception {
        ByteArrayInputStream bytes = null;
        DataInputStream in = null;
        // When useTestData is set, the supplied bytes are ignored and the built-in list is parsed
        // instead.
        if (useTestData) {
            data = buildStaticProviderData();
        }
        try {
            bytes = new ByteArrayInputStream(data);
            in = new DataInputStream(bytes);
            checkResponseHeader(in);
            int count = in.readByte();
            int i = 0;
            while (i < count) {
                // Each key is added together with its value, so the two Vectors stay the same
                // length and aligned position by position. Adding or removing a field means
                // changing both lines as a pair.
                Vector values = new Vector();
                Vector keys = new Vector();
                String text = in.readUTF();

                keys.addElement("com.pelmerel.studio.sp.name");
                values.addElement(text);

                int id = in.readInt();
                keys.addElement("com.pelmerel.studio.sp.id");
                values.addElement(new Integer(id));

                text = in.readUTF();
                keys.addElement("com.pelmerel.studio.sp.url");
                values.addElement(text);
                keys.addElement("com.pelmerel.studio.sp.supported_areas");
                values.addElement(readGeographicAreas(in));

                keys.addElement("supported_languages");
                values.addElement(readStringArray(in));

                boolean flag = in.readBoolean();
                keys.addElement("create_network_traffic");
                values.addElement(new Boolean(flag));

                flag = in.readBoolean();
                keys.addElement("service_fee_attached");
                values.addElement(new Boolean(flag));

                flag = in.readBoolean();
                keys.addElement("map_sp_return_map_objects");
                values.addElement(new Boolean(flag));

                keys.addElement("map_sp_supported_map_types");
                values.addElement(readIntArray(in));

                int zoomLevels = in.readInt();
                keys.addElement("map_sp_zoom_levels");
                values.addElement(new Integer(zoomLevels));

                String layerType = in.readUTF();
                keys.addElement("com.pelmerel.studio.map.layertype");
                values.addElement(layerType);

                text = in.readUTF();
                keys.addElement("com.pelmerel.studio.map.projection");
                values.addElement(text);

                keys.addElement("com.pelmerel.studio.sp.default.viewport");
                // The default viewport is not read from the stream. Every map provider gets the
                // same fixed rectangle, latitude 20 to 50 and longitude -130 to -70.
                GeographicArea viewport = new RectangleGeographicArea(new Coordinates(20.0, -130.0, 0.0F), new Coordinates(50.0, -70.0, 0.0F));
                values.addElement(viewport);

                // Only a layer type of exactly "tiling" is followed by a version int and a zoom
                // int array. For other layer types these bytes are absent, so the layer type
                // string decides where the next field starts.
                if (layerType.equals("tiling")) {
                    int version = in.readInt();
                    keys.addElement("com.pelmerel.studio.map.tiled.version");
                    values.addElement(new Integer(version));

                    keys.addElement("com.pelmerel.studio.map.tiled.zoom");
                    values.addElement(readIntArray(in));
                }

                // Extra pairs are added after the fixed keys, so an extra key equal to a fixed one
                // appears twice in the lists.
                int extraCount = in.readByte();
                int j = 0;
                while (j < extraCount)
                {
                    keys.addElement(in.readUTF());
                    values.addElement(in.readUTF());
                    j++;
                }
                // configuration_ui false and a tile size of 64 are added locally for every map
                // provider and are never read from the stream.
                keys.addElement("configuration_ui");
                values.addElement(new Boolean(false));

                keys.addElement("com.pelmerel.studio.map.tiled.tilesize");
                values.addElement(new Integer(64));

                ProviderInfo provider = new ProviderInfo(ProviderManager.MAP, keys, values);
                mapProviders.addElement(provider);
                i++;
            }

            // POI records have no map fields: after the two common flags come a category name
            // array and a category id short array.
            count = in.readByte();
            for (i = 0; i < count; i++) {
                Vector keys = new Vector();
                Vector values = new Vector();
                keys.addElement("com.pelmerel.studio.sp.name");
                values.addElement(in.readUTF());

                int id = in.readInt();
                keys.addElement("com.pelmerel.studio.sp.id");
                values.addElement(new Integer(id));

                String text = in.readUTF();
                keys.addElement("com.pelmerel.studio.sp.url");
                values.addElement(text);

                keys.addElement("com.pelmerel.studio.sp.supported_areas");
                values.addElement(readGeographicAreas(in));

                keys.addElement("supported_languages");
                values.addElement(readStringArray(in));

                boolean flag = in.readBoolean();
                keys.addElement("create_network_traffic");
                values.addElement(new Boolean(flag));

                flag = in.readBoolean();
                keys.addElement("service_fee_attached");
                values.addElement(new Boolean(flag));

                keys.addElement("com.pelmerel.studio.poi.categories");
                values.addElement(readStringArray(in));

                keys.addElement("com.pelmerel.studio.poi.category.id");
                values.addElement(readShortArray(in));

                int extraCount = in.readByte();
                for (int j = 0; j < extraCount; j++)
                {
                    keys.addElement(in.readUTF());
                    values.addElement(in.readUTF());
                }
                keys.addElement("configuration_ui");
                values.addElement(new Boolean(false));

                // The POI kind constant is taken from a different manager class than the map,
                // geocoding and navigation kinds.
                ProviderInfo provider = new ProviderInfo(SiRFProviderManager.POI, keys, values);
                poiProviders.addElement(provider);
            }
            // Geocoding records add two capability flags after the common ones, read in the order
            // geocoding and then reverse geocoding.
            count = in.readByte();
            for (i = 0; i < count; i++) {
                Vector keys = new Vector();
                Vector values = new Vector();
                keys.addElement("com.pelmerel.studio.sp.name");
                values.addElement(in.readUTF());

                int id = in.readInt();
                keys.addElement("com.pelmerel.studio.sp.id");
                values.addElement(new Integer(id));

                String text = in.readUTF();
                keys.addElement("com.pelmerel.studio.sp.url");
                values.addElement(text);

                keys.addElement("com.pelmerel.studio.sp.supported_areas");
                values.addElement(readGeographicAreas(in));

                keys.addElement("supported_languages");
                values.addElement(readStringArray(in));

                boolean flag = in.readBoolean();
                keys.addElement("create_network_traffic");
                values.addElement(new Boolean(flag));

                flag = in.readBoolean();
                keys.addElement("service_fee_attached");
                values.addElement(new Boolean(flag));

                flag = in.readBoolean();
                keys.addElement("geo_sp_supportes_geocoding");
                values.addElement(new Boolean(flag));

                flag = in.readBoolean();
                keys.addElement("geo_sp_supportes_reverse_geocoding");
                values.addElement(new Boolean(flag));

                int extraCount = in.readByte();
                for (int j = 0; j < extraCount; j++)
                {
                    keys.addElement(in.readUTF());
                    values.addElement(in.readUTF());
                }
                keys.addElement("configuration_ui");
                values.addElement(new Boolean(false));

                ProviderInfo provider = new ProviderInfo(ProviderManager.GEOCODING, keys, values);
                geocodingProviders.addElement(provider);
            }
            // Navigation records add a route-generation flag, four string arrays and a map
            // provider id int before the extra pairs.
            count = in.readByte();
            for (i = 0; i < count; i++) {
                Vector keys = new Vector();
                Vector values = new Vector();
                keys.addElement("com.pelmerel.studio.sp.name");
                values.addElement(in.readUTF());

                int id = in.readInt();
                keys.addElement("com.pelmerel.studio.sp.id");
                values.addElement(new Integer(id));

                String text = in.readUTF();
                keys.addElement("com.pelmerel.studio.sp.url");
                values.addElement(text);

                keys.addElement("com.pelmerel.studio.sp.supported_areas");
                values.addElement(readGeographicAreas(in));

                keys.addElement("supported_languages");
                values.addElement(readStringArray(in));

                boolean flag = in.readBoolean();
                keys.addElement("create_network_traffic");
                values.addElement(new Boolean(flag));

                flag = in.readBoolean();
                keys.addElement("service_fee_attached");
                values.addElement(new Boolean(flag));

                flag = in.readBoolean();
                keys.addElement("nav_sp_generate_routes");
                values.addElement(new Boolean(flag));

                keys.addElement("nav_sp_supported_navigation_types");
                values.addElement(readStringArray(in));

                keys.addElement("nav_sp_supported_route_types");
                values.addElement(readStringArray(in));

                keys.addElement("nav_sp_supported_transport_modes");
                values.addElement(readStringArray(in));

                keys.addElement("nav_sp_supported_avoid_features");
                values.addElement(readStringArray(in));

                int mapProviderId = in.readInt();
                keys.addElement("com.pelmerel.studio.nav.mapprov.id");
                values.addElement(new Integer(mapProviderId));

                int extraCount = in.readByte();
                for (int j = 0; j < extraCount; j++)
                {
                    keys.addElement(in.readUTF());
                    values.addElement(in.readUTF());
                }
                keys.addElement("configuration_ui");
                values.addElement(new Boolean(false));

                ProviderInfo provider = new ProviderInfo(ProviderManager.NAVIGATION, keys, values);
                navigationProviders.addElement(provider);
            }
        }
        finally
        {
            try
            {
                if (in != null) {
                    in.close();
                }
                if (bytes != null)
                    bytes.close();
            }
            catch (Exception closeException) {
            }
        }
    }

    /**
     * Every request starts with these 9 bytes: the int 1, the provider id and the message type
     * byte. The types are 0 to 4 for content requests, 5 for the provider list and 9 for sessions.
     */
    private static void writeHeader(DataOutputStream out, int providerId, byte messageType) throws IOException {
        out.writeInt(1);
        out.writeInt(providerId);
        out.writeByte(messageType);
    }

    // Throws on the server's error codes, otherwise skips the rest of the header.
    private static void checkResponseHeader(DataInputStream in) throws IOException, ServiceException {
        // Statuses 901, 902 and 903 each throw ServiceException with their own message. Any other
        // value, including the 0 written by the built-in test data, falls through and the
        // following int is skipped, so every response header is 6 bytes.
        short s = in.readShort();
        if (s == 903) {
            throw new ServiceException("GMS failure.");
        }
        if (s == 902) {
            throw new ServiceException("SSS internal failure.");
        }
        if (s == 901) {
            throw new ServiceException("Service failure.");
        }
        in.readInt();
    }

    private static void writeNullableUTF(String value, DataOutputStream out)
            throws IOException {
        // writeUTF throws on null, so null is replaced by an empty string. writeUTF also throws
        // UTFDataFormatException when the encoded string is longer than 65535 bytes.
        out.writeUTF(value != null ? value : "");
    }

    private static String readNullableUTF(DataInputStream in)
            throws IOException {
        String str = in.readUTF();

        // The reverse of writeNullableUTF: an empty string comes back as null, so after a round
        // trip an empty string and null look the same.
        return str.equals("") ? null : str;
    }

    // Builds a fixed provider list used instead of the server response when useTestData is set.
    private static byte[] buildStaticProviderData() {
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;
        try {
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            // The short 0 and the int 0 form a response header that checkResponseHeader accepts
            // and skips.
            out.writeShort(0);
            out.writeInt(0);

            int providerCount = 3;
            // Three map provider records follow; write() stores only the low byte of the count.
            out.write(providerCount);

            out.writeUTF("static image provider");
            int number = 0;
            out.writeInt(number);
            String url = "http://location-service.example:8084/Service/JavaME";
            out.writeUTF(url);
            number = 1;
            // A count byte of 1, so exactly one supported area follows.
            out.writeByte(number);

            double lat1 = -89.99;
            double lon1 = -180.0;
            double lat2 = 89.99;
            double lon2 = 0.0;
            GeographicArea area = new RectangleGeographicArea(new Coordinates(lat1, lon1, 0.0F), new Coordinates(lat2, lon2, 0.0F));

            ObjectSerializerDeserializer.serializeGeographicArea(area, out);

            String language = "EN-US";
            writeStringArray(out, new String[] {language});

            boolean flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            // This count byte and the int 200 after it form a one-element map types array; the int
            // 1 that follows is the zoom level count.
            number = 1;
            out.writeByte(number);

            number = 200;
            out.writeInt(number);

            number = 1;
            out.writeInt(number);

            String layerType = "static";
            out.writeUTF(layerType);

            String projection = "linear";
            out.writeUTF(projection);

            // No extra pairs.
            number = 0;
            out.writeByte(number);

            String name = "Maptiling provider";
            out.writeUTF(name);

            number = 1;
            out.writeInt(number);

            String placeholderUrl = "url";
            out.writeUTF(placeholderUrl);

            number = 1;
            out.writeByte(number);

            lat1 = -89.99;
            lon1 = -179.99;
            lat2 = 89.99;
            lon2 = 0.0;
            area = new RectangleGeographicArea(new Coordinates(lat1, lon1, 0.0F), new Coordinates(lat2, lon2, 0.0F));

            // This second map provider is the only one with layer type tiling, so its record
            // carries the extra tiled fields.
            ObjectSerializerDeserializer.serializeGeographicArea(area, out);

            language = "EN-US";
            writeStringArray(out, new String[] {language});

            flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            number = 1;
            out.writeByte(number);

            number = 200;
            out.writeInt(number);

            // A zoom level count of 11 matches the eleven entries of the tiling zoom array written
            // below.
            number = 11;
            out.writeInt(number);

            layerType = "tiling";
            out.writeUTF(layerType);

            projection = "mercator";
            out.writeUTF(projection);

            // Because the layer type is tiling, decodeProviders expects a version int, 0 here, and
            // then the zoom array.
            number = 0;
            out.writeInt(number);
            int[] zoomLevels = {
                    1,
                    3,
                    5,
                    7,
                    9,
                    11,
                    13,
                    14,
                    15,
                    16,
                    17};
            writeIntArray(out, zoomLevels);

            number = 0;
            out.writeByte(number);

            name = "CMCC";
            out.writeUTF(name);

            number = 2;
            out.writeInt(number);

            url = "http://location-service.example:8084/Service/JavaME";
            out.writeUTF(url);

            number = 1;
            out.writeByte(number);

            lat1 = -89.99;
            lon1 = 0.0;
            lat2 = 89.99;
            lon2 = 179.99;
            area = new RectangleGeographicArea(new Coordinates(lat1, lon1, 0.0F), new Coordinates(lat2, lon2, 0.0F));

            ObjectSerializerDeserializer.serializeGeographicArea(area, out);

            language = "EN-US";
            writeStringArray(out, new String[] {language});

            flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            number = 1;
            out.writeByte(number);

            number = 200;
            out.writeInt(number);

            number = 1;
            out.writeInt(number);

            layerType = "static";
            out.writeUTF(layerType);

            projection = "linear";
            out.writeUTF(projection);

            number = 0;
            out.writeByte(number);

            // No POI providers, followed by a geocoding provider count of 1.
            out.writeByte(0);
            out.writeByte(1);

            name = "Autodesk geocoder";
            out.writeUTF(name);

            number = 1;
            out.writeInt(number);

            url = "http://location-service.example:8084/Service/JavaME";
            out.writeUTF(url);

            number = 1;
            out.writeByte(number);

            lat1 = -89.99;
            lon1 = -179.99;
            lat2 = 89.99;
            lon2 = 179.99;
            area = new RectangleGeographicArea(new Coordinates(lat1, lon1, 0.0F), new Coordinates(lat2, lon2, 0.0F));

            ObjectSerializerDeserializer.serializeGeographicArea(area, out);

            language = "EN-US";
            writeStringArray(out, new String[] {language});

            // The four flags are network traffic, service fee, geocoding and reverse geocoding, in
            // the order decodeProviders reads them.
            flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            // No extra pairs for the geocoder, followed by a navigation provider count of 1.
            out.writeByte(0);
            out.writeByte(1);

            name = "Autodesk navigation";
            out.writeUTF(name);

            number = 1;
            out.writeInt(number);

            url = "http://location-service.example:8084/Service/JavaME";
            out.writeUTF(url);

            number = 1;
            out.writeByte(number);

            lat1 = -89.99;
            lon1 = -179.99;
            lat2 = 89.99;
            lon2 = 179.99;
            area = new RectangleGeographicArea(new Coordinates(lat1, lon1, 0.0F), new Coordinates(lat2, lon2, 0.0F));

            ObjectSerializerDeserializer.serializeGeographicArea(area, out);

            language = "EN-US";
            writeStringArray(out, new String[] {language});

            flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            flag = true;
            out.writeBoolean(flag);

            // These are the navigation types, route types, transport modes and avoid features,
            // each written as a byte-counted string array.
            String[] names = {"turn_by_turn"};
            writeStringArray(out, names);

            names = new String[]{"fastest"};
            writeStringArray(out, names);

            names = new String[]{"transport_car"};
            writeStringArray(out, names);

            names = new String[]{"Tollways", "Bridges"};
            writeStringArray(out, names);

            // The navigator draws on the first map provider.
            number = 0;
            out.writeInt(number);

            // An extra-pair count of 0 ends the last record, and no bytes follow it.
            out.writeByte(0);

            return bytes.toByteArray();
        } catch (Exception exception) {
        } finally {
            try {
                out.close();
                bytes.close();
            } catch (IOException closeException) {
            }
        }
        // Reached only after an exception was caught while building; the caller then receives
        // null.
        return null;
    }

    /**
     * Reads a signed count byte and then that many library-serialized areas. A count byte of 0x80
     * or above is negative, and the array allocation throws NegativeArraySizeException.
     */
    private static GeographicArea[] readGeographicAreas(DataInputStream in) throws IOException, Exception {
        int count = in.readByte();
        GeographicArea[] areas = new GeographicArea[count];
        for (int j = 0; j < count; j++)
            areas[j] = ObjectSerializerDeserializer.deserializeGeographicArea(in);
        return areas;
    }

    /**
     * The reverse of writeStringArray: a signed count byte followed by that many UTF strings, with
     * empty strings kept as they are.
     */
    private static String[] readStringArray(DataInputStream in)
            throws IOException {
        int count = in.readByte();
        String[] strings = new String[count];
        for (int j = 0; j < count; j++) {
            strings[j] = in.readUTF();
        }
        return strings;
    }

    /**
     * writeByte keeps the low 8 bits of the length, and the reader treats that byte as signed, so
     * only lengths 0 to 127 read back unchanged. A null element makes writeUTF throw.
     */
    private static void writeStringArray(DataOutputStream out, String[] strings) throws IOException
    {
        out.writeByte(strings.length);
        for (int i = 0; i < strings.length; i++)
        {
            out.writeUTF(strings[i]);
        }
    }

    /**
     * Uses the same one-byte length rule as writeStringArray, with each value written as a 4-byte
     * int.
     */
    private static void writeIntArray(DataOutputStream out, int[] values) throws IOException
    {
        out.writeByte(values.length);
        for (int i = 0; i < values.length; i++)
        {
            out.writeInt(values[i]);
        }
    }

    /**
     * The reverse of writeIntArray. A negative count byte makes the allocation throw.
     */
    private static int[] readIntArray(DataInputStream in)
            throws IOException {
        int count = in.readByte();
        int[] values = new int[count];
        for (int j = 0; j < count; j++) {
            values[j] = in.readInt();
        }
        return values;
    }

    /**
     * Reads a signed count byte and then that many shorts. No writer in this class produces this
     * layout.
     */
    private static short[] readShortArray(DataInputStream in)
            throws IOException {
        int count = in.readByte();
        short[] values = new short[count];
        for (int j = 0; j < count; j++) {
            values[j] = in.readShort();
        }
        return values;
    }

    /**
     * Returned by getServerUrl; no code in this class changes it after initialization.
     */
    private static String serverUrl = "http://location-service.example:8086/Service/JavaME";
    /**
     * Null until setSessionId is called; while it is null, encodeSessionRequest sends an empty
     * string.
     */
    private static String sessionId;
    /**
     * Public and mutable; decodeProviders reads it on every call, so setting it switches all later
     * provider parses to the built-in data.
     */
    public static boolean useTestData = false;

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }
}
