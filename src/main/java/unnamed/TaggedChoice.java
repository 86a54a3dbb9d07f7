/*
 * Encodes and decodes a choice value that begins with an extension bit. Without that bit, an index
 * read with bound 8 picks a root alternative, and the stored tag is the index plus one. With it, a
 * small number gives tags from 9 upwards, whose value travels as an octet string after byte
 * alignment. The setters store values under tags 2, 4, 5 and 6, which encode writes by casting to
 * the matching type.
 */
package unnamed;

import java.io.IOException;

public final class TaggedChoice extends TaggedValue {

    public final void setChoiceTwoValue(final ChoiceTwoValue choiceTwoValue) {
        this.set(2, choiceTwoValue);
    }

    public final void setChoiceFourValue(final ChoiceFourValue choiceFourValue) {
        this.set(4, choiceFourValue);
    }

    public final void setPositionPayload(final PositionPayload choice) {
        this.set(5, choice);
    }

    public final void setSupplementalRecord(final SupplementalRecord choice) {
        this.set(6, choice);
    }

    /**
     * In the root, index 0 gives tag 1, index 2 gives tag 3, index 4 gives tag 5 and index 5 gives
     * tag 6. Any other index, including 1, throws IecElement with the reader and the index.
     */
    public final void decode(final BitReader bitReader) throws ParseException, IOException {
        final boolean extended;
        if(!(extended = bitReader.readBit())) {
            final int index = (int) bitReader.readIndex(8L, "index");
            this.tag = index + 1;
            switch(index) {
                case 0:
                    final ChoiceZeroValue choiceZeroValue;
                    (choiceZeroValue = new ChoiceZeroValue()).decode(bitReader);
                    this.value = choiceZeroValue;
                    return;
                case 1:
                default:
                    throw new IecElement(bitReader, index);
                case 2:
                    final AuxiliaryMessage auxiliaryMessage;
                    (auxiliaryMessage = new AuxiliaryMessage()).decode(bitReader);
                    this.value = auxiliaryMessage;
                    return;
                case 4:
                    final PositionPayload positionPayload;
                    (positionPayload = new PositionPayload()).read(bitReader);
                    this.value = positionPayload;
                    return;
                case 5:
                    final SupplementalRecord supplementalRecord;
                    (supplementalRecord = new SupplementalRecord()).readFrom(bitReader);
                    this.value = supplementalRecord;
                    return;
            }
        } else {
            // Extension alternatives are numbered from 9 upwards.
            this.tag = bitReader.readSmallNumber() + 9;
            // The octet string starts on a byte boundary, so alignment must happen before decoding
            // it; encode aligns at the same point.
            bitReader.align();
            final OctetStringValue octetStringValue;
            (octetStringValue = new OctetStringValue()).decode(bitReader);
            this.set(tag, octetStringValue);
        }
    }

    public final void encode(final BitWriter bitWriter) throws ParseException, IOException {
        // Tags 1 to 8 stay in the root and write the index tag minus one, so tag 5 writes index 4.
        // A tag above 8 is an extension, so tag 11 writes the small number 2.
        final boolean extended = this.tag > 8;
        bitWriter.writeBit(extended);
        if(!extended) {
            bitWriter.writeIndex(this.tag - 1, 8L, "index");
            // Only tags 2, 4, 5 and 6 are written here, and the value must have the type the
            // matching setter takes or the cast throws ClassCastException. Other root tags throw
            // IecElement after the bit and the index are already written.
            switch(this.tag) {
                case 2:
                    ((ChoiceTwoValue) this.value).encode(bitWriter);
                    return;
                case 3:
                default:
                    throw new IecElement();
                case 4:
                    ((ChoiceFourValue) this.value).encode(bitWriter);
                    return;
                case 5:
                    ((PositionPayload) this.value).write(bitWriter);
                    return;
                case 6:
                    ((SupplementalRecord) this.value).writeTo(bitWriter);
                    return;
            }
        } else {
            bitWriter.writeSmallNumber(this.tag - 9);
            // Any value stored under a tag above 8 must be an OctetStringValue.
            final OctetStringValue octetStringValue = (OctetStringValue) this.value;
            bitWriter.align();
            octetStringValue.encode(bitWriter);
        }
    }
}
