/*
 * Stand-in for a GPS receiver on a serial port. MicroEmulator has no comm: connection, so
 * Connector.open("comm:<port>;baudrate=...") opens this class, which simulates the receiver in the
 * same JVM. It speaks the receiver's binary frames, A0 A2, length, channel, ID, payload, checksum
 * (15 bits; it ignores bit 15 of what it receives), B0 B3:
 *   - every second, NMEA $GPGGA, $GPRMC and $GPGSV sentences on channel 0xDD, one per frame;
 *   - after the GPS reset (02 16) the hardware configuration request 02 10; after its answer the
 *     approximate position request 02 13, and in SUPL mode (answer 0x70) the time request 02 11;
 *     a request rejected as not ready (02 15 id 02) is asked again a second later;
 *   - 02 00 00 when the host opens a position session (02 00);
 *   - after a position request (01 01) a position response 01 02 every second, as many as asked
 *     for (0 for no limit), until the host closes the session (02 01); with fewer than four
 *     satellites the response has no valid fix.
 * The layouts of 01 01 and 01 02 are those of unnamed.SettingsBlock and unnamed.PositionFix.
 * Its position, motion and satellites come from system properties read when it is opened:
 * receiver.latitude and receiver.longitude in degrees, receiver.altitude in metres,
 * receiver.speed in m/s, receiver.course in degrees, receiver.accuracy in metres, and
 * receiver.satellites as "id/elevation/azimuth/snr" entries separated by commas.
 */
package org.microemu.cldc.comm;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.microedition.io.StreamConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements StreamConnection, ClosedConnection {

    /** The name the last receiver was opened with, such as "comm:COM1;baudrate=57600;...". */
    public static String openedName;

    private static Connection current;

    /** The host's input, written by the receiver, and the host's output, read by the receiver. */
    private final Pipe toHost = new Pipe();
    private final Pipe toReceiver = new Pipe();

    private double latitude, longitude, altitude, speed, course, accuracy;
    private int[][] satellites;

    private boolean closed;
    private boolean positioning;
    private int positionsLeft;
    /** The requests (0x13, 0x11) the host answered as not ready yet, to be asked again. */
    private final List<Integer> retry = new ArrayList<Integer>();

    public javax.microedition.io.Connection open(String name) throws IOException {
        openedName = name;
        Connection receiver = new Connection();
        receiver.latitude = Double.parseDouble(System.getProperty("receiver.latitude", "0"));
        receiver.longitude = Double.parseDouble(System.getProperty("receiver.longitude", "0"));
        receiver.altitude = Double.parseDouble(System.getProperty("receiver.altitude", "0"));
        receiver.speed = Double.parseDouble(System.getProperty("receiver.speed", "0"));
        receiver.course = Double.parseDouble(System.getProperty("receiver.course", "0"));
        receiver.accuracy = Double.parseDouble(System.getProperty("receiver.accuracy", "10"));
        String[] entries = System.getProperty("receiver.satellites", "").split(",");
        receiver.satellites = new int[entries[0].length() == 0 ? 0 : entries.length][4];
        for (int i = 0; i < receiver.satellites.length; i++) {
            String[] values = entries[i].trim().split("/");
            for (int j = 0; j < 4; j++) {
                receiver.satellites[i][j] = Integer.parseInt(values[j]);
            }
        }
        receiver.start();
        current = receiver;
        return receiver;
    }

    /** Pulls the receiver's cable: the host's next read fails. */
    public static void unplug() {
        current.toHost.close();
    }

    public InputStream openInputStream() {
        return toHost.in;
    }

    public DataInputStream openDataInputStream() {
        return new DataInputStream(toHost.in);
    }

    public OutputStream openOutputStream() {
        return toReceiver.out;
    }

    public DataOutputStream openDataOutputStream() {
        return new DataOutputStream(toReceiver.out);
    }

    public void close() {
        closed = true;
        toHost.close();
        toReceiver.close();
    }

    private void start() {
        Thread ticker = new Thread("receiver stand-in output") {
            public void run() {
                try {
                    while (!closed) {
                        long now = System.currentTimeMillis();
                        sendNmea(now);
                        synchronized (Connection.this) {
                            for (int id : retry) {
                                send(2, id, new byte[0]);
                            }
                            retry.clear();
                            if (positioning && positionsLeft != 0) {
                                positionsLeft--;
                                sendFix(now);
                            }
                        }
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        };
        Thread reader = new Thread("receiver stand-in input") {
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(toReceiver.in);
                    while (!closed) {
                        if (in.readUnsignedByte() != 0xA0 || in.readUnsignedByte() != 0xA2) {
                            continue;
                        }
                        byte[] message = new byte[in.readUnsignedShort()];
                        in.readFully(message);
                        in.readUnsignedShort();
                        in.readUnsignedShort();
                        received(message);
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        };
        ticker.setDaemon(true);
        reader.setDaemon(true);
        ticker.start();
        reader.start();
    }

    /** Answers a message of the host: channel, ID, payload. */
    private synchronized void received(byte[] m) throws IOException {
        int id = m[1] & 0xFF;
        if (m[0] == 2 && id == 0x16) {
            send(2, 0x10, new byte[0]);
        } else if (m[0] == 2 && id == 0x10) {
            send(2, 0x13, new byte[0]);
            if ((m[2] & 0x40) != 0) {
                send(2, 0x11, new byte[0]);
            }
        } else if (m[0] == 2 && id == 0x15 && m[3] == 2) {
            // "not ready": the request is asked again a second later
            retry.add(m[2] & 0xFF);
        } else if (m[0] == 2 && id == 0x00) {
            send(2, 0x00, new byte[] { 0 });
        } else if (m[0] == 2 && id == 0x01) {
            positioning = false;
        } else if (m[0] == 1 && id == 0x01) {
            // positionCount follows the gains, the mode and the section flags, when bit 0 of the
            // flags says the primary section is there.
            positionsLeft = (m[5] & 1) != 0 && m[7] != 0 ? m[7] & 0xFF : -1;
            positioning = true;
        }
        System.out.println("receiver stand-in: got " + Integer.toHexString(m[0] & 0xFF) + " " + Integer.toHexString(id));
    }

    private void sendFix(long now) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Fewer than four satellites give no fix: error 1, too few satellites, and not valid.
        boolean valid = satellites.length >= 4;
        out.writeByte(valid ? 0 : 1);
        out.writeByte(valid ? 1 : 0);
        out.writeInt((int) Math.round(latitude * 100000));
        out.writeInt((int) Math.round(longitude * 100000));
        out.writeShort((int) Math.round(altitude));
        out.writeShort((int) Math.round(speed * 10));
        out.writeShort((int) Math.round(course));
        out.writeShort((int) Math.round(accuracy * 10));
        out.writeLong(now);
        send(1, 0x02, bytes.toByteArray());
    }

    private void sendNmea(long now) throws IOException {
        SimpleDateFormat time = new SimpleDateFormat("HHmmss", Locale.US);
        SimpleDateFormat date = new SimpleDateFormat("ddMMyy", Locale.US);
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utc = time.format(new Date(now)) + String.format(Locale.US, ".%02d", now % 1000 / 10);
        String position = angle(Math.abs(latitude), 2) + (latitude < 0 ? ",S," : ",N,") + angle(Math.abs(longitude), 3)
                + (longitude < 0 ? ",W" : ",E");
        sendSentence(String.format(Locale.US, "GPGGA,%s,%s,1,%02d,1.0,%.1f,M,0.0,M,,", utc, position,
                satellites.length, altitude));
        sendSentence(String.format(Locale.US, "GPRMC,%s,A,%s,%.1f,%.1f,%s,,,A", utc, position,
                speed * 3600 / 1852, course, date.format(new Date(now))));
        int messages = Math.max(1, (satellites.length + 3) / 4);
        for (int m = 0; m < messages; m++) {
            StringBuffer gsv = new StringBuffer("GPGSV," + messages + "," + (m + 1) + "," + satellites.length);
            for (int s = 4 * m; s < Math.min(satellites.length, 4 * m + 4); s++) {
                gsv.append(String.format(Locale.US, ",%02d,%02d,%03d,%02d", satellites[s][0], satellites[s][1], satellites[s][2],
                        satellites[s][3]));
            }
            sendSentence(gsv.toString());
        }
    }

    /** Degrees as NMEA's degrees and minutes, with the given digits of degrees. */
    private static String angle(double degrees, int digits) {
        int whole = (int) degrees;
        return String.format(Locale.US, "%0" + digits + "d%07.4f", whole, (degrees - whole) * 60);
    }

    private void sendSentence(String body) throws IOException {
        int checksum = 0;
        for (int i = 0; i < body.length(); i++) {
            checksum ^= body.charAt(i);
        }
        byte[] text = String.format("$%s*%02X\r\n", body, checksum).getBytes("US-ASCII");
        byte[] message = new byte[text.length + 1];
        message[0] = (byte) 0xDD;
        System.arraycopy(text, 0, message, 1, text.length);
        frame(message);
    }

    private void send(int channel, int id, byte[] payload) throws IOException {
        byte[] message = new byte[payload.length + 2];
        message[0] = (byte) channel;
        message[1] = (byte) id;
        System.arraycopy(payload, 0, message, 2, payload.length);
        frame(message);
    }

    private synchronized void frame(byte[] message) throws IOException {
        int checksum = 0;
        for (int i = 0; i < message.length; i++) {
            checksum += message[i] & 0xFF;
        }
        checksum &= 0x7FFF;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[] { (byte) 0xA0, (byte) 0xA2, (byte) (message.length >> 8), (byte) message.length });
        frame.write(message);
        frame.write(new byte[] { (byte) (checksum >> 8), (byte) checksum, (byte) 0xB0, (byte) 0xB3 });
        toHost.out.write(frame.toByteArray());
    }

    /** A byte queue between two threads; available() waits briefly, as a serial line would. */
    private static final class Pipe {
        private final ByteArrayOutputStream queue = new ByteArrayOutputStream();
        private boolean broken;

        final InputStream in = new InputStream() {
            public int available() throws IOException {
                synchronized (Pipe.this) {
                    if (queue.size() == 0 && !broken) {
                        waitFor(5);
                    }
                    check();
                    return queue.size();
                }
            }

            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                synchronized (Pipe.this) {
                    while (queue.size() == 0) {
                        check();
                        waitFor(0);
                    }
                    byte[] all = queue.toByteArray();
                    int n = Math.min(len, all.length);
                    System.arraycopy(all, 0, b, off, n);
                    queue.reset();
                    queue.write(all, n, all.length - n);
                    return n;
                }
            }
        };

        final OutputStream out = new OutputStream() {
            public void write(int b) throws IOException {
                write(new byte[] { (byte) b }, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                synchronized (Pipe.this) {
                    check();
                    queue.write(b, off, len);
                    Pipe.this.notifyAll();
                }
            }
        };

        synchronized void close() {
            broken = true;
            notifyAll();
        }

        private void check() throws IOException {
            if (broken) {
                throw new IOException("serial line closed");
            }
        }

        private void waitFor(long ms) throws IOException {
            try {
                wait(ms);
            } catch (InterruptedException e) {
                throw new IOException("interrupted");
            }
        }
    }
}
