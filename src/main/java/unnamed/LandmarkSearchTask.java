package unnamed;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;
import com.pelmerel.microedition.location.services.ProviderInfo;
import com.pelmerel.microedition.location.services.ServiceException;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

// Looks up landmarks for a location through the provider's network service
public final class LandmarkSearchTask implements NetworkRequestListener, CommandListener, ServiceResetListener
{
	public LandmarkSearchTask(Coordinates coordinates,
							  boolean allowSelection,
							  ServiceListener2 listener,
							  ProviderInfo providerInfo)
	{
		this.allowSelection = allowSelection;
		this.coordinates = coordinates;
		this.listener = listener;
		this.providerInfo = providerInfo;
	}

	/**
	 * Blocks the calling thread on the network wait and possibly on the user's choice, so it must
	 * not run on the UI thread.
	 */
	public final void run()
	{
		int providerId;

		if (coordinates != null)
		{
			request = new PendingRequest();

			// Here is where the URL is set from the provider info.
			request.url = (String) providerInfo.getProperty("com.pelmerel.studio.sp.url");
			request.listener = this;

			try
			{
				providerId = ((Integer)providerInfo.getProperty("com.pelmerel.studio.sp.id")).intValue();
				request.payload = StudioMessageCodec.encodeCoordinatesRequest(coordinates, providerId);
				RequestQueue.getInstance().enqueue(request);

				// woken either when the response arrives or when the task is cancelled
				synchronized (request)
				{
					try
					{
						// Waits until the response has set the status or a reset has cancelled
						// the task. An interrupt continues the run, so the result is checked
						// against cancelled and the response code.
						while (request.responseCode == 0 && !cancelled)
						{
							request.wait();
						}
					}
					catch (InterruptedException ie)
					{
					}
				}

				if (!cancelled)
				{
					if (request.responseCode == 200) // HTTP response OK
					{
						// parse response
						landmarks = StudioMessageCodec.decodeLandmarks(request.response);

						// check for disambiguation
						if ((landmarks.size() > 1) && allowSelection)
						{
							display = SystemConfiguration.display;
							if (display != null)
							{
								Displayable current = display.getCurrent();
								showChoices(landmarks);

								synchronized (this)
								{
									try
									{
										// The UI thread wakes this in commandAction once the user
										// presses OK. Cancellation alone does not notify this
										// monitor.
										wait();
									}
									catch (InterruptedException ie)
									{
									}
								}

								// restore the original screen
								display.setCurrent(current);
							}
						}

						if (!cancelled && listener != null)
						{
							// return the landmarks found to the listener
							listener.notifyServiceCompleted(this, landmarks.elements());
						}
					}
					else
					// an HTTP error happened
					{
						if (!cancelled && listener != null)
						{
							listener.notifyServiceError(this, "Network error. HTTP response code:" + request.responseCode);
						}
					}
				}
			}
			catch (Exception ex)
			{
				if (!cancelled && listener != null)
				{
					listener.notifyServiceError(this, ex.toString());
				}
			}
		}
	}

	// show a disambiguation dialog to choose one location among several ones
	private void showChoices(Vector landmarks) throws ServiceException
	{
		if (display != null)
		{
			list = new List("Please choose", Choice.EXCLUSIVE);
			for (int i = 0; i < landmarks.size(); i++)
			{
				Landmark lm = (Landmark) landmarks.elementAt(i);
				list.append(lm.getAddressInfo().toString(), null);
			}
			list.addCommand(new Command("OK", Command.OK, 1));
			list.setCommandListener(this);
			display.setCurrent(list);
		}
		else
		{
			throw new ServiceException();
		}
	}

	// called by the RequestQueue when an answer to the landmark query has been received
	public final void networkRequestCompleted(PendingRequest req)
	{
		// Notifies the stored request rather than req, so this assumes the dispatcher calls back
		// for the one request it was given.
		synchronized (request)
		{
			request.notify();
		}
	}

	// choice selected for the disambiguation dialog
	public final void commandAction(Command c, Displayable d)
	{
		if (c.getCommandType() == Command.OK)
		{
			int selectedIndex = list.getSelectedIndex();
			Vector selectedItem = new Vector();
			selectedItem.addElement(landmarks.elementAt(selectedIndex));
			landmarks = selectedItem;
		}
		synchronized (this)
		{
			notify();
		}
	}

	// cancellation request
	public final void notifyServiceReset()
	{
		// Setting this first keeps a woken run() from reporting to the listener.
		cancelled = true;

		if (request != null)
		{
			RequestQueue.getInstance().cancelRequest(request);
		}

		if (request != null)
		{
			synchronized (request)
			{
				request.notify();
			}
		}
	}

	private Coordinates coordinates;
	private PendingRequest request;		// pending network request
	private List list;
	private boolean allowSelection;
	private Vector landmarks;
	private ProviderInfo providerInfo;
	private Display display;
	private ServiceListener2 listener;
	private boolean cancelled;
}
