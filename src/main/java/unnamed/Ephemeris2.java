/*
 * Holds one satellite's ephemeris parameters as ranged integers plus a reserved-fields block, and
 * reads or writes them in one fixed order. decode clears every field, then creates and decodes
 * each one in turn with its own value range. encode writes the same fields in the same order with
 * the same ranges, and it throws MreqException for the first field that is null. The two orders
 * and ranges must stay identical, because decode takes fields purely by position in the sequence
 * encode writes them.
 */
package unnamed;

import java.io.IOException;

public final class Ephemeris2 extends Message2 {
    /**
     * Every field stays null until decode runs or a caller sets it, and encode needs all of them.
     */
    public Asn1Integer codeOnL2;
    public Asn1Integer ura;
    public Asn1Integer svHealth;
    public Asn1Integer iodc;
    public Asn1Integer l2PFlag;
    /**
     * The only field that is not a ranged integer; it decodes and encodes itself.
     */
    public ReservedFields sf1Rsvd;
    public Asn1Integer tgd;
    public Asn1Integer toc;
    public Asn1Integer af2;
    public Asn1Integer af1;
    public Asn1Integer af0;
    public Asn1Integer crs;
    public Asn1Integer deltaN;
    public Asn1Integer m0;
    public Asn1Integer cuc;
    /**
     * e and aPowerHalf use the unsigned 32-bit range 0..4294967295, which needs a long literal.
     */
    public Asn1Integer e;
    public Asn1Integer cus;
    public Asn1Integer aPowerHalf;
    public Asn1Integer toe;
    public Asn1Integer fitFlag;
    public Asn1Integer aoda;
    public Asn1Integer cic;
    public Asn1Integer omega0;
    public Asn1Integer cis;
    public Asn1Integer i0;
    public Asn1Integer crc;
    public Asn1Integer omegaW;
    public Asn1Integer omegaDot;
    public Asn1Integer iDot;

    /**
     * Resets all fields so that a decode failing partway leaves the remaining fields null instead
     * of holding values from an earlier decode.
     */
    private void clear() {
        codeOnL2 = null;
        ura = null;
        svHealth = null;
        iodc = null;
        l2PFlag = null;
        sf1Rsvd = null;
        tgd = null;
        toc = null;
        af2 = null;
        af1 = null;
        af0 = null;
        crs = null;
        deltaN = null;
        m0 = null;
        cuc = null;
        e = null;
        cus = null;
        aPowerHalf = null;
        toe = null;
        fitFlag = null;
        aoda = null;
        cic = null;
        omega0 = null;
        cis = null;
        i0 = null;
        crc = null;
        omegaW = null;
        omegaDot = null;
        iDot = null;
    }

    public final void decode(BitReader r) throws ParseException, IOException {
        clear();
        // Each field gets a fresh Asn1Integer before decoding, so no value object is shared with
        // an earlier decode.
        codeOnL2 = new Asn1Integer();
        // Ranges go from small unsigned ones, such as codeOnL2 0..3 and ura 0..15, up to full
        // 32-bit values.
        codeOnL2.decodeRanged(r, 0, 3);
        ura = new Asn1Integer();
        ura.decodeRanged(r, 0, 15);
        svHealth = new Asn1Integer();
        svHealth.decodeRanged(r, 0, 63);
        iodc = new Asn1Integer();
        // iodc uses 0..1023, a 10-bit range.
        iodc.decodeRanged(r, 0, 1023);
        l2PFlag = new Asn1Integer();
        // l2PFlag and fitFlag are single-bit ranges 0..1.
        l2PFlag.decodeRanged(r, 0, 1);
        sf1Rsvd = new ReservedFields();
        sf1Rsvd.decode(r);
        tgd = new Asn1Integer();
        // tgd and af2 use the signed 8-bit range -128..127.
        tgd.decodeRanged(r, -128, 127);
        toc = new Asn1Integer();
        // toc and toe share the range 0..37799.
        toc.decodeRanged(r, 0, 37799);
        af2 = new Asn1Integer();
        af2.decodeRanged(r, -128, 127);
        af1 = new Asn1Integer();
        // af1, deltaN and the c-prefixed terms crs, cuc, cus, cic, cis and crc all use the signed
        // 16-bit range -32768..32767.
        af1.decodeRanged(r, -32768, 32767);
        af0 = new Asn1Integer();
        // af0 spans -2097152..2097151, the signed 22-bit range, since 2^21 = 2097152.
        af0.decodeRanged(r, -2097152, 2097151);
        crs = new Asn1Integer();
        crs.decodeRanged(r, -32768, 32767);
        deltaN = new Asn1Integer();
        deltaN.decodeRanged(r, -32768, 32767);
        m0 = new Asn1Integer();
        // m0, omega0, i0 and omegaW use the full signed 32-bit int range.
        m0.decodeRanged(r, -2147483648, 2147483647);
        cuc = new Asn1Integer();
        cuc.decodeRanged(r, -32768, 32767);
        e = new Asn1Integer();
        e.decodeRanged(r, 0, 4294967295L);
        cus = new Asn1Integer();
        cus.decodeRanged(r, -32768, 32767);
        aPowerHalf = new Asn1Integer();
        aPowerHalf.decodeRanged(r, 0, 4294967295L);
        toe = new Asn1Integer();
        toe.decodeRanged(r, 0, 37799);
        fitFlag = new Asn1Integer();
        fitFlag.decodeRanged(r, 0, 1);
        aoda = new Asn1Integer();
        aoda.decodeRanged(r, 0, 31);
        cic = new Asn1Integer();
        cic.decodeRanged(r, -32768, 32767);
        omega0 = new Asn1Integer();
        omega0.decodeRanged(r, -2147483648, 2147483647);
        cis = new Asn1Integer();
        cis.decodeRanged(r, -32768, 32767);
        i0 = new Asn1Integer();
        i0.decodeRanged(r, -2147483648, 2147483647);
        crc = new Asn1Integer();
        crc.decodeRanged(r, -32768, 32767);
        omegaW = new Asn1Integer();
        omegaW.decodeRanged(r, -2147483648, 2147483647);
        omegaDot = new Asn1Integer();
        // omegaDot uses a signed 24-bit range and iDot a signed 14-bit range, since 2^13 = 8192.
        omegaDot.decodeRanged(r, -8388608, 8388607);
        iDot = new Asn1Integer();
        iDot.decodeRanged(r, -8192, 8191);
    }

    public final void encode(BitWriter w) throws ParseException, IOException {
        // Each check runs just before its field is written, so a missing field throws after all
        // earlier fields are already in w; for example, a null tgd leaves codeOnL2 through sf1Rsvd
        // written.
        if (codeOnL2 == null) {
            // The element names passed here are what MreqException reports after its MREQ prefix,
            // and they do not always match the field names: omega0, for example, is reported as
            // ephemOmegaA0.
            throw new MreqException("ephemCodeOnL2");
        }
        codeOnL2.encodeRanged(w, 0, 3);
        if (ura == null) {
            throw new MreqException("ephemURA");
        }
        ura.encodeRanged(w, 0, 15);
        if (svHealth == null) {
            throw new MreqException("ephemSVhealth");
        }
        svHealth.encodeRanged(w, 0, 63);
        if (iodc == null) {
            throw new MreqException("ephemIODC");
        }
        iodc.encodeRanged(w, 0, 1023);
        if (l2PFlag == null) {
            throw new MreqException("ephemL2Pflag");
        }
        l2PFlag.encodeRanged(w, 0, 1);
        if (sf1Rsvd == null) {
            throw new MreqException("ephemSF1Rsvd");
        }
        sf1Rsvd.encode(w);
        if (tgd == null) {
            throw new MreqException("ephemTgd");
        }
        tgd.encodeRanged(w, -128, 127);
        if (toc == null) {
            throw new MreqException("ephemToc");
        }
        toc.encodeRanged(w, 0, 37799);
        if (af2 == null) {
            throw new MreqException("ephemAF2");
        }
        af2.encodeRanged(w, -128, 127);
        if (af1 == null) {
            throw new MreqException("ephemAF1");
        }
        af1.encodeRanged(w, -32768, 32767);
        if (af0 == null) {
            throw new MreqException("ephemAF0");
        }
        af0.encodeRanged(w, -2097152, 2097151);
        if (crs == null) {
            throw new MreqException("ephemCrs");
        }
        crs.encodeRanged(w, -32768, 32767);
        if (deltaN == null) {
            throw new MreqException("ephemDeltaN");
        }
        deltaN.encodeRanged(w, -32768, 32767);
        if (m0 == null) {
            throw new MreqException("ephemM0");
        }
        m0.encodeRanged(w, -2147483648, 2147483647);
        if (cuc == null) {
            throw new MreqException("ephemCuc");
        }
        cuc.encodeRanged(w, -32768, 32767);
        if (e == null) {
            throw new MreqException("ephemE");
        }
        e.encodeRanged(w, 0, 4294967295L);
        if (cus == null) {
            throw new MreqException("ephemCus");
        }
        cus.encodeRanged(w, -32768, 32767);
        if (aPowerHalf == null) {
            throw new MreqException("ephemAPowerHalf");
        }
        aPowerHalf.encodeRanged(w, 0, 4294967295L);
        if (toe == null) {
            throw new MreqException("ephemToe");
        }
        toe.encodeRanged(w, 0, 37799);
        if (fitFlag == null) {
            throw new MreqException("ephemFitFlag");
        }
        fitFlag.encodeRanged(w, 0, 1);
        if (aoda == null) {
            throw new MreqException("ephemAODA");
        }
        aoda.encodeRanged(w, 0, 31);
        if (cic == null) {
            throw new MreqException("ephemCic");
        }
        cic.encodeRanged(w, -32768, 32767);
        if (omega0 == null) {
            throw new MreqException("ephemOmegaA0");
        }
        omega0.encodeRanged(w, -2147483648, 2147483647);
        if (cis == null) {
            throw new MreqException("ephemCis");
        }
        cis.encodeRanged(w, -32768, 32767);
        if (i0 == null) {
            throw new MreqException("ephemI0");
        }
        i0.encodeRanged(w, -2147483648, 2147483647);
        if (crc == null) {
            throw new MreqException("ephemCrc");
        }
        crc.encodeRanged(w, -32768, 32767);
        if (omegaW == null) {
            throw new MreqException("ephemW");
        }
        omegaW.encodeRanged(w, -2147483648, 2147483647);
        if (omegaDot == null) {
            throw new MreqException("ephemOmegaADot");
        }
        omegaDot.encodeRanged(w, -8388608, 8388607);
        if (iDot == null) {
            throw new MreqException("ephemIDot");
        }
        iDot.encodeRanged(w, -8192, 8191);
    }
}
