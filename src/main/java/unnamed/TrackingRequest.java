package unnamed;

public final class TrackingRequest extends AbstractMessage

{

	// Constructors
	public TrackingRequest(TrackRequestBody trackRequest)
	{

		// trackRequest forms the body of the tracking request.

		body = trackRequest;

		// Type code 2 marks a tracking request.
		messageType = 2;

	}



}
