package com.norberen.cobol.connector.transport;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.transport.utils.BINPSessionRecorder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * <img src="doc-files/internal.png">
 * <p>This class connects to a TCP address and records each message sent to and received from
 * the server into a session file, so that a live execution scenario can then be
 * replayed with the records from the client.
 */
public class BINPRecordSession extends BINPCall implements LocalTransactionConnector, XATransactionConnector, Serializable {

    static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");

    private BINPStream connection = null;

    //
    // SHOULD NOT SERIALIZE STREAMS
    //
    private transient DataOutputStream physicalDos = null;
    /**
     * The streams are rebuilt by open() on every connect.
     */
    private transient DataInputStream physicalDis = null;

    private int defaultPort = 9003;

    private boolean isConnected = false;

    private BINPSessionRecorder sessionRecord = null;
    /**
     * The counter keeps rising across reconnects, so the next file search starts past names
     * already used.
     */
    private int sessionCount = 1;

    /**
     * Creates a persistant connection with the server machine and opens a new
     * session recording file
     *
     * @throws CobolException if the connection to the server failed
     */
    public final void connect() throws CobolException {
        // The base connect runs first because the server URN comes from it.
        super.connect();
        String fullURL = super.getServerURN();

        int hashPos = fullURL.indexOf('#');

        String sessionFilename = null;
        String sname = null;

        // Without a "#name" suffix, files are named mfbinp_trace_N.mfbinp.
        if (hashPos == -1) {
            sessionFilename = "mfbinp_trace";
            sname = fullURL;
        } else {
            //The part after the # is the session filename
            sessionFilename = fullURL.substring(hashPos + 1);
            //Strip out the # tag
            sname = fullURL.substring(0, hashPos);
        }

        // The lock is the static bundle, so instances in this JVM search for a file name one at a
        // time.
        synchronized (res) {
            File sessionFile = null;
            try {
                closeRecorder();
                //
                // FIND A SAFE SESSION FILENAME
                //
                do {
                    // Example: base "trace" with count 1 tries trace_1.mfbinp, then trace_2.mfbinp
                    // if that exists.
                    sessionFile = new File(sessionFilename + "_" + sessionCount + ".mfbinp");
                    sessionCount++;
                } while (sessionFile.exists());

                sessionRecord = new BINPSessionRecorder(sessionFile);

            } catch (IOException ex) {
                throw new CobolException("Failed to open BINP session recorder file (" + sessionFile + ")", ex);
            }
        }

        //Ok we know BINP, so now we need to see if a port is being specified along with the machine name.
        int colonPos = sname.indexOf(':');
        if (colonPos != -1) {
            //Now we know where the port, if available, will be (if a port is specified, as if not we assume port = defaultPort
            sname = sname.substring(colonPos + 1); //Strip off the BINP: part
            // With no second colon, indexOf gives -1, so this lands on 0 and tests the first
            // character.
            colonPos = (sname.indexOf(':')) + 1; //This puts us at the front of where the number should be

            if (Character.isDigit(sname.charAt(colonPos))) {
                //And what we have left is the port number
                sname = sname.substring(colonPos);
                //Ok we grab off the numbers
                int digits = 0;
                // Digits stop at the first non-digit, so "9010/x" still yields 9010.
                while ((digits != sname.length()) && (Character.isDigit(sname.charAt(digits)))) {
                    digits++;
                    colonPos++;
                }
                //Only get the numbers
                sname = sname.substring(0, digits);

                //Got a Port number so parse as an int
                int port = Integer.parseInt(sname);
                //And now we have it! So we call open with the port number.
                open(port);
            } else {
                open(defaultPort);
            }
        } else {
            open(defaultPort);
        }

        // Set only after open() succeeds.
        isConnected = true;
    }

    public void reconnect() throws CobolException {
    }

    /**
     * Disconnect from the server and close the connection.
     */
    public final void disconnect() throws CobolException {
        //Disconnect the underlying call first
        super.disconnect();

        // Cleared before the close, so the flag is false even if close throws.
        isConnected = false;
        try {
            connection.close();
        } catch (IOException ex) {
            throw new CobolException(ex);
        } finally {
            closeRecorder();
        }
    }

    private void closeRecorder() {
        if (sessionRecord != null) {
            try {
                sessionRecord.close();
            } catch (Exception ex) {
            }
            sessionRecord = null;
        }
    }

    /**
     * Open a socket to the connection.
     *
     * @param port the port number to connect to
     */
    private void open(int port) throws CobolException {
        try {
            //Now get a connection to the server
            connection = new BINPStream(getHostAddress(getHostName()), port);

            // Both streams are buffered, so every write must be followed by a flush.
            physicalDos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
            physicalDis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));

        } catch (Exception e) {
            closeRecorder();
            throw new CobolException(res.getString("Exception_throw"), e);
        }
    }

    /**
     * Internal method that reads the reply message from the server and records it
     *
     * @return A dataInputStream containing the message.
     */
    public DataInputStream readMessageBundle() throws IOException {

        // The reply is copied into a byte array, so the recorded bytes and the bytes returned to
        // the caller are the same.
        DataInputStream tmpStream = connection.readMessage(physicalDis, super.getSessionID());

        //
        // READ THE WHOLE MESSAGE
        //
        byte[] buf = new byte[tmpStream.available()];
        tmpStream.readFully(buf);

        sessionRecord.writeReplyMessage(buf);
        dis = new DataInputStream(new ByteArrayInputStream(buf));

        return dis;
    }

    /**
     * Internal method that writes the message data to the server
     *
     * @return the message body that was sent
     */
    public byte[] writeMessageBundle() throws IOException {

        // The body is snapshotted without a header. byteOutputStream and dos are then rebuilt
        // holding the same bytes before framing.
        byte[] bufNoHeader = byteOutputStream.toByteArray();
        byteOutputStream = new ByteArrayOutputStream(bufNoHeader.length);


        byteOutputStream.write(bufNoHeader);

        dos = new DataOutputStream(byteOutputStream);


        ByteArrayOutputStream tempByteStream = new ByteArrayOutputStream();
        DataOutputStream tempStream = new DataOutputStream(tempByteStream);

        // The framed bytes go into a temporary stream, not straight to the socket.
        connection.writeMessageBundle(defaultDigestType, dos, tempStream, byteOutputStream, super.getSessionID());

        byte[] buf = tempByteStream.toByteArray();
        //Record the message body
        sessionRecord.writeMessage(bufNoHeader);
        //Send the framed message
        physicalDos.write(buf);
        physicalDos.flush();

        // Clears the previous reply until readMessageBundle sets a new one.
        dis = null;

        return bufNoHeader;
    }


    /**
     * For performance reasons cache the InetAddress for the hosts
     */
    private static Hashtable addressCache = new Hashtable();

    private static InetAddress getHostAddress(String host) throws UnknownHostException {
        // Entries are never evicted, so a host keeps its first resolved address for the life of
        // the JVM.
        InetAddress address = (InetAddress) addressCache.get(host);

        if (address == null) {
            address = InetAddress.getByName(host);

            if (address != null) {
                addressCache.put(host, address);
            }
        }
        return address;
    }

    /**
     * This assumes that the server being called has a url of the form:
     * [protocol]://[servername]:[port]
     * optionally followed by #[session filename]
     *
     * @return the hostname from the address, or 127.0.0.1 if there is no protocol
     */
    private String getHostName() {
        String fullURL = super.getServerURN();

        String serviceName = null;
        int hashPos = fullURL.indexOf('#');

        if (hashPos == -1) {
            serviceName = fullURL;
        } else {
            //Strip out the # tag
            serviceName = fullURL.substring(0, hashPos);
        }

        // Without a colon, the loopback address is used.
        int colonPos = serviceName.indexOf(":");

        if (colonPos == -1) {
            return "127.0.0.1";
        }

        //
        // Skip the "://" after the protocol name
        //

        String theRest = serviceName.substring(colonPos + 3, serviceName.length());
        int lastColon = theRest.indexOf(':');
        if (lastColon == -1) {
            return theRest;
        }
        return theRest.substring(0, lastColon);
    }

    /**
     * Retrieve any additional property for this connection.
     *
     * @param key2property the unique key used to identify the properties
     * @return The property object
     */
    public Object getConnectionProperty(String key2property) {
        // "CobolConnection" returns this recorder itself. Every other key goes to the base class.
        if (key2property.equals("CobolConnection")) {
            return this;
        } else {
            return super.getConnectionProperty(key2property);
        }
    }

    /**
     * Retrieve any additional property for this connection.
     *
     * @param key2property    the unique key used to identify the properties
     * @param defaultProperty the default value to be returned if the property key is
     *                        not found
     * @return The property object
     */
    public Object getConnectionProperty(String key2property, Object defaultProperty) {
        if (key2property.equals("CobolConnection")) {
            return this;
        } else {
            return super.getConnectionProperty(key2property, defaultProperty);
        }
    }

    /**
     * Called when the connection is activated; nothing to do.
     */
    public void Activate() {
    }

    /**
     * Called when the connection is passivated; nothing to do.
     */
    public void Passivate() {
    }

    /**
     * Ask the pipe if this self same message structure can be retried when if fails.
     *
     * @return true of this call can be retried.
     */
    public boolean canRetryOnFailure() {
        return false;
    }
}
