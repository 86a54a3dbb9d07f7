package com.pelmerel.microedition.location;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.pelmerel.microedition.location.services.CircleGeographicArea;
import com.pelmerel.microedition.location.services.GeographicArea;
import com.pelmerel.microedition.location.services.PolygonGeographicArea;
import com.pelmerel.microedition.location.services.RectangleGeographicArea;
import com.pelmerel.microedition.location.services.ServiceException;

/**
 * Writes and reads the records that the location service messages carry, big-endian as a
 * DataOutputStream writes them:
 * <pre>
 * coordinates: present u8 (0 or 1), then if 1: latitude f64, longitude f64, altitude f32
 * address:     count u8, then count times: field u8 (AddressInfo.STREET...), value UTF;
 *              a count of 0 is no address
 * landmark:    name UTF, description UTF ("" for none), coordinates, address
 * area:        kind u8: 0 none; 1 rectangle: south f64, west f64, north f64, east f64;
 *              2 circle: latitude f64, longitude f64, radius f32 (metres);
 *              3 polygon: count u16, then count times latitude f64, longitude f64
 * </pre>
 * The streams are used unbuffered, so a caller may mix them with its own DataOutputStream or
 * DataInputStream over the same bytes.
 */
public final class ObjectSerializerDeserializer {

	private ObjectSerializerDeserializer()
	{
	}

	public static void serializeCoordinates(Coordinates coordinates, OutputStream stream) throws IOException
	{
		DataOutputStream out = new DataOutputStream(stream);
		out.writeByte(coordinates == null ? 0 : 1);
		if (coordinates != null)
		{
			out.writeDouble(coordinates.getLatitude());
			out.writeDouble(coordinates.getLongitude());
			out.writeFloat(coordinates.getAltitude());
		}
	}

	public static QualifiedCoordinates deserializeCoordinates(InputStream stream) throws IOException
	{
		DataInputStream in = new DataInputStream(stream);
		if (in.readByte() == 0)
		{
			return null;
		}
		return new QualifiedCoordinates(in.readDouble(), in.readDouble(), in.readFloat(), Float.NaN, Float.NaN);
	}

	public static void serializeAddressInfo(AddressInfo address, OutputStream stream) throws IOException
	{
		DataOutputStream out = new DataOutputStream(stream);
		int count = 0;
		for (int field = AddressInfo.EXTENSION; address != null && field <= AddressInfo.PHONE_NUMBER; field++)
		{
			count += address.getField(field) != null ? 1 : 0;
		}
		out.writeByte(count);
		for (int field = AddressInfo.EXTENSION; count > 0 && field <= AddressInfo.PHONE_NUMBER; field++)
		{
			if (address.getField(field) != null)
			{
				out.writeByte(field);
				out.writeUTF(address.getField(field));
			}
		}
	}

	public static AddressInfo deserializeAddressInfo(InputStream stream) throws IOException
	{
		DataInputStream in = new DataInputStream(stream);
		int count = in.readUnsignedByte();
		AddressInfo address = count == 0 ? null : new AddressInfo();
		for (int i = 0; i < count; i++)
		{
			address.setField(in.readUnsignedByte(), in.readUTF());
		}
		return address;
	}

	public static void serializeLandmark(Landmark landmark, OutputStream stream) throws IOException
	{
		DataOutputStream out = new DataOutputStream(stream);
		out.writeUTF(landmark.getName());
		out.writeUTF(landmark.getDescription() == null ? "" : landmark.getDescription());
		serializeCoordinates(landmark.getQualifiedCoordinates(), stream);
		serializeAddressInfo(landmark.getAddressInfo(), stream);
	}

	public static Landmark deserializeLandmark(InputStream stream) throws IOException
	{
		DataInputStream in = new DataInputStream(stream);
		String name = in.readUTF();
		String description = in.readUTF();
		return new Landmark(name, description.length() == 0 ? null : description, deserializeCoordinates(stream),
				deserializeAddressInfo(stream));
	}

	public static void serializeGeographicArea(GeographicArea area, OutputStream stream) throws IOException
	{
		DataOutputStream out = new DataOutputStream(stream);
		if (area instanceof RectangleGeographicArea)
		{
			Coordinates[] corners = ((RectangleGeographicArea) area).getCoordinates();
			out.writeByte(1);
			out.writeDouble(corners[0].getLatitude());
			out.writeDouble(corners[0].getLongitude());
			out.writeDouble(corners[1].getLatitude());
			out.writeDouble(corners[1].getLongitude());
		}
		else if (area instanceof CircleGeographicArea)
		{
			Coordinates center = ((CircleGeographicArea) area).getCenterPointCoords();
			out.writeByte(2);
			out.writeDouble(center.getLatitude());
			out.writeDouble(center.getLongitude());
			out.writeFloat(((CircleGeographicArea) area).getRadius());
		}
		else if (area instanceof PolygonGeographicArea)
		{
			Coordinates[] points = ((PolygonGeographicArea) area).getPoints();
			out.writeByte(3);
			out.writeShort(points.length);
			for (int i = 0; i < points.length; i++)
			{
				out.writeDouble(points[i].getLatitude());
				out.writeDouble(points[i].getLongitude());
			}
		}
		else
		{
			out.writeByte(0);
		}
	}

	public static GeographicArea deserializeGeographicArea(InputStream stream) throws IOException
	{
		DataInputStream in = new DataInputStream(stream);
		try
		{
			switch (in.readByte())
			{
			case 1:
				return new RectangleGeographicArea(new Coordinates(in.readDouble(), in.readDouble(), Float.NaN),
						new Coordinates(in.readDouble(), in.readDouble(), Float.NaN));
			case 2:
				return new CircleGeographicArea(new Coordinates(in.readDouble(), in.readDouble(), Float.NaN), in.readFloat(), 0);
			case 3:
				Coordinates[] points = new Coordinates[in.readShort()];
				for (int i = 0; i < points.length; i++)
				{
					points[i] = new Coordinates(in.readDouble(), in.readDouble(), Float.NaN);
				}
				return new PolygonGeographicArea(points, 0);
			default:
				return null;
			}
		}
		catch (ServiceException e)
		{
			throw new IOException(e.getMessage());
		}
	}
}
