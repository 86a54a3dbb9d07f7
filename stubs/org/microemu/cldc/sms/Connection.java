/*
 * Stand-in for the SMS network. MicroEmulator's own org.microemu.cldc.sms.Connection (in
 * microemu-jsr-120 2.0.3) has only empty methods, so this class must come ahead of that jar on the
 * class path; MicroEmulator opens "sms://..." with the class org.microemu.cldc.sms.Connection.
 *
 * Each emulator JVM is one phone, whose number is the system property sms.msisdn (5550000 if it is
 * not set). Messages travel between phones as UDP datagrams on loopback: the phone numbered N takes
 * them on port sms.udpbase (30000) + N mod 10000. A datagram holds the sender's number, the SMS
 * port, the send time, and a text or binary payload. It is queued for the connection that has that
 * SMS port open ("sms://:port"), and dropped when none has. A phone may send to its own number.
 */
package org.microemu.cldc.sms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    /** The receiving connections of this phone, by SMS port. */
    private static final Hashtable receivers = new Hashtable();

    private static DatagramSocket inbox;

    /** "sms://number:port" for a sending connection; null for a receiving one. */
    private String address;

    private int port;

    private final Vector queue = new Vector();

    private boolean closed;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        if (name.startsWith("sms://:")) {
            connection.port = Integer.parseInt(name.substring("sms://:".length()));
            synchronized (receivers) {
                if (receivers.containsKey(new Integer(connection.port))) {
                    throw new IOException("SMS port " + connection.port + " is already open");
                }
                listen();
                receivers.put(new Integer(connection.port), connection);
            }
        } else {
            connection.address = name;
        }
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        if (TEXT_MESSAGE.equals(type)) {
            return new Text(address, null);
        }
        if (BINARY_MESSAGE.equals(type)) {
            return new Binary(address, null);
        }
        throw new IllegalArgumentException("message type " + type);
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public void send(Message message) throws IOException {
        String to = message.getAddress().substring("sms://".length());
        int colon = to.indexOf(':');
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(number());
        out.writeShort(Integer.parseInt(to.substring(colon + 1)));
        out.writeLong(System.currentTimeMillis());
        if (message instanceof TextMessage) {
            out.writeBoolean(false);
            out.writeUTF(((TextMessage) message).getPayloadText());
        } else {
            byte[] data = ((BinaryMessage) message).getPayloadData();
            out.writeBoolean(true);
            out.writeInt(data.length);
            out.write(data);
        }
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), InetAddress.getByName("127.0.0.1"),
                    udpPort(to.substring(0, colon))));
        } finally {
            socket.close();
        }
    }

    public synchronized Message receive() throws IOException {
        while (queue.isEmpty()) {
            if (closed) {
                throw new InterruptedIOException("connection closed");
            }
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        Message message = (Message) queue.elementAt(0);
        queue.removeElementAt(0);
        return message;
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("message listeners are not supported by the SMS stand-in");
    }

    public synchronized void close() {
        closed = true;
        if (address == null) {
            receivers.remove(new Integer(port));
        }
        notifyAll();
    }

    private synchronized void deliver(Message message) {
        queue.addElement(message);
        notifyAll();
    }

    private static String number() {
        return System.getProperty("sms.msisdn", "5550000");
    }

    private static int udpPort(String number) {
        long digits = 0;
        for (int i = 0; i < number.length(); i++) {
            if (Character.isDigit(number.charAt(i))) {
                digits = digits * 10 + (number.charAt(i) - '0');
            }
        }
        return Integer.getInteger("sms.udpbase", 30000).intValue() + (int) (digits % 10000);
    }

    /** Binds this phone's UDP port on first use and hands each arriving datagram to its SMS port. */
    private static void listen() throws IOException {
        if (inbox != null) {
            return;
        }
        inbox = new DatagramSocket(udpPort(number()), InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread("SMS stand-in inbox") {
            public void run() {
                byte[] buffer = new byte[65536];
                while (true) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        inbox.receive(packet);
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer, 0, packet.getLength()));
                        String from = in.readUTF();
                        int port = in.readUnsignedShort();
                        Date sent = new Date(in.readLong());
                        Message message;
                        if (in.readBoolean()) {
                            byte[] data = new byte[in.readInt()];
                            in.readFully(data);
                            message = new Binary("sms://" + from + ":" + port, sent);
                            ((Binary) message).setPayloadData(data);
                        } else {
                            message = new Text("sms://" + from + ":" + port, sent);
                            ((Text) message).setPayloadText(in.readUTF());
                        }
                        Connection receiver = (Connection) receivers.get(new Integer(port));
                        if (receiver != null) {
                            receiver.deliver(message);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private static class Sms {
        private String address;
        private final Date timestamp;

        Sms(String address, Date timestamp) {
            this.address = address;
            this.timestamp = timestamp;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }
    }

    private static class Text extends Sms implements TextMessage {
        private String text;

        Text(String address, Date timestamp) {
            super(address, timestamp);
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }

    private static class Binary extends Sms implements BinaryMessage {
        private byte[] data;

        Binary(String address, Date timestamp) {
            super(address, timestamp);
        }

        public byte[] getPayloadData() {
            return data;
        }

        public void setPayloadData(byte[] data) {
            this.data = data;
        }
    }
}
