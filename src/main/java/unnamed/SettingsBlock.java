package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A position request to the receiver (channel 1, ID 1), with the aiding that the assistance data
 * gave. Its payload is big-endian:
 * <pre>
 * primaryGain u8, secondaryGain u8, primaryMode u8,
 * sections u8: bit 0 primary, 1 almanac, 2 aiding, 3 extended aiding, 4 ionosphere, 5 acquisition
 * primary (if set): flags, positionCount (0 for no limit), accuracy, timeoutSeconds,
 *     positionMethod, reserved, responseTime, mode, extra, each u8
 * ionosphere (if set), the ionospheric model: alpha0..alpha3, beta0..beta3, each s8
 * almanac (if set): week u16, count u8, then per satellite index u8,
 *     eccentricity u16, toa u8, ksii s16, omegaDot s16, aPowerHalf s32, omega0 s32,
 *     argumentOfPerigee s32, meanAnomaly s32, af0 s16, af1 s16
 * ephemeris (always): count u8, then per active satellite index u8, codeOnL2 u8, ura u8,
 *     iodc u16, tgd s16, toc s32, af2 s16, af1 s32, af0 s32, crs s32, deltaN s16, m0 s32,
 *     cuc s32, e s32, cus s32, aPowerHalf s32, toe s32, fitFlag u8, aoda s16, cic s16,
 *     omega0 s32, cis s16, i0 s32, crc s32
 * acquisition (if set), the acquisition assistance: time s32, count u8, then per satellite
 *     index u8, doppler s16, dopplerRate s8, dopplerUncertainty s8, codePhase s16, intCodePhase u8,
 *     bitNumber u8, searchWindow s16, azimuth s16, elevation s8
 * </pre>
 * A satellite's index is its ID plus 1.
 */
public final class SettingsBlock extends MessageFrame {

    public byte primaryGain;
    public byte secondaryGain;
    public byte primaryMode;
    public boolean hasPrimary;
    public boolean hasAlmanac;
    public boolean hasAiding;
    public boolean hasExtendedAiding;
    public boolean hasIonosphere;
    public boolean hasAcquisition;
    public short almanacWeek;
    public int acquisitionTime;

    public PrimaryConfig primaryConfig = new PrimaryConfig();
    public IonosphereConfig ionosphere = new IonosphereConfig();
    /** Ephemeris by satellite ID. */
    public EphemerisSlot[] ephemeris = new EphemerisSlot[64];
    /** Almanac by satellite ID. */
    public AlmanacSlot[] almanac = new AlmanacSlot[64];
    /** Acquisition assistance, in the order received. */
    public AcquisitionSlot[] acquisition = new AcquisitionSlot[16];

    public static final class PrimaryConfig {
        public byte flags, positionCount, accuracy, timeoutSeconds, positionMethod, reserved, responseTime, mode, extra;
    }

    public static final class IonosphereConfig {
        public byte alpha0, alpha1, alpha2, alpha3, beta0, beta1, beta2, beta3;
    }

    public static final class EphemerisSlot {
        public byte present;
        public boolean active;
        public byte codeOnL2, ura;
        public short iodc, tgd, af2, deltaN, aoda, cic, cis;
        public int toc, af1, af0, crs, m0, cuc, e, cus, aPowerHalf, toe, fitFlag, omega0, i0, crc;
    }

    public static final class AlmanacSlot {
        public boolean present;
        public byte index, toa;
        public short eccentricity, ksii, omegaDot, af0, af1;
        public int aPowerHalf, omega0, argumentOfPerigee, meanAnomaly;
    }

    public static final class AcquisitionSlot {
        public boolean present;
        public byte index, dopplerRate, dopplerUncertainty, intCodePhase, bitNumber, elevation;
        public short doppler, codePhase, searchWindow, azimuth;
    }

    public SettingsBlock() {
        this.channel = 1;
        this.messageId = 1;
        for (int i = 0; i < 64; i++) {
            ephemeris[i] = new EphemerisSlot();
            almanac[i] = new AlmanacSlot();
        }
        for (int i = 0; i < acquisition.length; i++) {
            acquisition[i] = new AcquisitionSlot();
        }
    }

    public void setPrimaryGain(byte gain) {
        primaryGain = gain;
    }

    public void setSecondaryGain(byte gain) {
        secondaryGain = gain;
    }

    public byte[] getPayload() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(primaryGain);
            out.writeByte(secondaryGain);
            out.writeByte(primaryMode);
            out.writeByte((hasPrimary ? 1 : 0) | (hasAlmanac ? 2 : 0) | (hasAiding ? 4 : 0) | (hasExtendedAiding ? 8 : 0)
                    | (hasIonosphere ? 16 : 0) | (hasAcquisition ? 32 : 0));
            if (hasPrimary) {
                PrimaryConfig p = primaryConfig;
                out.write(new byte[] { p.flags, p.positionCount, p.accuracy, p.timeoutSeconds, p.positionMethod, p.reserved,
                        p.responseTime, p.mode, p.extra });
            }
            if (hasIonosphere) {
                IonosphereConfig s = ionosphere;
                out.write(new byte[] { s.alpha0, s.alpha1, s.alpha2, s.alpha3, s.beta0, s.beta1, s.beta2, s.beta3 });
            }
            if (hasAlmanac) {
                out.writeShort(almanacWeek);
                int count = 0;
                for (int i = 0; i < almanac.length; i++) {
                    count += almanac[i].present ? 1 : 0;
                }
                out.writeByte(count);
                for (int i = 0; i < almanac.length; i++) {
                    AlmanacSlot c = almanac[i];
                    if (c.present) {
                        out.writeByte(c.index);
                        out.writeShort(c.eccentricity);
                        out.writeByte(c.toa);
                        out.writeShort(c.ksii);
                        out.writeShort(c.omegaDot);
                        out.writeInt(c.aPowerHalf);
                        out.writeInt(c.omega0);
                        out.writeInt(c.argumentOfPerigee);
                        out.writeInt(c.meanAnomaly);
                        out.writeShort(c.af0);
                        out.writeShort(c.af1);
                    }
                }
            }
            int count = 0;
            for (int i = 0; i < ephemeris.length; i++) {
                count += (ephemeris[i].present != 0 && ephemeris[i].active) ? 1 : 0;
            }
            out.writeByte(count);
            for (int i = 0; i < ephemeris.length; i++) {
                EphemerisSlot c = ephemeris[i];
                if (c.present != 0 && c.active) {
                    out.writeByte(c.present);
                    out.writeByte(c.codeOnL2);
                    out.writeByte(c.ura);
                    out.writeShort(c.iodc);
                    out.writeShort(c.tgd);
                    out.writeInt(c.toc);
                    out.writeShort(c.af2);
                    out.writeInt(c.af1);
                    out.writeInt(c.af0);
                    out.writeInt(c.crs);
                    out.writeShort(c.deltaN);
                    out.writeInt(c.m0);
                    out.writeInt(c.cuc);
                    out.writeInt(c.e);
                    out.writeInt(c.cus);
                    out.writeInt(c.aPowerHalf);
                    out.writeInt(c.toe);
                    out.writeByte(c.fitFlag);
                    out.writeShort(c.aoda);
                    out.writeShort(c.cic);
                    out.writeInt(c.omega0);
                    out.writeShort(c.cis);
                    out.writeInt(c.i0);
                    out.writeInt(c.crc);
                }
            }
            if (hasAcquisition) {
                out.writeInt(acquisitionTime);
                count = 0;
                for (int i = 0; i < acquisition.length; i++) {
                    count += acquisition[i].present ? 1 : 0;
                }
                out.writeByte(count);
                for (int i = 0; i < acquisition.length; i++) {
                    AcquisitionSlot x = acquisition[i];
                    if (x.present) {
                        out.writeByte(x.index);
                        out.writeShort(x.doppler);
                        out.writeByte(x.dopplerRate);
                        out.writeByte(x.dopplerUncertainty);
                        out.writeShort(x.codePhase);
                        out.writeByte(x.intCodePhase);
                        out.writeByte(x.bitNumber);
                        out.writeShort(x.searchWindow);
                        out.writeShort(x.azimuth);
                        out.writeByte(x.elevation);
                    }
                }
            }
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail.
        }
        return bytes.toByteArray();
    }

    public int getPayloadLength() {
        return getPayload().length;
    }
}
