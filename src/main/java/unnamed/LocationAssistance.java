/*
 * Encodes seven positioning-method flags in a fixed order, after a leading bit that says whether
 * an extension list follows. Every flag is mandatory, and the list is written only when it holds
 * at least one element.
 */
package unnamed;

import java.io.IOException;

/**
 * Set of positioning method flags, encoded in fixed order with an optional
 * extension list.
 */

public final class LocationAssistance extends Message2 {

    public BooleanMessage agpsSetAssistance;
    public BooleanMessage agpsSetBased;
    public BooleanMessage autonomousGps;
    public BooleanMessage aflt;
    public BooleanMessage ecid;
    public BooleanMessage eotd;
    public BooleanMessage otdoa;
    /**
     * Optional; a null list and an empty list are treated alike on encode.
     */
    public OptionalList extension;

    public final void encode(BitWriter bitWriter) throws ParseException, IOException {
        // An empty list counts as absent, so the leading bit is 0 and no count or list data is
        // written.
        boolean extensionPresent = extension != null && !extension.elements.isEmpty();
        bitWriter.writeBit(extensionPresent);
        // The nested checks throw MreqException naming the first missing flag in encoding order,
        // from agpsSETassisted down to oTDOA. The extension bit is already written by then, so the
        // writer is left holding a partial encoding.
        if (agpsSetAssistance != null) {
            agpsSetAssistance.encode(bitWriter);
            if (agpsSetBased != null) {
                agpsSetBased.encode(bitWriter);
                if (autonomousGps != null) {
                    autonomousGps.encode(bitWriter);
                    if (aflt != null) {
                        aflt.encode(bitWriter);
                        if (ecid != null) {
                            ecid.encode(bitWriter);
                            if (eotd != null) {
                                eotd.encode(bitWriter);
                                if (otdoa != null) {
                                    otdoa.encode(bitWriter);
                                    if (extensionPresent) {
                                        int count = 0;
                                        if (extension != null) {
                                            count += extension.elements.size();
                                        }
                                        // The element count is written minus one, which is safe
                                        // because extensionPresent guarantees at least one
                                        // element: a list of three writes 2.
                                        bitWriter.writeSmallNumber(count - 1);
                                        if (extension != null && extension.elements.size() > 0) {
                                            // All presence information for the list is written
                                            // before any element is encoded, so the two calls must
                                            // stay in this order.
                                            extension.encodePresence(bitWriter);
                                        }
                                        if (extension != null && extension.elements.size() > 0) {
                                            extension.encode(bitWriter);
                                        }
                                    }
                                } else {
                                    throw new MreqException("oTDOA");
                                }
                            } else {
                                throw new MreqException("eOTD");
                            }
                        } else {
                            throw new MreqException("eCID");
                        }
                    } else {
                        throw new MreqException("aFLT");
                    }
                } else {
                    throw new MreqException("autonomousGPS");
                }
            } else {
                throw new MreqException("agpsSETBased");
            }
        } else {
            throw new MreqException("agpsSETassisted");
        }
    }

}
