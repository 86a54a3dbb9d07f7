/*
 * Runs a framed link over a serial port or Bluetooth serial connection. open builds the connection
 * URL and starts a reader thread, run decodes incoming bytes through a state machine and passes
 * each checked payload to write, and sendBytes writes outgoing bytes. A read timer and a write
 * timer guard the blocking I/O; their timeout handlers close and null the matching stream, which
 * makes the reader loop fail and end or the pending write fail. Failures are reported through the
 * visitor with numeric codes rather than thrown.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class SerialModule
  extends AbstractSerialCommunicator
{
  private StreamConnection connection;
  
  public SerialModule(MessageVisitor visitor, int readTimeout, int writeTimeout)
  {
    super(visitor, "SerialModule", 4096);
    this.writeTimer = new TimerHandle("Serial-Write-Timer", writeTimeout, this);
    this.readTimer = new TimerHandle("Serial-Read-Timer", readTimeout, this);
  }
  
  public final boolean open(String address, int baudRate)
  {
    // connected is set true by run on the reader thread, so a second open while that thread runs
    // returns true without a new connection.
    if (this.connected) {
      return true;
    }
    if (openConnection(address, baudRate))
    {
      this.running = true;
      this.serialThread = new Thread(this);
      this.serialThread.start();
      while (!this.running)
      {
        Thread.yield();
      }
      return true;
    }
    return false;
  }
  
  private boolean openConnection(String address, int baudRate)
  {
    try
    {
      // Addresses containing btspp are used as a full URL. Anything else is treated as a port name
      // and opened as comm with 8 data bits, one stop bit, no parity, blocking and no hardware
      // flow control.
      if (address.indexOf("btspp") > -1) {
        this.connection = ((StreamConnection)Connector.open(address));
      } else {
        this.connection = ((StreamConnection)Connector.open(new StringBuffer().append("comm:").append(address).append(";baudrate=").append(baudRate).append(";bitsperchar=8;stopbits=1;parity=none;blocking=on;autocts=off;autorts=off").toString()));
      }
      this.inputStream = this.connection.openDataInputStream();
      this.outputStream = this.connection.openDataOutputStream();
      return true;
    }
    catch (IOException e)
    {
      TraceMidlet.trace(new StringBuffer().append("SM: Failed to Connect -> ").append(e.toString()).toString());
      // A connection opened before a stream failed is closed again.
      try { if (this.connection != null) this.connection.close(); } catch (IOException e2) {}
      this.visitor.handleCodeMessage(1, new StringBuffer().append("Unable to do Serial Connection with SLC on").append(address).toString());
      return false;
    }
    catch (SecurityException e)
    {
      // A denied permission is reported with code 1 and the method returns false.
      TraceMidlet.trace("SM Failed because User denied");
      this.visitor.handleCodeMessage(1, new StringBuffer().append("User denied access on").append(address).toString());
    }
    return false;
  }
  
  /**
   * Closes the link: it stops both timers, closes the streams and the
   * connection, and returns false only if a close fails.
   */
  public final boolean disconnect()
  {
    boolean closed = true;
    this.readTimer.stop();
    this.writeTimer.stop();
    try
    {
      if (this.inputStream != null) {
        this.inputStream.close();
      }
      if (this.outputStream != null) {
        this.outputStream.close();
      }
      if (this.connection != null) {
        this.connection.close();
      }
    }
    catch (IOException e)
    {
      // A failed close still closes what follows it.
      try { if (this.outputStream != null) this.outputStream.close(); } catch (IOException e2) {}
      try { if (this.connection != null) this.connection.close(); } catch (IOException e2) {}
      closed = false;
      this.visitor.handleCodeMessage(6, "Unable to disconnect SLC serial connection");
    }
    finally
    {
      // The fields are nulled even after a failed close, so sendBytes afterwards returns false.
      this.inputStream = null;
      this.outputStream = null;
      this.connection = null;
    }
    TraceMidlet.trace("SM: Disconnected");
    return closed;
  }
  
  public final void run()
  {
    try
    {
      // The payload buffer must hold the longest accepted frame, 1016 bytes.
      byte[] message = new byte[this.bufferSize];
      byte[] chunk = new byte[256];
      int index = 0;
      int length = 0;
      int checksum = 0;
      boolean readTimerRunning = false;
      // connected and receiveState are set on this thread, so they become true and 1 only once the
      // thread runs.
      this.connected = true;
      this.receiveState = 1;
      while (this.running) {
        try
        {
          int available;
          // When nothing is waiting, the read timer is armed; reaching its timeout ends in
          // handleReadTimeOut().
          if ((available = this.inputStream.available()) == 0)
          {
            this.readTimeoutTask = new PayloadTask(this.readTimer, this);
            this.readTimer.task = this.readTimeoutTask;
            readTimerRunning = true;
            this.readTimer.start();
          }
          else
          {
            if (readTimerRunning)
            {
              this.readTimer.stop();
              readTimerRunning = false;
            }
            // Reads are capped at the 256-byte chunk; the rest stays in the stream for the next
            // pass.
            if (available > 256) {
              available = 256;
            }
            int read;
            if ((read = this.inputStream.read(chunk, 0, available)) > 0)
            {
              // Frame: A0 A2, two length bytes, payload, two checksum bytes, B0 B3
              for (int n = 0; n < read; n++)
              {
                byte b = chunk[n];
                // The state persists across chunks in receiveState, as do index and length, so a
                // frame split over several reads is reassembled.
                switch (this.receiveState)
                {
                case 1: 
                  // State 1 ignores every byte until the first start byte.
                  if (b == -96) {
                    this.receiveState = 2;
                  }
                  break;
                case 2: 
                  if (b == -94)
                  {
                    this.receiveState = 3;
                  }
                  else
                  {
                    index = 0;
                    this.receiveState = 1;
                    TraceMidlet.trace("[SM]Invalid Message : STATE_START2");
                  }
                  break;
                case 3: 
                  // Bytes are signed, so negatives get 256 added to read them as 0 to 255; for
                  // example, length bytes 0x01 and 0x02 give 258.
                  length = (b >= 0 ? b : 256 + b) << 8;
                  this.receiveState = 4;
                  break;
                case 4: 
                  length += (b >= 0 ? b : 256 + b);
                  // A zero length or one above 1016 drops the frame silently and waits for a new
                  // start.
                  if ((length > 0) && (length <= 1016))
                  {
                    this.receiveState = 5;
                  }
                  else
                  {
                    index = 0;
                    this.receiveState = 1;
                  }
                  break;
                case 5: 
                  message[index++] = b;
                  if (--length == 0) {
                    this.receiveState = 6;
                  }
                  break;
                case 6: 
                  checksum = (b >= 0 ? b : 256 + b) << 8;
                  this.receiveState = 7;
                  break;
                case 7: 
                  {
                    checksum += (b >= 0 ? b : 256 + b);
                    // The checksum covers only the payload bytes collected in state 5.
                    int calculated = NumberCodec.checksum(message, 0, index);
                    if (checksum == calculated)
                    {
                      this.receiveState = 8;
                    }
                    else
                    {
                      this.receiveState = 1;
                      index = 0;
                      TraceMidlet.trace(new StringBuffer().append("[SM] Invalid Checksum!\nmesg ").append(checksum).append("\n :calculated").append(calculated).toString());
                      this.visitor.handleCodeMessage(17, "Message with Invalid CheckSum in Serial Communication");
                    }
                    break;
                  }
                case 8: 
                  if (b == -80)
                  {
                    this.receiveState = 9;
                  }
                  else
                  {
                    index = 0;
                    this.receiveState = 1;
                    TraceMidlet.trace("Invalid Message : STATE_END1");
                  }
                  break;
                case 9: 
                  if (b == -77)
                  {
                    // The payload is passed on only after both end bytes match, with index giving
                    // its length.
                    write(message, index);
                    index = 0;
                    this.receiveState = 1;
                  }
                  else
                  {
                    index = 0;
                    this.receiveState = 1;
                    TraceMidlet.trace("Invalid Message : STATE_END2");
                  }
                  break;
                default: 
                  TraceMidlet.trace("Unknown state while decoding Serial Bytes");
                  break;
                }
              }
            }
            else
            {
              TraceMidlet.trace("Bytes to be Read is < 0");
            }
          }
          Thread.yield();
        }
        catch (Exception e)
        {
          if (readTimerRunning) {
            this.readTimer.stop();
          }
          // After a read timeout has closed and nulled the input stream, the next available call
          // fails here. The null check avoids a second error report on top of the code 4 already
          // sent.
          if (this.running)
          {
            TraceMidlet.trace(new StringBuffer().append("[SM]Comm RX Thread Exception: ").append(e.toString()).append("index = ").append(index).append("size =").append(length).toString());
            e.printStackTrace();
            if (this.inputStream != null) {
              this.visitor.handleCodeMessage(2, "Serial Communication Read Error");
            }
            disconnect();
          }
          // Clearing running ends the loop after this pass, whether or not the failure came during
          // a shutdown.
          this.running = false;
        }
      }
      // Reached only once running is false; connected drops so a later open can reconnect.
      this.visitor.handleWarning(7, "Closing Serial Connection");
      this.connected = false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final boolean sendBytes(byte[] bytes)
  {
    // Sending needs both an open output stream and a running reader thread.
    if (this.outputStream == null) {
      return false;
    }
    if (!this.running) {
      return false;
    }
    // The write timer is armed around the blocking write; if it fires, handleWriteTimeOut()
    // closes the output stream.
    this.writeTimeoutTask = new PollingTask(this.writeTimer, this);
    this.writeTimer.task = this.writeTimeoutTask;
    this.writeTimer.start();
    try
    {
      this.outputStream.write(bytes, 0, bytes.length);
      this.outputStream.flush();
      this.writeTimer.stop();
      return true;
    }
    catch (Exception e)
    {
      TraceMidlet.trace(new StringBuffer().append("[SM] Send Bytes").append(e.toString()).toString());
      this.writeTimer.stop();
      // A write timeout nulls the stream, so a failure it causes is not reported a second time as
      // code 3.
      if (this.outputStream != null) {
        this.visitor.handleCodeMessage(3, "Error while sending bytes over Serial Communication");
      }
    }
    return false;
  }
  
  public final void handleWriteTimeOut()
  {
    try
    {
      this.outputStream.close();
      this.outputStream = null;
    }
    catch (Exception e)
    {
      TraceMidlet.trace("SM: handleWriteTimeOut Exception");
    }
    // Code 5 is reported even if the close throws, and the stream field is then left as it was.
    this.visitor.handleCodeMessage(5, "Serial Write Time Out");
  }
  
  public final void handleReadTimeOut()
  {
    try
    {
      this.inputStream.close();
      this.inputStream = null;
    }
    catch (Exception e)
    {
      TraceMidlet.trace("SM:  handleReadTimeOut Exception");
    }
    // The nulled input stream makes the reader loop's next available call fail, which stops the
    // loop and disconnects.
    this.visitor.handleCodeMessage(4, "Serial Read Time Out");
  }
}
