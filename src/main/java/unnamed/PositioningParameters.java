/*
 * Writes positioning parameters at bit level: an extension flag, then the technology, the
 * preferred method and the protocol in that order, then any extension elements. Each of the three
 * fields is required, and a missing one throws MreqException with its name.
 */
package unnamed;

import java.io.IOException;

/**
 * Positioning parameters.
 */
public final class PositioningParameters
extends Message2
{
  public LocationAssistance posTechnology;
  public TwoBitChoice prefMethod;
  public PosProtocol posProtocol;
  public OptionalList extensionBits;

  public final void encode(final BitWriter _writer) throws ParseException, IOException
  {
    boolean optionalExtensionMark;
    if ((extensionBits != null) && (!extensionBits.elements.isEmpty())) {
      optionalExtensionMark = true;
    } else {
      optionalExtensionMark = false;
    }
    // The flag goes out before the fields are checked, so a missing field leaves this bit already
    // written.
    _writer.writeBit(optionalExtensionMark);
    if (posTechnology != null)
    {
      posTechnology.encode(_writer);
      if (prefMethod != null)
      {
        prefMethod.encode(_writer);
        if (posProtocol != null)
        {
          posProtocol.encode(_writer);
          if (optionalExtensionMark)
          {
            int optionalLength = 0;
            if (extensionBits != null) {
              optionalLength += extensionBits.elements.size();
            }
            // The count is sent minus one. One element writes 0.
            _writer.writeSmallNumber(optionalLength - 1);
            if ((extensionBits != null) && (extensionBits.elements.size() > 0)) {
              extensionBits.encodePresence(_writer);
            }
            if ((extensionBits != null) && (extensionBits.elements.size() > 0)) {
              extensionBits.encode(_writer);
            }
          }
        }
        else
        {
          throw new MreqException("posProtocol");
        }
      }
      else
      {
        throw new MreqException("prefMethod");
      }
    }
    else
    {
      throw new MreqException("posTechnology");
    }
  }
}
