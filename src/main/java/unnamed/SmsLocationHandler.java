/*
 * Sends location requests and locations over SMS and passes received locations to registered
 * listeners. Requests go as text messages to port 16500. Locations go as binary messages to port
 * 16501 and carry latitude and longitude scaled by 100000, a timestamp and a text. Each send runs
 * on its own thread. addListener starts one receiver thread on port 16501 and waits on lock until
 * that thread reports whether its connection opened, and removeListener stops it once no listeners
 * remain.
 */
package unnamed;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.peerlocation.MSID;
import com.pelmerel.microedition.location.peerlocation.MSIDLocationListener;
import com.pelmerel.microedition.location.services.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * This is a utility that sends and receives location via SMS messages.
 *
 */

public final class SmsLocationHandler {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static SmsLocationHandler instance;

    /**
     * Read by the receiver thread while addListener and removeListener change it.
     */
    private Vector listeners = new Vector();
    private Thread receiverThread = null;
    // Both are read by the receiver thread's loop and changed from other threads.
    private volatile MessageConnection receiveConnection = null;
    private volatile boolean listening = false;
    /**
     * Monitor for the start-up handshake between addListener and the receiver thread.
     */
    private Object lock = new Object();

    private SmsLocationHandler() {
        LogScreen.getInstance().log(0, "SMSHandler getting instance.");
    }

    public static SmsLocationHandler getInstance() {
        if (instance == null) {
            instance = new SmsLocationHandler();
        }
        return instance;
    }

    /**
     * This method sends the loc request to a remote device
     *
     */

    public final void sendLocationRequest(final MSID msid, final String text, final boolean showMessages)
    {
        // The send runs on a separate thread, so the caller returns at once and learns the outcome
        // only through alerts and the log.
        Thread thread = new Thread() {
            public void run() {
                MessageConnection smsConn = null;
                try {
                    /* Now open the connection and send the message */

                    StringBuffer sb = new StringBuffer();
                    sb.append("sms://").append(msid.getId()).append(":").append("16500");
                    smsConn = (MessageConnection)Connector.open(sb.toString(), Connector.WRITE, true);

                    TextMessage txtmessage = (TextMessage)smsConn.newMessage(MessageConnection.TEXT_MESSAGE);

                    if (text != null) {
                        txtmessage.setPayloadText(text);
                    } else {
                        // A null text is sent as an empty payload.
                        txtmessage.setPayloadText("");
                    }
                    smsConn.send(txtmessage);

                    LogScreen.getInstance().log(1, "LocReq sent to " + msid.getId());

                    if (showMessages == true) {
                        UiUtils.showAlert("SMS sent.", 2000, null, com.pelmerel.microedition.location.extensions.SystemConfiguration.display);
                    }

                } catch(IOException ioe) {
                    if (showMessages == true) {
                        UiUtils.showAlert("Sorry, sending SMS failed.", 2000, null, com.pelmerel.microedition.location.extensions.SystemConfiguration.display);
                    }

                } catch(Exception e) {
                    if (showMessages == true) {
			// Any exception other than IOException, such as a SecurityException when permission is
			// refused, is shown as a cancel.
			UiUtils.showAlert("Cancelled by user.", 2000, null, com.pelmerel.microedition.location.extensions.SystemConfiguration.display);
		    }

                } finally {
                    // The connection is closed whether or not the send worked.
                    if (smsConn != null) {
                        try {
                            smsConn.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        };

        thread.start();
    }

    public final void sendLocation(final MSID msid,
                                   final Coordinates coord,
                                   final long timestamp,
                                   final String text,
                                   final boolean showMessage) {

        // Arguments are checked on the caller's thread, so bad input throws at once instead of
        // failing inside the send thread.
        if (msid == null || coord == null) {
            throw new IllegalArgumentException();
        }

        Thread thread = new Thread() {
            public void run() {
                MessageConnection smsConn = null;
                try {
                    /* Now open the connection and send the message */

                    String url = "sms://" + msid.getId() + ":" + "16501";

                    LogScreen.getInstance().log(0, url);

                    smsConn = (MessageConnection)Connector.open(url, Connector.WRITE, true);

                    LogScreen.getInstance().log(0, "Connection opened.");
                    BinaryMessage msg = (BinaryMessage) smsConn.newMessage(MessageConnection.BINARY_MESSAGE);
                    LogScreen.getInstance().log(0, "Got a BinaryMessage instance.");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);        // wrap the stream

                    /* Format for this message is: latitude,longitude,timestamp,text */
                    int latitude = (int)(coord.getLatitude() * 100000);
                    // Scaling keeps five decimal places and truncates toward zero. For example,
                    // 51.5 becomes 5150000 and -0.123456 becomes -12345.
                    int longitude = (int)(coord.getLongitude() * 100000);

                    // The payload is a 4-byte latitude, a 4-byte longitude, an 8-byte timestamp
                    // and a length-prefixed UTF string, in the order the receiver reads them.
                    dos.writeInt(latitude);
                    dos.writeInt(longitude);
                    dos.writeLong(timestamp);
                    if (text != null) {
                        dos.writeUTF(text);
                    } else {
                        // An empty string is still written, so the receiver's readUTF always finds
                        // a length prefix.
                        dos.writeUTF("");
                    }

                    LogScreen.getInstance().log(0, "Setting payload");
                    msg.setPayloadData(baos.toByteArray());       // wrap the buffer

                    LogScreen.getInstance().log(0, "Sending location... ");
                    smsConn.send(msg);

                    LogScreen.getInstance().log(1, "Loc sent to " + msid.getId());

                    if (showMessage == true) {
                        UiUtils.showAlert("SMS sent.", 2000, null, com.pelmerel.microedition.location.extensions.SystemConfiguration.display);
                    }

                } catch(Exception e) {
                    if (showMessage == true) {
                        UiUtils.showAlert("Sorry, cannot send the location right now.", 2000, null, com.pelmerel.microedition.location.extensions.SystemConfiguration.display);
                    }
                    LogScreen.getInstance().log(1, "SMS error " + e);
                } finally {
                    if (smsConn != null) {
                        try {
                            smsConn.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        };

        thread.start();
    }

    /**
     * This method adds a listener
     *
     * @param aListener - a MSIDLocationListener object
     */

    public final void addListener(MSIDLocationListener aListener) throws ServiceException {
        // Only the first listener starts the receiver. Later calls only add to the vector.
        if (receiverThread == null)
        {
            /* Create the receiver thread. */
            receiverThread = new Thread() {
                    public void run() {

                    MessageConnection smsConn = null;
                    Message msg;

                    /* Listen for incoming messages */
                    String receiveUrl = "sms://:16501";

                    try {

                        smsConn = (MessageConnection)Connector.open(receiveUrl, Connector.READ_WRITE, true);
                        // The connection is stored so that removeListener can close it and the
                        // loop can tell whether it is still the current one.
                        receiveConnection = smsConn;
                        /* Set the indicator for listening status to true */
                        listening = true;

                        synchronized (lock) {
                            // Wakes addListener, which is blocked in lock.wait.
                            lock.notify();
                        }

                        LogScreen.getInstance().log(1, "Req channel opened." + receiveUrl);
                    } catch (IOException ioe) {
                        // The failure branches also notify, so addListener does not wait forever.
                        listening = false;

                        synchronized (lock) {
                            lock.notify();
                        }

                        LogScreen.getInstance().log(1, "Connector.open failed." + ioe);
                    } catch (Exception e) {
                        listening = false;

                        synchronized (lock) {
                            lock.notify();
                        }

                        LogScreen.getInstance().log(1, "Connector.open failed." + e);
                    }

                    /*
                     * Wait for 1 sec.
                     */
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ignore) {
                    }

                    /*
                     * Loop on the status flag, "listening", and on this thread's connection being
                     * the open one, so that removeListener can stop the thread.
                     */
                    while (listening == true && receiveConnection == smsConn) {
                        try {
                            LogScreen.getInstance().log(1, "Waiting for incoming msg....");
                            // Closing the connection from removeListener makes this call throw.
                            // The exception is caught below, and the loop condition then fails.
                            msg = smsConn.receive();      // should be blocking call

                            LogScreen.getInstance().log(0, "Got message.");
                            if (msg != null && msg instanceof BinaryMessage) {

                                LogScreen.getInstance().log(0, "= binaryMessage");

                                /* Incoming location. Parse it accordingly */
                                BinaryMessage binMsg = (BinaryMessage)msg;

                                /* We make a byte array inputstream from the payload. Then parse the data using DataInputStream */
                                ByteArrayInputStream bais = new ByteArrayInputStream(binMsg.getPayloadData());
                                DataInputStream is = new DataInputStream(bais);

                                /* Format for this message is: latitude,longitude,timestamp,text */
                                int latitude = is.readInt();
                                int longitude = is.readInt();

                                // Reverses the sender's scaling, so 5150000 becomes 51.5.
                                double latitudeDouble = ((double)latitude / 100000);
                                double longitudeDouble = ((double)longitude / 100000);
                                long timestamp = is.readLong();
                                String text = is.readUTF();       // text is represented with a UTF-8 character set

                                /* Retrieve the address in the received message */
                                String address = msg.getAddress();
                                if (address.startsWith("sms://"))
                                {
                                    address = address.substring("sms://".length());
                                }

                                int end = address.indexOf(':');
                                if (end > -1) {
                                    address = address.substring(0, end);
                                }

                                LogScreen.getInstance().log(1, "Loc recv from " + address + " La:" + latitudeDouble + " Lo:" + longitudeDouble);

                                /* Create a MSID with the address */
                                MSID msid = new MSID(0, address);
                                // The payload carries no altitude, so 0 is used.
                                Coordinates coords = new Coordinates(latitudeDouble, longitudeDouble, 0.0f);

                                /* Iterate over the listeners and notify each */
                                for (int i = 0; i < listeners.size(); i++) {
                                    MSIDLocationListener aListener = (MSIDLocationListener) listeners.elementAt(i);
                                    // Listeners run on the receiver thread. An exception from one
                                    // is caught by the handler below and skips the remaining
                                    // listeners for this message.
                                    aListener.handleMSIDLocation(msid, coords, timestamp, text);
                                    LogScreen.getInstance().log(0, "Listener notified.");
                                }
                            } else {
                                LogScreen.getInstance().log(0, "!= binaryMessage");
                            }
                        } catch(Exception ex) {
                            // Any failure, including a payload too short to parse, is logged and
                            // the loop keeps receiving.
                            LogScreen.getInstance().log(0, "SMSMessageHandler " + ex);
                        }
                    }
                }
            };

            /*
             * Start the thread and wait until it reports whether the connection was opened
             */
            synchronized (lock) {
                // The thread starts while lock is held, so its notify cannot run until wait has
                // released the monitor and is already waiting.
                receiverThread.start();
                try {
                    lock.wait();
                } catch (InterruptedException ignore) {
                }
            }

            // On failure the thread reference is cleared so that a later addListener tries again.
            // This listener is not added.
            if (listening == false) {
                /* The thread is not start listening properly. So throw an exception and kill the thread */
                receiverThread = null;
                throw new ServiceException("Could not open MessageConnection to listen to incoming messages.");
            }
        }

        // Duplicates are not checked, so a listener added twice is notified twice and must be
        // removed twice.
        listeners.addElement(aListener);
    }

    public final void removeListener(MSIDLocationListener aListener) throws IllegalArgumentException {
        if (aListener == null)
            throw new IllegalArgumentException();

        // removeElement matches with equals and removes the first match. A listener that is not
        // registered is ignored.
        listeners.removeElement(aListener);

        // The receiver stops only when the last listener is removed. Closing the connection wakes
        // the thread from receive() and frees the port for the next addListener.
        if (listeners.size() == 0)  // stop the receiver thread
        {
            // Clearing the flag and closing the connection together make the receive loop exit.
            listening = false;
            if (receiverThread != null)
                receiverThread.interrupt();
            receiverThread = null;
            try {
                // If no connection was ever opened, this call throws and the exception is ignored.
                receiveConnection.close();
            } catch (Exception ignore) {
            }
        }
    }
}
