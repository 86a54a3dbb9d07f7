/*
 * Carries a raw positioning payload as octets. It is built either from given bytes, which are
 * wrapped in a choice inside a payload record, or from a received message. getContent hands back a
 * copy of the bytes.
 */
package unnamed;

public final class RawContentMessage
extends AbstractMessage
{
    private PositionPayload contentInfo;
    
    
    public byte[] getContent ()
    {
        if (this.contentInfo == null)
        {
            return null;
        }
        if (this.contentInfo.posPayload == null)
        {
            return null;
        }
        // Only tag 3 is read as octets. Any other tag, a missing payload or a missing record gives
        // null.
        if (this.contentInfo.posPayload.tag == 3)
        {
            OctetString content = (OctetString)this.contentInfo.posPayload.value;
            byte[] contentOut;
            try
            {
                // If reading the length throws, null is returned instead of a partial array.
                contentOut = new byte [content.getLength()];
            }
            catch (Exception e)
            {
                return null;
            }
            for (int i = 0; i < contentOut.length; i++)
            {
                contentOut [i] = content.bytes [i];
            }
            return contentOut;
        }
        else
        {
            return null;
        }
    }
    
    
    private void setContent (byte[] content)
    {
        this.contentInfo.posPayload = new Choice ();
        this.contentInfo.posPayload.setIndexedValue (new OctetString (content));
    }
    
    
    public RawContentMessage
      (int sessionId
     , String clientId
     , SessionMessage slpSession
     , byte[] content
      )
    {
        super (sessionId, clientId, slpSession);
        super.messageId = 0x04;
        this.contentInfo = new PositionPayload ();
        // contentInfo must already exist here, because setContent writes into its posPayload
        // field.
        this.setContent(content);
        this.body.message.setPositionPayload (this.contentInfo);
    }
    
    
    public RawContentMessage (Message3 wire)
    {
        super ();
        this.body = wire;
        // The message value must be a PositionPayload, or the cast throws ClassCastException.
        this.contentInfo = (PositionPayload) this.body.message.value;
        super.messageId = 0x04;
    }
    
    
}
