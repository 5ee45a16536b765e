/*
 * Relays BINP messages between a listening port and a destination host, recording each message to
 * a trace file for its connection. startMonitor accepts clients in an endless loop. For each
 * client it opens a BINPStream to the destination and starts two portReader threads, one copying
 * client to server and one copying server to client. The two threads of a connection share one
 * BINPSessionRecorder, one BINPStream and one GUID, and they synchronize on the recorder while
 * writing to it. Text areas set through the setters are passed to each new recorder.
 */
package com.norberen.cobol.connector.transport.utils;

import com.norberen.cobol.connector.transport.BINPStream;
import com.norberen.cobol.connector.transport.GUID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JTextArea;

public class FlowMonitor {
    /**
     * Direction tags handed to portReader: FLOW_FROM_CLIENT makes a reader record with
     * writeMessage, and any other value makes it record with writeReplyMessage.
     */
    final static int FLOW_FROM_CLIENT = 1;
    final static int FLOW_FROM_SERVER = 2;
    final static String header = "MF BINP" + '\0';
    static byte[] header_in_bytes = header.getBytes();
    /**
     * Static, so the value last given to a constructor or to main applies to every instance and
     * every reader thread.
     */
    static boolean debug = false;
    private ServerSocket client = null;
    /**
     * Number of the next connection, used in its trace file name. It grows only after both readers
     * have started, so a connection that fails during setup leaves its number for the next client.
     */
    int connection_count = 1;
    private int port2Monitor = -1;
    private int destinationPort = 1;
    private InetAddress destinationHost = null;
    private boolean compress = false;

    private JTextArea requestArea;
    private JTextArea responseArea;


    /**
     * A bind failure, such as a port already in use, is only printed; client then stays null and
     * startMonitor returns at once.
     */
    public FlowMonitor(int port2Monitor, int destinationPort, InetAddress destinationHost, boolean debug, boolean compress) {

        this.port2Monitor = port2Monitor;
        this.destinationPort = destinationPort;
        this.destinationHost = destinationHost;
        FlowMonitor.debug = debug;
        this.compress = compress;
        System.out.println("MFBINP: reading from " + port2Monitor + " and send to " + destinationPort + " (compress=" + compress + ")");

        try {
            client = new ServerSocket(port2Monitor);

        } catch (IOException e) {
            e.printStackTrace(System.out);

        }
    }

    /**
     * Returns only if the listening socket could not be bound. Connections are numbered from 1, so
     * the third accepted client is traced to mfbinp_flowtrace_3.mfbinp.
     */
    public void startMonitor() {

        if (client == null)
            return;

        for (; ; ) {

            Socket socket = null;
            try {

                socket = client.accept();// accept the client connection
                BINPStream server = new BINPStream(destinationHost, destinationPort);

                BINPSessionRecorder recorder = new BINPSessionRecorder(new File("mfbinp_flowtrace_" + connection_count + ".mfbinp"));

                // The text areas are read at each accept, so setting them later affects only
                // connections accepted after that.
                if (getRequestArea() != null) {
                    recorder.setMessage2ServerJList(getRequestArea());
                }

                if (getResponseArea() != null) {
                    recorder.setReplyFromServerJList(getResponseArea());

                }

                GUID guid = new GUID();

                if (debug)
                    System.out.println("DEBUG: compress = " + compress);
                // Compression is set on the destination stream before either reader starts using
                // it.
                server.setCompress(compress);


                // Both readers share the BINPStream: inbound reads the client socket and writes to
                // the destination, and outbound does the reverse.
                portReader inbound = new portReader(new DataInputStream(new BufferedInputStream(socket.getInputStream())), new DataOutputStream(new BufferedOutputStream(server.getOutputStream())), FLOW_FROM_CLIENT, connection_count, recorder, guid, server);
                portReader outbound = new portReader(new DataInputStream(new BufferedInputStream(server.getInputStream())), new DataOutputStream(new BufferedOutputStream(socket.getOutputStream())), FLOW_FROM_SERVER, connection_count, recorder, guid, server);


                inbound.start();
                outbound.start();
                connection_count++;

            } catch (UnknownHostException e) {
                closeQuietly(socket);
                e.printStackTrace(System.out);
            } catch (Exception e) {
                closeQuietly(socket);
                if (debug) {
                    System.out.println("Exception during startup of threads for client/server proxies");
                    e.printStackTrace(System.out);
                }
            }
        }
    }


    /**
     * The flags are -debug and -compress. The remaining words give the monitored port, the
     * destination port and an optional host, which defaults to the local host.
     */
    public static void main(String args[]) throws IOException {

        FlowMonitor server = null;
        Vector nonOptionLikeArguments = new Vector();
        Properties properties = new Properties();
        ConcurrentHashMap validArguments = new ConcurrentHashMap();

        // An empty registered value makes an option a flag that takes no following argument, and
        // ParseArguments stores it as an empty string.
        validArguments.put("debug", "");
        validArguments.put("compress", "");

        int argumentIndex = ParseArguments.parseArguments(args, nonOptionLikeArguments, properties, validArguments);
        if (argumentIndex != -1) {
            System.out.println("FlowMonitor: " + args[argumentIndex] + " is invalid");
            System.exit(0);
        }
        // A flag is on whenever it appears, because its stored value is the empty string and not
        // null.
        debug = (properties.getProperty("debug", null) != null);
        boolean compress = (properties.getProperty("compress", null) != null);


        // One word, or more than three, falls to the default branch, and a non-numeric port makes
        // Integer.parseInt throw out of main. For example, "8300 9100 -debug" listens on 8300 and
        // forwards to 9100 on the local host.
        switch (nonOptionLikeArguments.size()) {

            // With no words, port 8200 is monitored and traffic goes to port 9003 on the local
            // host.
            case 0:
                server = new FlowMonitor(8200, 9003, InetAddress.getLocalHost(), debug, compress);
                break;
            case 2:
                server = new FlowMonitor(Integer.parseInt((String) nonOptionLikeArguments.get(0)), Integer.parseInt((String) nonOptionLikeArguments.get(1)), InetAddress
                        .getLocalHost(), debug, compress);
                break;
            case 3:
                server = new FlowMonitor(Integer.parseInt((String) nonOptionLikeArguments.get(0)), Integer.parseInt((String) nonOptionLikeArguments.get(1)), InetAddress
                        .getByName((String) nonOptionLikeArguments.get(2)), debug, compress);
                break;
            default:
                System.out.println("Unknown arguments passed to FlowMonitor, use: FlowMonitor firstPort secondPort");
                return;
        }
        // Blocks on the calling thread and returns only if the listening socket could not be
        // opened.
        server.startMonitor();

    }


    public JTextArea getRequestArea() {
        return requestArea;
    }

    public void setRequestArea(JTextArea requestArea) {
        this.requestArea = requestArea;
    }

    public JTextArea getResponseArea() {
        return responseArea;
    }

    public void setResponseArea(JTextArea responseArea) {
        this.responseArea = responseArea;
    }

    /**
     * Skips null and swallows IOException, so one failed close never stops the cleanup that
     * follows it.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            // already closed or broken
        }
    }

    /**
     * Copies messages in one direction of a connection until the source ends or fails. Each
     * message is recorded before it is forwarded.
     */
    public class portReader extends Thread {
        private DataInputStream dis = null;
        private DataOutputStream dos = null;

        private BINPSessionRecorder binStream = null;
        private int direction;
        private int connection_count;
        private String guid = null;
        private BINPStream rawSocket = null;
        private int digest_type = 0;
        private byte[] digest = null;

        public portReader(DataInputStream dis, DataOutputStream dos, int direction, int connection_count, BINPSessionRecorder binStream, GUID guid, BINPStream rawSocket) {

            this.dis = dis;
            this.dos = dos;
            this.direction = direction;
            this.connection_count = connection_count;
            this.binStream = binStream;
            // The GUID is turned into a string once, and both readers of a connection receive the
            // same GUID.
            this.guid = guid.toString();
            this.rawSocket = rawSocket;

        }

        @Override
        public void run() {

            int messageCount = 1;
            byte[] message = null;

            for (; ; ) {
                try {
                    // A null result from readMessage ends this direction as end of input. An
                    // IOException also ends it and is logged only in debug mode.
                    if (rawSocket.readMessage(dis) == null)
                        break;
                } catch (IOException e) {
                    if (debug) {
                        System.out.println("Exception during message bundle read");
                        e.printStackTrace();
                    }
                    break;
                }
                // The bytes recorded and forwarded are what the shared stream reports as its last
                // message after this read.
                message = rawSocket.getLastMessage();

                // the recorder is shared by both directions of the connection
                synchronized (binStream) {

                    try {
                        // A recording failure is always printed and ends this direction before the
                        // message is forwarded.
                        if (direction == FLOW_FROM_CLIENT)
                            binStream.writeMessage(message);
                        else
                            binStream.writeReplyMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (debug) {
                            System.out.println("Exception writing client reply...");
                            e.printStackTrace(System.out);
                        }
                        break;
                    }


                    messageCount++;
                }
                try {
                    // Forwards the message through the shared stream with this connection's GUID
                    // string; a write failure ends this direction.
                    rawSocket.writeMessageBundle((byte) 0, dos, message, guid, 0, true, false, "NoProgramName", Boolean.valueOf(true));

                } catch (IOException e) {
                    if (debug) {
                        System.out.println("Exception during message bundle write");
                        e.printStackTrace();
                    }
                    break;
                }

            }
            // Closing these wrappers closes the socket streams beneath them, which closes those
            // sockets. Each reader also closes the shared recorder when it stops.
            closeQuietly(dis);
            closeQuietly(dos);
            try {
                binStream.close();
            } catch (IOException e) {
            }

        }
    }


}
