/*
 * Opens a TLS BINPStream to the host of the inherited server URN, passing it the trust store name
 * and password read from the connection properties, and moves message bundles through buffered
 * data streams wrapped around that stream. connect reads those properties, parses the URN and
 * calls open, which creates the stream, attaches registered auditors, applies compression and
 * wraps the streams; disconnect closes and clears it. Reads and writes return null when there is
 * no connection, and Activate and canRetryOnFailure rewrap the streams after the stream is
 * restored. A static lock, separate from the plain variant's, serializes close and reconnect
 * across instances of this class.
 */
package com.norberen.cics.connector.transport;

import com.norberen.cobol.CobolException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class BINPSSLRemoteCall extends BINPCall implements LocalTransactionConnector,
        XATransactionConnector, BINPAuditorHandler, Serializable {
    static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cics.connector.transport.Resources");

    private BINPStream connection = null;
    private transient DataOutputStream physicalDos = null;
    private transient DataInputStream physicalDis = null;
    private int defaultPort=9003;
    private boolean isConnected=false;
    private int initialSleepAmount = 200;
    /**
     * Default for the opentimeout property: 200 here against 900 in the plain variant.
     */
    private int maxRetrySleep = 200;
    private int readTimeoutInSeconds = 0;
    private int socketTimeoutDueToInactivity = 0;
    /**
     * Filled by connect from trustStoreName and trustStorePassword and handed to BINPStream by
     * open.
     */
    private String keystore;
    private String keystorePassword;

    /**
     * Creates a new instance of BINPSSLRemoteCall
     *
     */
    public BINPSSLRemoteCall() {
        super();
    }

    /**
     * Set by connect; open and getHostName read it, so both need a completed parse.
     */
    private URI uri;

    public final void connect() throws CobolException {
        super.connect();

        String sname = super.getServerURN();
        // The properties are read again on every connect, so a changed trust store takes effect at
        // the next reconnect.
        keystore = (String) super.getConnectionProperty("trustStoreName");
        keystorePassword = (String) super.getConnectionProperty("trustStorePassword");

            // we do this mainly to search for a ':' symbol

         try {
         // A malformed URN is printed here and connect fails with a CobolException.
         uri = new URI(sname);
         String userinfo = uri.getUserinfo();
         if (userinfo != null) {
             userinfo.indexOf(':');
         }
         } catch (URI.MalformedURIException mal) {
	   // uri is cleared so that a host left over from an earlier connect is not used.
	   mal.printStackTrace();
	   uri = null;
	   throw new CobolException("Malformed server URN: " + sname, mal);
     }
        // A port value of 0 or -1 (none given) selects defaultPort 9003.
        if (uri.getPort() == 0 || uri.getPort() == -1) {
            this.open(defaultPort);
        } else {
            this.open(uri.getPort());
        }
        this.isConnected=true;

    }

    /**
     * connection and the flag are cleared even when close fails, because the IOException is caught
     * and printed; physicalDos and physicalDis are left as they are until the next open.
     */
    public final void disconnect() throws CobolException {
        super.disconnect();
        try {
            if (connection != null) {
                synchronized (syncSocketAllocation) {
                    connection.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace(System.out);
        }
        connection = null;
        isConnected=false;
    }

    @Override
    public void reconnect() throws CobolException {
        if(this.getIsInitial()){
            /* Synchronized the disconnect and connect methods to avoid
             * possible interference with other threads using the socket.
             */

            synchronized (syncSocketAllocation) {
                // Disconnect errors are ignored so a new connect is attempted whenever this block
                // runs.
                try {
                    disconnect();
                } catch (Exception e) {
                }
                connect();
            }
        }
    }

    static Object syncSocketAllocation = new Object();

    /**
     * Unlike the plain variant's connect, this class's connect does not catch, so a CobolException
     * raised here reaches the caller of connect unwrapped.
     */
    private void open(int port) throws CobolException {
        long sleepInterval = this.initialSleepAmount;
        // The casts run before the try: opentimeout must be a Long and readtimeout an Integer, or
        // a ClassCastException escapes.
        Long maxLSleep = (Long)super.getConnectionProperty("opentimeout",new Long(this.maxRetrySleep));
        long maxSleep = maxLSleep;
        Integer readTimeout = (Integer)super.getConnectionProperty("readtimeout",new Integer(0));
        long startTime = System.currentTimeMillis();
        BINPStream opened = null;

        try {
            if (debug) System.out.println("DEBUG:: About to open socket to " + getHostName() + " -> " + port);
            // Passes true together with the trust store name and password where the plain variant
            // passes false and two nulls.
            opened = connection = new BINPStream (getHostName(),port,maxSleep,sleepInterval,true,keystore,keystorePassword
                    , readTimeout.intValue(), debug);

            // Auditors are attached before compression here, the reverse of the plain variant;
            // both happen before the streams are wrapped.
            registerAuditors();
            setupCompressionProperties();


            physicalDos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
            physicalDis = new DataInputStream(
                    new BufferedInputStream(connection.getInputStream()));

            return;
        }
        catch (CobolException e) {
            closeOpened(opened);
            throw e;
        }
        catch (Exception e) {
            closeOpened(opened);
            e.printStackTrace();
            // The message ends with host:port and the elapsed milliseconds as a double, e.g.
            // elapsed time=250.0.
            throw  new CobolException (res.getString("Exception_throw")+
                    " (elapsed time="+(double)(System.currentTimeMillis() - startTime)+")"+
                    "for "+getHostName()+":"+port,e);
        }

    }

    /**
     * Clears connection, then closes the stream; a close failure is only printed so the original
     * exception still propagates.
     */
    private void closeOpened(BINPStream opened) {
        if (opened == null) {
            return;
        }
        connection = null;
        try {
            opened.close();
        } catch (IOException ce) {
            ce.printStackTrace(System.out);
        }
    }

    /**
     * Returns null without a connection; otherwise stores the message in the inherited dis field
     * and returns it.
     */
    public DataInputStream readMessageBundle() throws IOException {
        if (connection != null) {
            dis = connection.readMessage(physicalDis);
            return dis;
        }
        else {
            return null;
        }
    }

    public byte[] writeMessageBundle() throws IOException, CobolException {
        if (connection != null) {
            // Inactivity hours become milliseconds as h*60*60*1000, e.g. 1 gives 3,600,000, and
            // read seconds as s*1000; both are int arithmetic.
            byte[] writtenMessage = connection.writeMessageBundle(defaultDigestType, dos, physicalDos, byteOutputStream, super.getSessionID(), socketTimeoutDueToInactivity * 60 * 60 * 1000, readTimeoutInSeconds * 1000, dupByteOutputStream, getIsInitial(), transactional);
            // Clearing dis after a write means the reply has to be fetched with readMessageBundle.
            dis = null;

            return writtenMessage;
        }
        return null;
    }

    /**
     * Rebuilds the buffered wrappers from the reactivated stream; an IOException becomes a
     * BINPServerException with the cause attached.
     */
    public void Activate() throws BINPException {
        try {
            if (connection != null) {
                connection.Activate();
                physicalDos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
                physicalDis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
            }
        }
        catch (IOException ex) {
            BINPServerException ex2 = new BINPServerException("Activate failed");
            ex2.initCause(ex);
            throw ex2;
        }
    }

    /**
     * Same sequence as the plain variant, except that compression is not reapplied between the
     * empty bundle and the status read; on failure Passivate(false) is skipped.
     */
    public void Passivate() throws BINPException {

        if (connection == null) {
            return;
        }
        connection.Passivate(true);

        try {

            DataOutputStream passivateStream = new DataOutputStream(connection.getOutputStream());
            byte[] nullMessage = new byte[0];
            connection.writeMessageBundle ((byte)0,passivateStream, nullMessage, connection.getSessionId(), socketTimeoutDueToInactivity * 60 * 60 * 1000, getIsInitial(), transactional);

            super.readStatusMessage(true);

        }
        catch (Exception ex) {
            BINPException bpex = new BINPServerException("Passivate failed");
            bpex.initCause(ex);
            throw bpex;
        }
        connection.Passivate(false);
    }

    /**
     * Needs uri from a successful connect; a null uri makes this throw NullPointerException.
     */
    private String getHostName() {
        return uri.getHost();
    }

    /**
     * true after reopening and rewrapping, and also when there is no connection; false only when
     * reopening throws IOException.
     */
    public boolean canRetryOnFailure() {
        try {
            if (connection != null) {
                connection.reOpenClosedConnection();
                physicalDos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
                physicalDis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
            }
            return true;
        } catch (IOException ex) {
            ex.printStackTrace(System.out);
            return false;
        }

    }

    /**
     * The seconds are kept for later writes even without a connection; a SocketException is
     * wrapped in a CobolException without an extra message.
     */
    public void setReadTimeout(int seconds) throws CobolException {
        try {
            this.readTimeoutInSeconds = seconds;
            if (null != connection) {
                connection.setReadTimeout(seconds);
            }
        }
        catch (SocketException e) {
            throw new CobolException(e);
        }
    }

    /**
     * Kept across connections; open attaches each of them to every newly created stream.
     */
    private List auditors = new ArrayList();

    private void registerAuditors() {

        Object[] aAuditors = auditors.toArray();

        for (int c = 0; c < aAuditors.length; c++) {
            BINPAuditor auditor = (BINPAuditor) aAuditors[c];
            this.connection.registerBINPAuditor(auditor);
        }
    }

    /**
     * Only adds to the list, so the current stream does not see the auditor until the next open.
     */
    public void register(BINPAuditor auditor) {
        auditors.add(auditor);
    }

    /**
     * Dereferences connection, so it must run after open has assigned the stream; open is its only
     * caller here.
     */
    private void setupCompressionProperties () {

        // The value is matched ignoring case. "full" uses watermark 0, "dynamic" reads the Long in
        // "compress.after" (0 when it is not set), and anything else disables compression.
        String compressStream = (String)super.getConnectionProperty("compression", "none");
        if (compressStream.compareToIgnoreCase("full") == 0) {
            connection.setCompress(true);
            connection.setCompressionWaterMark(0L);
        } else if (compressStream.compareToIgnoreCase("dynamic") == 0) {
            Long watermark = (Long)super.getConnectionProperty("compress.after", new Long(0L));
            connection.setCompress(true);
            connection.setCompressionWaterMark(watermark);
        } else {
            connection.setCompress(false);
        }

    }

    /**
     * Only stores the hours; they take effect at the next writeMessageBundle or Passivate.
     */
    public void setESSocketCloseDueToInactivity (int hours)
    throws CobolException {
    	this.socketTimeoutDueToInactivity = hours;
    }
}
