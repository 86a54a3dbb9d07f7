package unnamed;

import java.io.IOException;

/**
 * Sequence of nine required request flags, then optional extra data and an extension list.
 */
public final class AssistanceRequest extends Message2 {
	public BooleanMessage almanacRequest;
	public BooleanMessage utcModelRequest;
	public BooleanMessage ionosphericRequest;
	public BooleanMessage dgpsRequest;
	public BooleanMessage referenceLocationRequest;
	public BooleanMessage referenceTimeRequest;
	public BooleanMessage acquisitionRequest;
	public BooleanMessage realTimeRequest;
	public BooleanMessage navigationRequest;
	public Ephemeris navigationModelData;
	public OptionalList extensionList;

	public final void encode(BitWriter output) throws ParseException, IOException 
	{	
		// Extensions are written only when the list exists and its presence check returns false.
		boolean needExtend = (extensionList == null) || extensionList.elements.isEmpty() ? false : true;
		output.writeBit(needExtend);
		// The presence bit for navigationModelData comes before the fields themselves.
		output.writeBit(navigationModelData != null);
		// Field 1 of 10 (almanacRequest)	
		if (almanacRequest != null)	
		{
		    almanacRequest.encode(output);
		    // Field 2 of 10 (utcModelRequest)	
		    if (utcModelRequest != null)	
		    {
		        utcModelRequest.encode(output);
		        // Field 3 of 10 (ionosphericRequest)	
		        if (ionosphericRequest != null)	
		        {
		            ionosphericRequest.encode(output);
		            // Field 4 of 10 (dgpsRequest)	
		            if (dgpsRequest != null)	
		            {
		                dgpsRequest.encode(output);
		                // Field 5 of 10 (referenceLocationRequest)	
		                if (referenceLocationRequest != null)	
		                {
		                    referenceLocationRequest.encode(output);
		                    // Field 6 of 10 (referenceTimeRequest)	
		                    if (referenceTimeRequest != null)	
		                    {
		                        referenceTimeRequest.encode(output);
		                        // Field 7 of 10 (acquisitionRequest)	
		                        if (acquisitionRequest != null)	
		                        {
		                            acquisitionRequest.encode(output);
		                            // Field 8 of 10 (realTimeRequest)	
		                            if (realTimeRequest != null)	
		                            {
		                                realTimeRequest.encode(output);
		                                // Field 9 of 10 (navigationRequest)	
		                                if (navigationRequest != null)	
		                                {
		                                    navigationRequest.encode(output);
		                                    // Field 10 of 10 (navigationModelData)	
		                                    if (navigationModelData != null)	
		                                    {
		                                        navigationModelData.encode(output);
		                                    }
		                                    // Write extension mechanism (Length Determinant)	
		                                    if (needExtend)	
		                                    {
		                                        int length = 0;
		                                        
		                                        // Field 1 of 1 (extensionList)
		                                        length += (extensionList != null) ? extensionList.elements.size() : 0;		
		                                        
		                                        // Presence Index = SIZE - 1 (length as per specification, with length(OpenChoice / OpenSequence, SIZE = 0) = 0
		                                        length--;
		                                        
		                                        // Write length
		                                        output.writeSmallNumber(length);
		                                        
		                                        // Field 1 of 1 (extensionList)
		                                        if (extensionList != null && extensionList.elements.size() > 0)
		                                        {
		                                        	extensionList.encodePresence(output);
		                                        }
		                                        
		                                        if (extensionList != null && extensionList.elements.size() > 0)
		                                        {
		                                        	extensionList.encode(output);
		                                        }
		                                    }
		                                }
		                                else throw new MreqException("navigationModelRequested");
		                            }
		                            else throw new MreqException("realTimeIntegrityRequested");
		                        }
		                        else throw new MreqException("acquisitionAssistanceRequested");
		                    }
		                    else throw new MreqException("referenceTimeRequested");
		                }
		                else throw new MreqException("referenceLocationRequested");
		            }
		            else throw new MreqException("dgpsCorrectionsRequested");
		        }
		        else throw new MreqException("ionosphericModelRequested");
		    }
		    else throw new MreqException("utcModelRequested");
		}
		else throw new MreqException("almanacRequested");
	}
}
