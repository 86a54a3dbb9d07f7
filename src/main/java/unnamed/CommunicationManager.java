package unnamed;

import java.util.Vector;

public final class CommunicationManager
{
	/**
	 *  Initialize and allocate resources required to communicate with
	 *  the sensor.
	 */
	public CommunicationManager(
			MessageVisitor listener,
			AbstractSerialCommunicator primaryChannel,
			AbstractSerialCommunicator secondaryChannel,
			MessageDecoder dataDecoder)
	{
		this.owner = listener;

		// Connection parameters, set through configure().
		portName = null;
		baudRate = 0;
		serverAddress = null;
		serverPort = 0;

		//  Initialize help classes.
		decoder      = dataDecoder;
		queue        = new Vector();
		lock         = new Object();

		// Both channels call back into this manager, so incoming traffic from either channel lands
		// in the same queue.
		primaryChannel.setListener(this);
		secondaryChannel.setListener(this);

		this.primaryChannel = primaryChannel;
		this.secondaryChannel      = secondaryChannel;
	}

	public final void configure(String portName, int baudRate, String serverAddress, int serverPort)
	{
		this.portName = portName;
		this.baudRate = baudRate;
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
	}

	private void clearQueue()
	{
		queue.removeAllElements();
	}

	/**
	 *  Get the next message.
	 */
	public final NumberCodec nextMessage()
	{
		// Waits up to 100 ms for data and returns null when nothing arrives.
		NumberCodec nextMessage = null;

		if (queue.isEmpty())
		{
			try
			{
				synchronized (lock)
				{
					lock.wait(100);
				}
			}
			catch (InterruptedException ie)
			{
				TraceMidlet.trace("Wait in GetNextMessage interrupted");
			}
		}

		// If there is no data in the incoming queue.
		if (queue.isEmpty())
		{
			return null;
		}
		else
		{
			try
			{
				// The queue is read outside the lock. Vector calls are synchronized on their own,
				// but this check-then-take pair is not atomic.
				nextMessage = (NumberCodec) (queue.elementAt(0));
				queue.removeElementAt(0);
			}
			catch (ArrayIndexOutOfBoundsException ae)
			{
				/* Should never happen */
				TraceMidlet.trace("****FATAL ERROR. Check Logic******");
			}
		}

		return nextMessage;
	}

	public final void onMessageReceived(byte[] messageBytes, int length)
	{
		synchronized (lock)
		{
			NumberCodec message = null;

			try
			{
				// A message that fails to decode is logged and dropped.
				message = decoder.decode(messageBytes, length);
			}
			catch (DecodeException2 e)
			{
				TraceMidlet.trace("Decoding of message failed");
				return;
			}

			// Channel -35 (0xDD, NMEA) messages go straight to the owner and are never queued. The
			// owner is activated first if it is not active.
			if (message.channel == -35)
			{
				if (!owner.active)
				{
					owner.setActive(true);
				}
				owner.handleText(((ChannelMessage) message).getPayload());
				return;
			}

			queue.addElement(message);

			// Wakes a nextMessage() that is waiting on the lock.
			lock.notify();
		}
	}

	/**
	 *  Send a message out to the Sensor.
	 */
	public final boolean send(NumberCodec message)
	{
		// Channels -86 and -81 go out on the secondary channel. -52, -35, -18, 1 and 2 go out on the
		// primary. Any other channel is logged and false is returned.
		switch (message.channel)
		{
		case -86:
			return secondaryChannel.sendMessage(message);

		case -81:
			return secondaryChannel.sendMessage(message);

		case -52:
			return primaryChannel.sendMessage(message);

		case -35:
			return primaryChannel.sendMessage(message);

		case -18:
			return primaryChannel.sendMessage(message);

		case 1:
			return primaryChannel.sendMessage(message);
			
		case 2:
			return primaryChannel.sendMessage(message);
		}

		TraceMidlet.trace(
			   "CommunicationManager.sendMessage: Invalid Logic Channel: " + message.channel);
		return false;
	}

	/**
	 *  Open connection to sensor.
	 */
	public final boolean open()
	{
		// Any messages left from an earlier session are dropped before reconnecting.
		clearQueue();

		if (!primaryChannel.open(portName, baudRate))
		{
			return false;
		}
		
		return true;
	}

	/**
	 *  Closes existing connection and releases resources we
	 *  no longer need.
	 */
	public final boolean shutdown()
	{
		if (primaryChannel.running)
		{
			primaryChannel.stop();
		}
		
		if (secondaryChannel.running)
		{
			secondaryChannel.stop();
		}

		// connected is never set in this class, so this wake-up does not happen.
		if (connected)
		{
			synchronized (lock)
			{
				lock.notifyAll();
			}
		}

		return true;
	}

	/**
	 *  @return true if connect to server.
	 */
	public final boolean connectSecondary()
	{
		if (!secondaryChannel.open(serverAddress, serverPort))
		{
			return false;
		}

		return true;
	}

	public final void disconnectSecondary()
	{
		if (secondaryChannel.running)
		{
			secondaryChannel.stop();
		}
	}

	public final boolean isSecondaryOpen()
	{
		return secondaryChannel.running;
	}
	
	private AbstractSerialCommunicator primaryChannel;
	private AbstractSerialCommunicator secondaryChannel;

	// Help classes.
	private MessageVisitor owner;
	private MessageDecoder     decoder;
	private Vector               queue;
	private Object               lock;
	private boolean           connected;

	private String                 serverAddress;
	private String                 portName;
	private int                    baudRate;
	private int                 serverPort;
}
