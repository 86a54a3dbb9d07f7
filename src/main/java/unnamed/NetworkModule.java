/*
 * Runs a socket link to host:port on its own thread, splits incoming bytes into length-prefixed
 * frames and sends outgoing bytes in chunks. open stores the target and starts the thread. run
 * connects, polls the input stream, reassembles frames and hands each complete one to write.
 * sendBytes writes while the write timer runs, then starts the read timer and sets
 * awaitingResponse, which run clears when the first reply bytes arrive. A timeout closes the
 * matching stream and reports a code to the visitor, and disconnect stops both timers and closes
 * everything.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

public final class NetworkModule extends AbstractSerialCommunicator {
    /**
     * Set by openConnection and closed and cleared by disconnect.
     */
    private StreamConnection streamConnection;

    /** Size of the receive frame buffer */
    private static final int MAX_RPLY_BUF = 2*1024;

    /** Set while a reply to sent bytes is awaited */
    public boolean awaitingResponse;

    private String host;
    private int port;

    /**
     * writeTimer times writes with maxDelay, and readTimer times replies with maxReply.
     */
    public NetworkModule(MessageVisitor visitor, int maxReply, int maxDelay)
    {
	    // run sizes its frame buffer from bufferSize, so a whole frame, including its header, must
	    // fit in 2048 bytes.
	    super(visitor, "Network Module", MAX_RPLY_BUF);
        writeTimer = new TimerHandle("Network-Write-Timer", maxDelay, this);
        readTimer = new TimerHandle("Network-Read-Timer", maxReply, this);
        awaitingResponse = false;
    }

    /** Starts the network thread that connects to host:port */
    public final boolean open(String host, int port) {
		// open returns true before any connection attempt, so a failed connection is reported only
		// through visitor code 7, not through this return value.
		connected= false;
        this.host = host;
        this.port = port;
    	serialThread = new Thread(this);
        serialThread.start();

        return true;
    }

    private boolean openConnection(String host,int port) {
        try {
             TraceMidlet.trace("NM:Open Called ");
        	 // The third argument asks Connector to throw an exception when the connection times
        	 // out.
        	 streamConnection = (StreamConnection)Connector.open
        							("socket://"+ host+":"+port,Connector.READ_WRITE,true);
             TraceMidlet.trace("NM:Open Returned ");
             inputStream   = ((InputConnection)streamConnection).openDataInputStream();
             outputStream = ((OutputConnection)streamConnection).openDataOutputStream();

             return true;
        }
	    catch(IOException io)
	    {
            TraceMidlet.trace("NM:Error in Initiating Network Connection ");
            // A connection opened before a stream failed is closed again.
            try { if (streamConnection != null) streamConnection.close(); } catch(IOException e) {}
	        visitor.handleCodeMessage(7,
                                        "Failed to Open Network Connection");
	        return false;
	    }
        catch(SecurityException e) {
            TraceMidlet.trace("NM Failed because User denied");
            // A SecurityException here means the platform refused network permission.
            visitor.handleCodeMessage(7,"User denied access for network connection");
            return false;
        }
    }

    /** Network Disconnect */
    public final boolean disconnect() {
        /** Set the status to be successful */
        boolean status = true;
        // Both timers are stopped first so that neither timeout handler runs against streams that
        // are being closed.
        readTimer.stop();
        writeTimer.stop();

        // Now close the port
        try
        {
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
            if (streamConnection != null) streamConnection.close();
        }
        catch(Exception e)
        {
            TraceMidlet.trace("NM:Socket Exception : "+ e.toString() +" while Closing Network" );
            // A failed close still closes what follows it.
            try { if (outputStream != null) outputStream.close(); } catch(Exception e2) {}
            try { if (streamConnection != null) streamConnection.close(); } catch(Exception e2) {}
            status = false;
            visitor.handleCodeMessage(12,
                                           "Network Close Failed");
        }
        finally
        {
            // The fields are cleared even after a failure, so sendBytes then returns false and a
            // second disconnect has nothing to close.
            inputStream = null;
            outputStream = null;
            streamConnection = null;
        }

        TraceMidlet.trace("NM: Disconnected");
        return status;
    }

    public final void run() {
        byte[] rxbuf = new byte[bufferSize];
        byte[] rdbuf = new byte[256];
        int index=0;
        int rdlen = 0;
        int remaining=0;
        int numOfBytesRead;
        byte c;
        // connected is true from the start of the attempt. The failure branches below set it back
        // to false.
        connected= true;

        Thread.yield();
        TraceMidlet.trace("Connect to "+host+" : "+port+"");

        if(!openConnection(host, port)) {
            running = false;
            connected = false;
            TraceMidlet.trace("Network Failed ");
            visitor.busy = false;
         	visitor.closed = true;
         	return;
        } else if (visitor.closed) {
        	TraceMidlet.trace("Network Connected but Returing as Network Response Time expired ");
            // The late connection is closed, since the manager has already given it up.
            disconnect();
            connected = false;
            return;
        }
        TraceMidlet.trace("Network Started ");
     	running = true;
     	visitor.busy = true;
     	visitor.closed = true;

        // Read The Message Header
        receiveState = 10;
        // Now Run the Thread
     	rxbuf[index++] = -81;
        while(running) {
            try {
                // See How much of data available in Buffer
                if((numOfBytesRead = inputStream.available()) > 0) {
                    // The first bytes after a send count as the reply, so the reply timer is
                    // stopped here.
                    if(awaitingResponse) {
                        awaitingResponse = false;
                        readTimer.stop();
                    }
                    /** We have more data than available buffer size.
                     *  Lets adjust so that we do not exceeed the buffer size of receiving side
                     */
                    if(numOfBytesRead > 256) numOfBytesRead = 256;
                    // Read the data and proceed if valid data is read
                    if((rdlen = inputStream.read(rdbuf, 0, numOfBytesRead)) > 0)
                    {
                        for (int i=0;i<rdlen;i++) {
                            c = rdbuf[i];
                            // State 10 expects the high length byte, state 11 the low length byte,
                            // and state 12 the body bytes.
                            switch (receiveState) {
                                case 10:
                                    rxbuf[index++] = c;
                                    // The length is big-endian and includes the two length bytes
                                    // themselves. For example, bytes 0x00 0x0A give 10, which
                                    // leaves 8 body bytes.
                                    remaining = (c & 0xFF) << 8;
                                    receiveState = 11;
                                    break;
                                case 11:
                                    rxbuf[index++] = c;
                                    remaining += (c & 0xFF);
                                    /* Valid Message */
                                    if(remaining > 2 && remaining < rxbuf.length) {
                                        receiveState = 12;
                                        remaining -= 2;
                                    } else {
                                        // A length outside the accepted range drops the header,
                                        // and the next byte is taken as a new high length byte.
                                        receiveState = 10;
                                        index = 1;
                                    }
                                    break;
                                case 12:
                                    rxbuf[index++] = c;
                                    if (--remaining == 0) {
                                        // index counts the marker, the two length bytes and the
                                        // body, so a length of 10 delivers 11 bytes.
                                        write(rxbuf, index);
                                        receiveState = 10;
                                        index = 1;
                                    }
                                    break;
                            }
                        }
                    }
                }
                 // Yield to other Threads
                Thread.yield();

            } catch (Exception e) {
                // An exception also ends any wait for a reply, so its timer must not fire later.
                if(awaitingResponse) {
                    awaitingResponse = false;
                    readTimer.stop();
                }
                // If running was already cleared elsewhere, the exception only ends the loop, with
                // no report and no disconnect.
                if(running) {
                	TraceMidlet.trace("[NM]Comm RX Thread Exception: "+e.toString()+"index = "+index);
                	e.printStackTrace();
                	if(inputStream != null) {
                		visitor.handleCodeMessage(8,
                				                  "Network Communication Read Error");
                	}
                	disconnect();
                }
                running = false;
            }
        }
        // Reached whenever the loop ends, whether it was stopped or failed. The early returns
        // above skip this warning.
        visitor.handleWarning(8,"Network Task Closed");
        connected = false;
    	TraceMidlet.trace("NM:Exiting Network \n");
    }

    /** Send Bytes to the Network Port */
    public final boolean sendBytes(byte[] buf) {
	    // Nothing is written unless the link is open and the receive loop is running.
	    if(outputStream == null) return false;
        if(!running) return false;

        int offset = 0;
	    // The write timer runs while bytes are being written, and its task fires if writing stalls.
	    writeTimeoutTask = new PollingTask(writeTimer, this);
        writeTimer.task = writeTimeoutTask;
        writeTimer.start();

	    try {
	        while(offset < buf.length) {
                // Data goes out in chunks of at most 256 bytes with a flush after each one. For
                // example, 600 bytes are written as 256, 256 and 88.
                if((buf.length - offset) > 256) {
                   outputStream.write(buf,offset, 256);
                   offset += 256;
                }
                else {
                    outputStream.write(buf,offset,(buf.length - offset));
                    offset += (buf.length - offset);
                }
                outputStream.flush();
            }
        }
        catch (Exception ex)
        {
            writeTimer.stop();
            ex.printStackTrace();
            if(outputStream != null) {
                visitor.handleCodeMessage(9,
                                       "Error while sending bytes over Network Communication");
            }
            return false;
        }

        // wait for the reply
        writeTimer.stop();
        readTimeoutTask = new PayloadTask(readTimer, this);
        readTimer.task = readTimeoutTask;
        // awaitingResponse is set before the timer starts, so run can stop the timer as soon as
        // bytes arrive.
        awaitingResponse = true;
        readTimer.start();
        return true;
    }

	public final void handleWriteTimeOut() {
        try {
            /** Close Out put Stream */
            outputStream.close();
            // With outputStream null, later sendBytes calls return false without writing.
            outputStream = null;
        }
        catch(Exception e) {
            TraceMidlet.trace("NM: handleWriteTimeOut Exception");
        }
	    visitor.handleCodeMessage(11,
                                  "Network Write Time Out");
    }

    public final void handleReadTimeOut() {
        try {
            /** Close the input stream */
            inputStream.close();
            // run's next available() call then fails. Its exception handler skips the read-error
            // report because inputStream is null, disconnects and ends the loop.
            inputStream = null;
        }
        catch(Exception e) {
            TraceMidlet.trace("NM:  handleReadTimeOut Exception");
        }
	    visitor.handleCodeMessage(10,
                                  "Network Read Time Out");
    }
}
