package unnamed;

import java.io.IOException;

/**
 * A choice value.
 *
 */
public final class ChoiceValue extends TaggedValue {

    /**
     * Reads the extension bit, then either a root index of four values or a length-coded index for
     * an unknown alternative. The tag values are 1-based: root alternatives are 1 to 4, and
     * extensions start at 5.
     */
    public final void decode(BitReader bitReader) throws ParseException, IOException {
        boolean extension = bitReader.readBit();
        if (!extension) {
            int index = (int) bitReader.readIndex(4L, "index");
            // Stored 1-based, so wire index 0 becomes tag 1, which keeps encode's switch
            // in step with this one.
            tag = index + 1;
            switch (index) {
            case 0: {
                HorizontalVelocity val = new HorizontalVelocity();
                val.decode(bitReader);
                value = val;
            }
                break;
            case 1: {
                VelocityMessage val = new VelocityMessage();
                val.decode(bitReader);
                value = val;
            }
                break;
            case 2: {
                VelocityEstimate val = new VelocityEstimate();
                val.decode(bitReader);
                value = val;
            }
                break;
            case 3: {
                DirectionSpeedRecord val = new DirectionSpeedRecord();
                val.decode(bitReader);
                value = val;
            }
                break;
            default:
                // Wire indexes 4 to 15 fit in the 4 bits but have no root alternative, so they are
                // rejected.
                throw new IecElement(bitReader, index);
            }
        } else { // extension
            // The extension number is offset past the root range: a length of 0 gives tag
            // 5.
            tag = bitReader.readSmallNumber() + 5;
            // The extension payload is octet-aligned, so it is read as an opaque octet string
            // after aligning.
            bitReader.align();
            OctetStringValue val = new OctetStringValue();
            val.decode(bitReader);
            set(tag, val);
        }
    }

    public final void encode(BitWriter bitWriter) throws ParseException, IOException {
        // Any index above 4 is written in the extension form. It must mirror decode's offset of 5,
        // because encode writes tag - 5 as the length.
        boolean extension = (tag > 4);
        bitWriter.writeBit(extension);
        if (!extension) {
            bitWriter.writeIndex(tag - 1, 4L, "index");
            switch (tag) {
            case 1: {
                HorizontalVelocity val = (HorizontalVelocity) value;
                val.encode(bitWriter);
            }
                break;
            case 2: {
                VelocityMessage val = (VelocityMessage) value;
                val.encode(bitWriter);
            }
                break;
            case 3: {
                VelocityEstimate val = (VelocityEstimate) value;
                val.encode(bitWriter);
            }
                break;
            case 4: {
                DirectionSpeedRecord val = (DirectionSpeedRecord) value;
                val.encode(bitWriter);
            }
                break;
            default:
                // Reached for tag 0 or below, which has no alternative.
                throw new IecElement();
            }
        } else { // extension
            bitWriter.writeSmallNumber(tag - 5);
            OctetStringValue val = (OctetStringValue) value;
            // Align before the octet string, in the same order decode reads it.
            bitWriter.align();
            val.encode(bitWriter);
        }
    }

}
