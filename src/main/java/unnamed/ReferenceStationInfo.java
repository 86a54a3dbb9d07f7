/*
 * Encodes a reference station record: one presence bit for extraRecords, eight required ranged
 * integers in fixed order, then the optional extra records. A null required field throws
 * MreqException with its label after the bit and any earlier fields are written.
 */
package unnamed;

import java.io.IOException;

public final class ReferenceStationInfo extends Message2 {
    public Asn1Integer networkId;
    public Asn1Integer stationId;
    public Asn1Integer baseId;
    public Asn1Integer baseLatitude;
    public Asn1Integer baseLongitude;
    public Asn1Integer referencePn;
    public Asn1Integer referenceWeek;
    public Asn1Integer referenceSeconds;
    public OptionalList extraRecords;

// methods:

    public final void encode(BitWriter writer) throws ParseException, IOException { 
        boolean flag1 = extraRecords != null && !extraRecords.elements.isEmpty();
        writer.writeBit(flag1);

        // refNID
        if (networkId != null) {
            // Ranges: networkId, baseId and referenceWeek 0..65535; stationId 0..32767;
            // baseLatitude and referenceSeconds 0..4194303; baseLongitude 0..8388607; referencePn
            // 0..511.
            networkId.encodeRanged(writer, 0, 65535);
        } else { 
            throw new MreqException("refNID"); 
        } 
        
        if (stationId != null) {
            stationId.encodeRanged(writer, 0, 32767);
        } else { 
            throw new MreqException("refSID"); 
        } 
        
        // refBASEID
        if (baseId != null) {
            baseId.encodeRanged(writer, 0, 65535);
        } else { 
            throw new MreqException("refBASEID"); 
        } 
        
        // refBASELAT
        if (baseLatitude != null) {
            baseLatitude.encodeRanged(writer, 0, 4194303);
        } else { 
            throw new MreqException("refBASELAT"); 
        } 
        
        // reBASELONG
        if (baseLongitude != null) {
            baseLongitude.encodeRanged(writer, 0, 8388607);
        } else { 
            throw new MreqException("reBASELONG"); 
        } 
        
        // refREFPN
        if (referencePn != null) {
            referencePn.encodeRanged(writer, 0, 511);
        } else { 
            throw new MreqException("refREFPN"); 
        } 
        
        // refWeekNumber
        if (referenceWeek != null) {
            referenceWeek.encodeRanged(writer, 0, 65535);
        } else { 
            throw new MreqException("refWeekNumber"); 
        } 
        
        // refSeconds
        if (referenceSeconds != null) {
            referenceSeconds.encodeRanged(writer, 0, 4194303);
        } 
        else { throw new MreqException("refSeconds"); } 
        
        // extraNrOfRecords
        if (flag1) {
            int len = 0;

            if (extraRecords != null)
                len += extraRecords.elements.size();

            // The count goes out minus one, then presence bits and elements; example: 1 extra
            // record writes 0.
            writer.writeSmallNumber(len-1);
            
            if ((extraRecords != null) && (extraRecords.elements.size() > 0))
                extraRecords.encodePresence(writer);

            if ((extraRecords != null) && (extraRecords.elements.size() > 0))
                extraRecords.encode(writer);
        }
    }
}
