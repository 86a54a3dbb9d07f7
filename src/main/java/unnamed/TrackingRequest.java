package unnamed;

public final class TrackingRequest extends AbstractMessage

{

	// Constructors
	public TrackingRequest(Message3 trackRequest)
	{

		// trackRequest forms the body of the tracking request.

		body = trackRequest;

		// Type code 2 marks a tracking request.
		messageId = 2;

	}



}
