/*
 * Reads and writes a choice whose tag picks one of five known variants or, past the extension
 * marker, an opaque octet string. decode sets tag and value from the stream. encode switches on
 * the same tag and casts value to match it, so value must hold the type that fits tag before
 * encode is called.
 */
package unnamed;

import java.io.IOException;

/**
 * Holds one of several alternative values, selected by its tag.
 *
 */
public final class ChoiceMessage extends TaggedValue {

  public final void setAp (OptionalRecord r) { set(2,r); }
  public final void setNone () { set(4,NullValue.INSTANCE); }
  public final void decode (BitReader r) throws ParseException, IOException {
    boolean extension = r.readBit();
    if (!extension) {
      // pick variant based on primary index
      switch (tag = (int) r.readIndex (0x5L, "index") + 1) {
      case 1:
        PositionInstruction position = new PositionInstruction ();
        position.read (r);
        value=position;
        break;
      case 2:
        OptionalRecord ap = new OptionalRecord ();
        ap.readFields (r);
        value=ap;
        break;
      case 3:
        OptionalRecord2 om = new OptionalRecord2 ();
        om.decode (r);
        value=om;
        break;
      case 4:
        value=NullValue.INSTANCE;
        break;
      case 5:
        ResultWithError e = new ResultWithError ();
        e.decode (r);
        value=e;
        break;
      default:
        throw new IecElement (r, tag-1);
      }
    }
    else {
      // use extended index
      tag = r.readSmallNumber () + 6;
      r.align ();
      OctetStringValue os = new OctetStringValue ();
      os.decode (r);
      set (6,os);
    }

  }

  public final void encode (BitWriter w) throws ParseException, IOException {
       boolean extension = (tag > 5);
       w.writeBit (extension);
      if (extension) {
            w.writeSmallNumber (tag - 6);
          // Tag 7 writes the small number 1. The align matches the one decode makes before it
          // reads the octet string.
          OctetStringValue os = (OctetStringValue) value;          w.align ();
          os.encode (w);
      }
      else {
          w.writeIndex (tag - 1, 0x5L, "index");
          // pick variant based on primary index
          switch (tag) {
          case 1:
              PositionInstruction position = (PositionInstruction) value;
              position.write(w);
              break;
          case 2:
              OptionalRecord ap = (OptionalRecord) value;
              ap.writeFields(w);
              break;
          case 3:
              OptionalRecord2 om = (OptionalRecord2) value;
              om.encode(w);
              break;
          // Tag 4 carries NullValue, so only the index is written.
          case 4:
              break;
          case 5:
              ResultWithError e = (ResultWithError) value;
              e.encode(w);
              break;
          default:
              throw new IecElement();
          }
      }
  }

}
