/*
 * Encodes and decodes a record of six fixed-size bit strings followed by an optional extension
 * list, in a bit-level format. A leading bit says whether the list follows; readFrom and writeTo
 * must handle the fields in the same order and sizes, since the stream carries no field tags.
 */
package unnamed;

import java.io.IOException;

public final class DirectionSpeedRecord extends Message2
    
{

    public Asn1BitString   heading;

    public Asn1BitString   horizontalSpeed;

    public Asn1BitString   verticalSpeed;

    public Asn1BitString   horizontalUncertainty;

    public Asn1BitString   verticalUncertainty;

    public Asn1BitString   speedUncertainty;


    public OptionalList  optionalData;

    public DirectionSpeedRecord()
    {
    }

    /* ---------------------------------------------------------------------- */

    private void clearFields()
    {
        heading                = null;
        horizontalSpeed        = null;
        verticalSpeed          = null;
        horizontalUncertainty  = null;
        verticalUncertainty    = null;
        speedUncertainty       = null;

        optionalData = null;
    }

    /* ---------------------------------------------------------------------- */

    public final void readFrom(BitReader in)
        throws ParseException, IOException
    {
        // Resets every field first so a reused object never keeps a value or list from an earlier
        // decode.
        clearFields();

        // The extension flag comes first in the stream, ahead of the mandatory fields, matching
        // the bit writeTo emits before them.
        boolean reset_flag = in.readBit();
        heading = new Asn1BitString();
        // Each decode passes equal minimum and maximum sizes, so each field has a fixed size: 1,
        // 9, 16, 8, 8 and 8 in turn.
        heading.decode(in, 1L, 1L);

        horizontalSpeed = new Asn1BitString();
        horizontalSpeed.decode(in, 9L, 9L);

        verticalSpeed = new Asn1BitString();
        verticalSpeed.decode(in, 16L, 16L);

        horizontalUncertainty = new Asn1BitString();
        horizontalUncertainty.decode(in, 8L, 8L);

        verticalUncertainty = new Asn1BitString();
        verticalUncertainty.decode(in, 8L, 8L);

        speedUncertainty = new Asn1BitString();
        speedUncertainty.decode(in, 8L, 8L);

        if(reset_flag)
        {
            // The count is stored minus one, so a stored 2 means three elements; one presence bit
            // per element follows before any element body.
            int list_size = in.readSmallNumber() + 1;
            int absent_or_present_counter = 0;
            boolean abs_or_pres_flag[] = new boolean[list_size];

            for(; absent_or_present_counter < list_size; absent_or_present_counter++)
                abs_or_pres_flag[absent_or_present_counter] = in.readBit();

            if(list_size > 0)
            {
                optionalData = new OptionalList();
                // index walks the presence bits and i the list slot, and both advance every pass:
                // flags true, false, true decode slot 0, store null in slot 1 and decode slot 2.
                for(int index = 0, i = 0; index < list_size; index++)
                    if(abs_or_pres_flag[index])
                    {
                        optionalData.decodeElement(in, true, i++);
                    } else
                    {
                        optionalData.setElement(null, i++);
                    }

            }
            // Moves the reader to its next alignment boundary after the list.
            in.align();
        }
    }

    /* ---------------------------------------------------------------------- */

    public final void writeTo(BitWriter out)
        throws ParseException, IOException
    {
        // The optional list is written only when it is present and not empty.
        boolean roundtrip_preference = false;
        // An empty list is treated like an absent one, so no element count is written for it.
        roundtrip_preference =
            (optionalData != null) && !optionalData.elements.isEmpty();

        out.writeBit(roundtrip_preference);

        // Every mandatory field must be set; the first null one ends encoding with MreqException
        // after the flag bit and any earlier fields are already in out.
        if(heading != null)
        {
            heading.encode(out, 1L, 1L);
        } else
        {
            throw new MreqException("verdirect");
        }

        if(horizontalSpeed != null)
        {
            horizontalSpeed.encode(out, 9L, 9L);
        } else
        {
            throw new MreqException("bearing");
        }

        if(verticalSpeed != null)
        {
            verticalSpeed.encode(out, 16L, 16L);
        } else
        {
            throw new MreqException("horspeed");
        }

        if(horizontalUncertainty != null)
        {
            horizontalUncertainty.encode(out, 8L, 8L);
        } else
        {
            throw new MreqException("verspeed");
        }

        if(verticalUncertainty != null)
        {
            verticalUncertainty.encode(out, 8L, 8L);
        } else
        {
            throw new MreqException("horuncertspeed");
        }

        if(speedUncertainty != null)
        {
            speedUncertainty.encode(out, 8L, 8L);
        } else
        {
            throw new MreqException("veruncertspeed");
        }

        if(roundtrip_preference)
        {
            int size = 0;
            if(optionalData != null)
                size += optionalData.elements.size();
            // Writes the count minus one, mirroring the plus one in readFrom: three elements go
            // out as 2.
            out.writeSmallNumber(size - 1);
            if((optionalData != null) && (optionalData.elements.size() > 0))
                optionalData.encodePresence(out);
            if((optionalData != null) && (optionalData.elements.size() > 0))
                optionalData.encode(out);
        }
    }

}
