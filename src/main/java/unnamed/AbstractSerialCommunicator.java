/*
 * Base for serial links that run on their own thread: subclasses open, disconnect and send raw
 * bytes, while this class turns outgoing messages into bytes, passes received buffers to a
 * CommunicationManager listener and shuts the link down. The running flag gates sending and is
 * cleared by stop, which then disconnects and waits for serialThread to end.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractSerialCommunicator implements Runnable
{
	// Constructor
	public AbstractSerialCommunicator(
			MessageVisitor visitor, 
			String name, 
			int bufferSize)
	{
		// initialize state of serial Communicator
		connected = false;
		this.bufferSize = bufferSize;

		// save reference to the MessageVisitor
		// so errors can be reported back to it.
		this.visitor = visitor;
	}

	// Subclasses must implement these abstract methods
	abstract public boolean open(String port, int baudRate);
	abstract public boolean disconnect();
	abstract public void handleWriteTimeOut();
	abstract public void handleReadTimeOut();

	// Sends raw bytes
	abstract public boolean sendBytes(byte[] bytes);

	/**
	 * Delivers a received buffer to the listener; returns false if no listener was set or the
	 * callback throws NullPointerException.
	 */
	public final boolean write(byte[] buffer, int length)
	{
		try
		{
			listener.onMessageReceived(buffer, length);
		}
		catch(NullPointerException npe)
		{
			return false;
		}
		return true;

	}

	final public void setListener(CommunicationManager listener)
	{
		if(listener != null)
			this.listener = listener;
	}

	/**
	 * running is cleared before disconnecting, so a concurrent sendMessage is refused while the
	 * link closes; the join then blocks until serialThread ends.
	 */
	final public boolean stop()
	{
		boolean stopped = true;
		running = false;

		disconnect();

		try
		{
			serialThread.join();
		}
		catch(InterruptedException ie)
		{
			visitor.handleCodeMessage(
					16, 
					"InterruptedException while waiting for Serial Thread to Close");
			stopped = false;
		}
		return stopped;
	}

	private CommunicationManager listener = null;

	public final synchronized boolean sendMessage(NumberCodec message)
	{

		if( !running )
		{
			// We shouldn't be here.
			TraceMidlet.trace("Send Message called when CommunicationManager is not running");
			return false;
		} 

		return sendBytes( message.toBytes() );

	}

	abstract public void run();

	public boolean running = false;

	public TimerHandle readTimer;

	public PollingTask writeTimeoutTask;

	public TimerHandle writeTimer;

	public MessageVisitor visitor;

	public boolean connected = false;

	public int bufferSize;	

	public Thread serialThread;

	public PayloadTask readTimeoutTask;

	// Input and Output streams
	public InputStream inputStream;
	public OutputStream outputStream;

	public byte receiveState;
}
