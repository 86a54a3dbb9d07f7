/*
 * Encodes and decodes a record of three optional parts (a position report, an enumerated status
 * and a fixed-size bit string) plus an optional extension list. Four presence bits lead the
 * record, in the order list, position, status code, ver, and each body follows only when its bit
 * is set, with the list last.
 */
package unnamed;

import java.io.IOException;

public final class SupplementalRecord extends Message2
{

   public PositionReport   position;

   public Enum19Element     statusCode;

   public Asn1BitString    ver;

   public OptionalList     extensionData;

   public SupplementalRecord()
    {
    }

   private void clearFields()
    {
        position   = null;
        statusCode  = null;
        ver   = null;
        extensionData = null;
    }

/* ---------------------------------------------------------------------- */

    public final void readFrom(BitReader in)
    throws ParseException, IOException
    {
        clearFields();

        // All four flags are read before any body, matching the four bits writeTo emits first.
        boolean reset_flag          = in.readBit();
        boolean headerFieldFlag     = in.readBit();
        boolean sensorRecordFlag    = in.readBit();
        boolean statusFieldFlag     = in.readBit();


        if ( headerFieldFlag == true )
        {
            position = new PositionReport();
            position.decode(in);
        }
         else
        {
            position = null;
        }

        if ( sensorRecordFlag == true )
        {
            statusCode = new Enum19Element();
            statusCode.readFrom(in);
        }
         else
        {
            statusCode = null;
        }

        if ( statusFieldFlag == true )
        {
            ver = new Asn1BitString();
            // Equal minimum and maximum give ver a fixed size of 64, the same as in writeTo.
            ver.decode( in,64L,64L );
        }
         else
        {
            ver = null;
        }

        if ( reset_flag == true )
        {
            // The count is stored minus one, then one presence bit per element comes before the
            // present element bodies.
            int list_size    = in.readSmallNumber() + 1;
            int counter      = 0;
            boolean abs_or_pres_flag[] = new boolean[list_size];

            for ( ;counter < list_size; counter++ )
            {
                abs_or_pres_flag[counter] = in.readBit();
            }

            if ( list_size > 0 )
            {
                extensionData    = new OptionalList();
                // index and i advance together; an absent flag stores null in that slot instead of
                // decoding.
                for ( int index = 0, i = 0; index < list_size; index++)
                {
                    if ( abs_or_pres_flag[index] )
                        extensionData.decodeElement(in, true, i++);
                     else
                        extensionData.setElement(null, i++);
                }

            }
            in.align();
        }
    }


    public final void writeTo(BitWriter out)
    throws ParseException, IOException
    {
        // The extension list is written only when it is present and not empty.
        boolean roundtrip_preference = (extensionData != null)?
                                    !extensionData.elements.isEmpty() : false;

        // No part is mandatory, so a null only clears its presence bit: with only ver set the
        // header is 0, 0, 0, 1, followed by ver alone.
        out.writeBit(roundtrip_preference);
        out.writeBit(position != null);
        out.writeBit(statusCode != null);
        out.writeBit(ver != null);

        if ( position != null )
        {
            position.encode( out );
        }

        if ( statusCode != null )
        {
            statusCode.writeTo( out );
        }

        if ( ver != null )
        {
            ver.encode( out, 64L, 64L );
        }


        if ( roundtrip_preference )
        {
            int size = 0;
            if ( extensionData != null )
                size += extensionData.elements.size();
            // Three elements are written as 2, matching the plus one on read.
            out.writeSmallNumber( size - 1 );



            if ( extensionData != null && extensionData.elements.size() > 0)
                extensionData.encodePresence( out );

            if ( extensionData != null && extensionData.elements.size() > 0)
                extensionData.encode( out );
        }

    }
}
