package unnamed;

import java.io.IOException;

/**
 * Base for RRLP messages. The decoded frame carries a reference number and a tagged component
 * whose tag picks the subclass and the shape of the component value.
 */
public abstract class RrlpMessage
{
	public final int getType()
	{
		return frame.component.tag;
	}
	public final int getReferenceNumber()
	{
		return (int) frame.referenceNumber.value;
	}

	public abstract SmlcIdentity getSmlcIdentity();

	public Asn1ReferencedComponent frame;

	/**
	 * The writer's buffer can be longer than the encoded data, so only getLength() bytes are
	 * copied out.
	 */
	public final byte[] toBytes() throws ParseException, IOException
	{
		BitWriter writer = new BitWriter(false);
		frame.encode(writer);
		byte[] raw = writer.toByteArray();
		byte[] extract = new byte[writer.getLength()];
		for (int i = 0; i < extract.length; i++)
		{
			extract[i] = raw[i];
		}
		return extract;
	}

	/**
	 * Unknown component tags (anything but 1, 2, 3 and 5) give null rather than an exception, so
	 * callers must check for null.
	 */
	public static RrlpMessage parse(byte[] bytes) throws ParseException, IOException
	{
		BitReader reader = new BitReader(bytes, false);

		Asn1ReferencedComponent message = new Asn1ReferencedComponent();
		message.decode(reader);
		
		switch (message.component.tag)
		{
			case 1:
			return new MeasurementRequestHandler(message);
			case 2:
			return new MessageBuilder(message);
			case 3:
			return new AssistanceDataHandler(message);
			case 5:
			return new DataAccessor(message);
		}
		return null;
	}
	
	/**
	 * Only types 1 and 3 carry the reference block. Any other type, or a missing block or GPS
	 * time, gives null.
	 */
	public final GpsTimeMessage getReferenceTime(int startup)
	{
		// The caller's startup value is offset by 80 and passed on unchanged as the last
		// constructor argument.
		int accuracy = startup + 80;
		GpsTimeMessage2 clock;
		ClockModel clockModel;
		
		if (getType() == 1)
		{
			if (((PositionInstruction) frame.component.value).gpsAssistData != null)
			{
				clock = ((PositionInstruction) frame.component.value).gpsAssistData.controlHeader.gpsTime;
				clockModel = ((PositionInstruction) frame.component.value).gpsAssistData.controlHeader.clockModel;
				
				if (clock == null)
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else if (getType() == 3)
		{
			if (((OptionalRecord2) frame.component.value).gpsAssistData != null)
			{
				clock = ((OptionalRecord2) frame.component.value).gpsAssistData.controlHeader.gpsTime;
				clockModel = ((OptionalRecord2) frame.component.value).gpsAssistData.controlHeader.clockModel;
				
				if (clock == null)
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
		
		if (clock == null)
		{
			return null;
		}
				
		long gpsCycles = clock.gpsTime.timeOfWeek.value;
		// The cycle count is scaled by 80000. With 10 cycles, refTime is 800000.
		long refTime = clock.gpsTime.timeOfWeek.value * 80000;
		// 13000 stays the default when no clock model is present.
		int uncertSec = 13000;
		if (clockModel != null)
		{
			long preciseCycles;
			
			// The order of steps matters. The value is scaled and offset by the week difference
			// before alpha multiplies it, and beta and the rate term are added afterwards at their
			// own shifts.
			preciseCycles = gpsCycles * 80;
   			preciseCycles -= clockModel.utcTot.value<<12;
   			preciseCycles += (clock.gpsTime.weekNumber.value - clockModel.utcWNt.value) * 604800;
   			preciseCycles *= clockModel.utcA1.value;
   			preciseCycles += (clockModel.utcA0.value<<20);
   			preciseCycles += (clockModel.utcDeltaTls.value<<50);
			// Dividing by 2^20 and then by 2^30 removes the fixed-point scaling. The long product
			// can overflow if the inputs are large.
			uncertSec = (int) (1000 * (preciseCycles / 1048576) / 1073741824);
		}
				
		// 1024 is added to the transmitted week number before it goes into the message.
		return new GpsTimeMessage((byte) 0, (short) (clock.gpsTime.weekNumber.value + 1024), refTime, uncertSec, accuracy);
	}
	
	/**
	 * Reads the reference location octets from a type 1 or type 3 message. Any other type, or
	 * missing data, gives null.
	 */
	public final Position getReferenceLocation()
	{
		int la = 0, lo = 0, ha = 0, uncert = 0, velEnc = 0;
		OctetString string;
		
		if (getType() == 1)
		{
			if (((PositionInstruction) frame.component.value).gpsAssistData != null)
			{
				if (((PositionInstruction) frame.component.value).gpsAssistData.controlHeader.referenceLocation != null)
				{
					string = ((PositionInstruction) frame.component.value).gpsAssistData.controlHeader.referenceLocation.location3D;
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else if (getType() == 3)
		{
			if (((OptionalRecord2) frame.component.value).gpsAssistData != null)
			{
				if (((OptionalRecord2) frame.component.value).gpsAssistData.controlHeader.referenceLocation != null)
				{
					string = ((OptionalRecord2) frame.component.value).gpsAssistData.controlHeader.referenceLocation.location3D;
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
		// Latitude is sign and magnitude. Bit 7 of byte 1 holds the sign, and the remaining 23
		// bits are placed in the top of an int.
		int sign = ((string.bytes[1]&0x80) == 0) ? 1 : -1;
		la = sign * (((toUnsigned(string.bytes[1])&0x7F)<<24) + (toUnsigned(string.bytes[2])<<16) + (toUnsigned(string.bytes[3])<<8));
		// Longitude keeps all 24 bits of bytes 4 to 6 in the top of the int, so the sign comes
		// from bit 31.
		lo = (toUnsigned(string.bytes[4])<<24) | (toUnsigned(string.bytes[5])<<16)| (toUnsigned(string.bytes[6])<<8);
		
		// Shape codes 0x8 and 0x9 in the high nibble of byte 0 carry altitude, and only 0x9
		// carries the extra uncertainty byte.
		if (((string.bytes[0] & 0xF0) == 0x80) || ((string.bytes[0] & 0xF0) == 0x90))
		{
			// Altitude is also sign and magnitude over 15 bits, from bytes 7 and 8.
			short alt = (short) ((short) (((toUnsigned(string.bytes[7])&0x7F)<<8) | toUnsigned(string.bytes[8])) * ((string.bytes[7]&0x80) == 0 ? 1 : -1));
			// A 500 offset is added and the result is clamped at 0. An altitude of -600 therefore
			// becomes 0, and 100 becomes 600 before it is scaled by 10.
			alt += 500;
			if (alt < 0)
			{
				alt = 0;
			}
			ha = ((short) (10 * alt));
			
			if ((string.bytes[0] & 0xF0) == 0x90)
			{
				// Only the low 7 bits of byte 9 are decoded. One unit is subtracted and the result
				// scaled by 10.
				long hvel = 10 * (decodeUncertainty(toUnsigned(string.bytes[9])&0x7F)-1);
				velEnc = NumberCodec.encodeRate(hvel, 24000);
			}
			else
			{
				velEnc = -1;
			}
		}
		else
		{
			// Shapes without altitude use a fixed value of 500 and mark velocity as absent with
			// -1.
			ha = 500;
			velEnc = -1;
		}
		
		return new Position(la, lo, (short) ha, (byte) velEnc, (short) 0);
	}
	
	/**
	 * Copies assistance data into settings. Returns false for null settings, for an unsupported
	 * type, or when the block is missing. Throws when a satellite ID falls outside the settings
	 * arrays.
	 */
	public final boolean populate(SettingsBlock settings) throws DecodeException2
	{
		if (settings == null)
		{
			return false;
		}
		
		ReferenceBlock2 refBlock = null;
		if (getType() == 1)
		{
			if (((PositionInstruction) frame.component.value).gpsAssistData != null)
			{
				refBlock = ((PositionInstruction) frame.component.value).gpsAssistData.controlHeader;
			}
			else
			{
				return false;
			}
		}
		else if (getType() == 3)
		{
			if (((OptionalRecord2) frame.component.value).gpsAssistData != null)
			{
				refBlock = ((OptionalRecord2) frame.component.value).gpsAssistData.controlHeader;
			}
			else
			{
				return false;
			}
		}
		else 
		{
			return false;
		}
		
		byte i = 0;
		
		if (refBlock.navigationModel != null)
		{
			long health;
			
			SatelliteStatus[] satellites = refBlock.navigationModel.navModelList.entries;
			
			for (int s = 0; s < satellites.length; s++)
			{								
				byte id = (byte) (satellites[s].satelliteID.value);
				// The ID is used directly as an array index, so it is checked against the number of
				// ephemeris slots before any write.
				if (id < 0 || id >= settings.ephemeris.length)
				{
					throw new DecodeException2("Unrecognizable RRLP Satellite ID value: " + id);
				}
				settings.ephemeris[id].present = (byte) (id + 1);
												
				// Only status choices 1 and 3 carry an Ephemeris2 value. All others clear the
				// active flag.
				if (((byte) satellites[s].satStatus.tag == 1) || ((byte) satellites[s].satStatus.tag == 3))
				{
					Ephemeris2 ephemeris = (Ephemeris2) satellites[s].satStatus.value;
										
					// Data is applied only when the low 6 bits of the health are zero. Any other
					// value marks the satellite inactive.
					health = ephemeris.svHealth.value & 0x3F;
					
					if (health == 0)
					{
						settings.ephemeris[id].active = true;
						settings.ephemeris[id].codeOnL2 = (byte) (ephemeris.codeOnL2.value);
						settings.ephemeris[id].ura = (byte) (ephemeris.ura.value);
						settings.ephemeris[id].iodc = (short) (ephemeris.iodc.value);
						settings.ephemeris[id].tgd = (short) (ephemeris.tgd.value);
						settings.ephemeris[id].toc = (int) (ephemeris.toc.value);
						settings.ephemeris[id].af2 = (short) (ephemeris.af2.value);
						settings.ephemeris[id].af1 = (int) (ephemeris.af1.value);
						settings.ephemeris[id].af0 = (int) (ephemeris.af0.value);
						settings.ephemeris[id].crs = (int) (ephemeris.crs.value);
						settings.ephemeris[id].deltaN = (short) (ephemeris.deltaN.value);
						settings.ephemeris[id].m0 = (int) (ephemeris.m0.value);
						settings.ephemeris[id].cuc = (int) (ephemeris.cuc.value);
						// e and aPowerHalf are unsigned 32-bit values; the int keeps all their bits.
						settings.ephemeris[id].e = (int) (ephemeris.e.value);
						settings.ephemeris[id].cus = (int) (ephemeris.cus.value);
						settings.ephemeris[id].aPowerHalf = (int) (ephemeris.aPowerHalf.value);
						settings.ephemeris[id].toe = (int) (ephemeris.toe.value);
						settings.ephemeris[id].fitFlag = (int) (ephemeris.fitFlag.value);
						settings.ephemeris[id].aoda = (short) (ephemeris.aoda.value);
						settings.ephemeris[id].cic = (short) (ephemeris.cic.value);
						settings.ephemeris[id].omega0 = (int) (ephemeris.omega0.value);
						settings.ephemeris[id].cis = (short) (ephemeris.cis.value);
						settings.ephemeris[id].i0 = (int) (ephemeris.i0.value);        	
						settings.ephemeris[id].crc = (int) (ephemeris.crc.value);
					}
					else
					{
						settings.ephemeris[id].active = false;
					}
				}
				else
				{
					settings.ephemeris[id].active = false;
				}
			}
		}
				
		if (refBlock.ionosphericModel != null)
		{
			settings.hasIonosphere = true;
			
			settings.ionosphere.alpha0 = (byte) (refBlock.ionosphericModel.alfa0.value);
			settings.ionosphere.alpha1 = (byte) (refBlock.ionosphericModel.alfa1.value);
			settings.ionosphere.alpha2 = (byte) (refBlock.ionosphericModel.alfa2.value);
			settings.ionosphere.alpha3 = (byte) (refBlock.ionosphericModel.alfa3.value);
			settings.ionosphere.beta0 = (byte) (refBlock.ionosphericModel.beta0.value);
			settings.ionosphere.beta1 = (byte) (refBlock.ionosphericModel.beta1.value);
			settings.ionosphere.beta2 = (byte) (refBlock.ionosphericModel.beta2.value);
			settings.ionosphere.beta3 = (byte) (refBlock.ionosphericModel.beta3.value);
		}
		
		if (refBlock.almanac != null)
		{
			settings.hasAlmanac = true;			
			// The low 8 bits come from the week value, and bits 8 and 9 of the existing flags are
			// kept.
			settings.almanacWeek = (short) (((refBlock.almanac.weekNumber.value & 0xFF) + ((settings.almanacWeek) & 0x300)));
			
			if (refBlock.gpsTime != null)
			{
				// Bits 8 and 9 are then replaced with the week bits from the GPS time block, when
				// that block is present.
				settings.almanacWeek = (short) (((settings.almanacWeek & 0xFF) + (((refBlock.gpsTime.gpsTime.weekNumber.value) & 0x300))));
			}
			
			byte id = 0;
			
			for (i = 0; i < refBlock.almanac.almanacList.entries.length; i++)
			{
				id = (byte) (refBlock.almanac.almanacList.entries[i].satelliteId.value);
				if (id < 0 || id >= settings.almanac.length)
				{
					throw new DecodeException2("Unrecognizable RRLP Satellite ID value: " + id);
				}

				// Only entries with a health value of 0 fill a slot. Otherwise the slot is marked
				// not present.
				if (refBlock.almanac.almanacList.entries[i].health.value == 0)
				{
					settings.almanac[id].present = true;
					settings.almanac[id].index = (byte) (id + 1);
					settings.almanac[id].eccentricity = (short) (refBlock.almanac.almanacList.entries[i].eccentricity.value);
					settings.almanac[id].toa = (byte) (refBlock.almanac.almanacList.entries[i].toa.value);
					settings.almanac[id].ksii = (short) (refBlock.almanac.almanacList.entries[i].ksii.value);
					settings.almanac[id].omegaDot = (short) (refBlock.almanac.almanacList.entries[i].omegaDot.value);
					settings.almanac[id].aPowerHalf = (int) (refBlock.almanac.almanacList.entries[i].aPowerHalf.value);
					settings.almanac[id].omega0 = (int) (refBlock.almanac.almanacList.entries[i].omega0.value);
					settings.almanac[id].argumentOfPerigee = (int) (refBlock.almanac.almanacList.entries[i].argumentOfPerigee.value);
					settings.almanac[id].meanAnomaly = (int) (refBlock.almanac.almanacList.entries[i].meanAnomaly.value);
					settings.almanac[id].af0 = (short) (refBlock.almanac.almanacList.entries[i].af0.value);
					settings.almanac[id].af1 = (short) (refBlock.almanac.almanacList.entries[i].af1.value);
				}                				
				else
				{
					settings.almanac[id].present = false;
				}
			}
		}
		
		if (refBlock.acquisitionAssist != null)
		{		
			byte n = 0;
			settings.hasAcquisition = true;

			// Cycles are scaled by 80 and cast to int, so very large values wrap around.
			settings.acquisitionTime = ((int) (80 * refBlock.acquisitionAssist.timeRelation.timeOfWeek.value));
			SatelliteAcquisition[] acquisitionEntries = refBlock.acquisitionAssist.acquisList;
			
			for (n = 0; n < refBlock.acquisitionAssist.acquisList.length; n++)
			{
				// More entries than there are slots is treated as a decode error rather than being
				// cut short.
				if (n >= settings.acquisition.length)
				{
					throw new DecodeException2("Unrecognizable RRLP Acquisition Assistance element count: " + refBlock.acquisitionAssist.acquisList.length);
				}
				settings.acquisition[n].present = true;
				settings.acquisition[n].index = (byte) (acquisitionEntries[n].svid.value + 1);
				settings.acquisition[n].doppler = (short) (acquisitionEntries[n].doppler0.value);
				
				if (acquisitionEntries[n].additionalDoppler != null)
				{
					// Maps the raw value onto a range of about ±64, with 42 as the zero point. For
					// example, 84 becomes 64 and 0 becomes -64.
					settings.acquisition[n].dopplerRate = (byte) ((64 * (acquisitionEntries[n].additionalDoppler.doppler.value - 42)) / 42);
					settings.acquisition[n].dopplerUncertainty = (byte) (acquisitionEntries[n].additionalDoppler.dopplerUncertainty.value);
				}
				else
				{
					// -1 in both fields marks the additional Doppler data as absent.
					settings.acquisition[n].dopplerRate = -1;
					settings.acquisition[n].dopplerUncertainty = -1;
				}
				
				settings.acquisition[n].codePhase = (short) (acquisitionEntries[n].codePhase.value);          				
				settings.acquisition[n].intCodePhase = (byte) (acquisitionEntries[n].intCodePhase.value);
				settings.acquisition[n].bitNumber = (byte) (acquisitionEntries[n].gpsBitNumber.value);
				settings.acquisition[n].searchWindow = levelFromValue((int) acquisitionEntries[n].codePhaseSearchWindow.value);
				
				if (acquisitionEntries[n].additionalAngle != null)
				{	
					int azimuth = (int) acquisitionEntries[n].additionalAngle.azimuth.value;
					int elevation = (int) acquisitionEntries[n].additionalAngle.elevation.value;
					// Each raw step is 11.25 units. A raw value of 4 becomes 45.
					azimuth *= 11250;
					elevation *= 11250;
					azimuth = azimuth/1000;
					elevation = elevation/1000;
					settings.acquisition[n].azimuth = (short) azimuth;
					settings.acquisition[n].elevation = (byte) elevation;
				}
				else
				{
					// 0xFF and -1 mark the angles as absent.
					settings.acquisition[n].azimuth = 0xFF;
					settings.acquisition[n].elevation = -1;
				}
			}
		}
		
		return true;
	}

	/**
	 * Maps search-window codes 0 to 15 to window sizes. Code 0 means the widest window, 1023, and
	 * any other code throws.
	 */
	private static short levelFromValue(int value) throws DecodeException2
	{
		switch(value)
		{
		case 0:
		return 1023;
		case 1:
		return 1;
		case 2:
		return 2;
		case 3:
		return 3;
		case 4:	
		return 4;
		case 5:
		return 6;
		case 6:
		return 8;
		case 7:
		return 12;
		case 8:	
		return 16;
		case 9:
		return 24;
		case 10:
		return 32;
		case 11:
		return 48;
		case 12:
		return 64;
		case 13:
		return 96;
		case 14:
		return 128;
		case 15:
		return 192;
		}
		throw new DecodeException2("Unrecognizable RRLP Code Phase Search Window value: " + value);
	}
	
	public static int toUnsigned(byte signed)
	{
		return (signed<0) ? 256 + signed : signed;
	}
	
	/**
	 * Inverse of the exponential code. Starting from 1.0 in 2^25 fixed point, the value grows by
	 * 10% per step and is then rounded. Codes above 127 give -1.
	 */
	public static long decodeUncertainty(int encoded)
	{
		if (encoded > 127)
		{
			return -1;
		}
		
		long uncert = (1<<25); //33554432
		for (int i=0; i<encoded; i++)
		{
			uncert *= 110000;
			uncert /= 100000;
		}
		uncert += (1<<24);
		return uncert>>25;
	}
	
	/**
	 * Counts how many divisions by 1.1 bring the value below the threshold. The threshold is
	 * 1.0488 in 2^25 fixed point, which gives rounding halfway on the log scale.
	 */
	public static int encodeUncertainty(long value)
	{
		long uncert = value<<25;
		int i;
		for (i = 0; uncert >= 35192185L; i++)
		{
			uncert *= 100000;
			uncert /= 110000;
		}
		return i;
	}
	
	/**
	 * Same as above with 2.5% steps, so the threshold is about 1.0124 in 2^25 fixed point.
	 */
	public static int encodeUncertaintyAlt(long value)
	{
		long uncert = value<<25;
		int i;
		for (i = 0; uncert >= 33971273L; i++)
		{
			uncert *= 100000;
			uncert /= 102500;
		}
		return i;
	}
}
