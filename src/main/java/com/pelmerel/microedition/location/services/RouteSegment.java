package com.pelmerel.microedition.location.services;

import java.util.Vector;

import com.pelmerel.microedition.location.Coordinates;

/**
 * A part of a route: its line on the map, length, travel time and the instructions along it.
 */
public class RouteSegment {

	private Coordinates[] geometry;
	private String description;
	private String transportMode;
	private long travelTime = -1;
	private double length;
	private Vector instructions = new Vector();
	private Vector instructionLocations = new Vector();

	public RouteSegment(Coordinates[] geometry)
	{
		this.geometry = geometry;
	}

	public Coordinates[] getGeometry()
	{
		return geometry;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getTransportMode()
	{
		return transportMode;
	}

	public void setTransportMode(String transportMode)
	{
		this.transportMode = transportMode;
	}

	/** The travel time in seconds, -1 if it is not known. */
	public long getTravelTime()
	{
		return travelTime;
	}

	public void setTravelTime(long seconds)
	{
		travelTime = seconds;
	}

	/** The length in metres. */
	public double getLength()
	{
		return length;
	}

	public void setLength(double metres)
	{
		length = metres;
	}

	/**
	 * Adds an instruction, and where it applies, or null where that is not known.
	 */
	public void addInstruction(String instruction, Coordinates location)
	{
		instructions.addElement(instruction);
		instructionLocations.addElement(location);
	}

	public String[] getInstructions()
	{
		String[] result = new String[instructions.size()];
		instructions.copyInto(result);
		return result;
	}

	/** The locations of the instructions, at the same positions; null where one is not known. */
	public Coordinates[] getInstructionLocations()
	{
		Coordinates[] result = new Coordinates[instructionLocations.size()];
		instructionLocations.copyInto(result);
		return result;
	}

	/** The rectangle around the segment's line. */
	public GeographicArea getGeographicArea(float direction) throws ServiceException
	{
		return PolygonGeographicArea.fromPoints(geometry).getBoundingBox(direction);
	}
}
