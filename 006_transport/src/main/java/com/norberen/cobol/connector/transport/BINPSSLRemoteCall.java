package com.norberen.cobol.connector.transport;

import com.norberen.cobol.CobolException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * This class defines a remote call session over an SSL BINP stream.
 * 
 * It is essentially the same as BINPRemoteCall but takes a keystore and
 * keystore password from the user info of the server URN.
 */
public class BINPSSLRemoteCall extends BINPCall
    implements
	LocalTransactionConnector,
	XATransactionConnector,
	BINPAuditorHandler,
	Serializable {
    static ResourceBundle res = ResourceBundle
	    .getBundle("com.norberen.cobol.connector.transport.Resources");

    private BINPStream connection = null;
    private transient DataOutputStream physicalDos = null;
    private transient DataInputStream physicalDis = null;
    private int defaultPort = 9003;
    private boolean isConnected = false;

    private int initialSleepAmount = 200;
    private int maxRetrySleep = 200;
    private String keystore, keystorePassword;

    private URI uri;

    /**
     * Connects the BINP stream
     * 
     * @throws com.norberen.cobol.CobolException
     */
    public final void connect() throws CobolException {
	super.connect();
	String sname = super.getServerURN();

	// find key store and its password here
	try {
	    uri = new URI(sname);
	    // User info of the form "store.jks:pw" supplies the keystore and its password. The
	    // password is everything after the first colon. Without a colon, both fields keep their
	    // previous values, which are null on first use.
	    String userinfo = uri.getUserinfo();
	    if (userinfo != null) {
		int colonPos = userinfo.indexOf(':');
		if (colonPos != -1) {
		    keystore = userinfo.substring(0, colonPos);
		    keystorePassword = userinfo.substring(1 + colonPos);
		}
	    }
	} catch (URI.MalformedURIException mal) {
	    mal.printStackTrace();
	    throw new CobolException(mal);
	}
	// A port of 0 or -1 (none given) selects the default port 9003.
	if (uri.getPort() == 0 || uri.getPort() == -1) {
	    open(defaultPort);
	} else {
	    open(uri.getPort());
	}

	isConnected = true;

    }

    /**
     * Disconnects the BINP stream.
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
	// These are cleared even if close threw an IOException. The physical streams are left as they
	// are.
	connection = null;
	isConnected = false;
    }

    /**
     * Reconnects the BINPSSLRemoteCall if it is in its initial state.
     */
    public void reconnect() throws CobolException {
	if (getIsInitial()) {
	    // This uses the same class-wide lock as disconnect. Errors from disconnect are ignored so
	    // connect always runs.
	    synchronized (syncSocketAllocation) {
		try {
		    disconnect();
		} catch (Exception ignore) {

		}
		connect();
	    }
	}
    }

    static Object syncSocketAllocation = new Object();

    private void open(int port) throws CobolException {
	long sleepInterval = initialSleepAmount;

	// get the opentimeout property.
	Long maxLSleep = (Long) (Long) super.getConnectionProperty(
		"opentimeout", new Long(maxRetrySleep));
	long maxSleep = maxLSleep.longValue();

	long startTime = System.currentTimeMillis();
	BINPStream opened = null;

	try {
	    // The stream is opened with SSL, using the keystore and password parsed in connect.
	    // Auditors are attached before compression is configured.
	    opened = connection = new BINPStream(getHostName(), port, maxSleep,
		    sleepInterval, true, keystore, keystorePassword);

	    // register the auditors
	    registerAuditors();
	    setupCompressionProperties();

	    physicalDos = new DataOutputStream(new BufferedOutputStream(
		    connection.getOutputStream()));
	    physicalDis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));

	} catch (CobolException e) {
	    closeOpened(opened);
	    // CobolExceptions pass through unchanged. Other exceptions are wrapped with the elapsed
	    // milliseconds and the host and port.
	    throw e;
	} catch (Exception e) {
	    closeOpened(opened);
	    e.printStackTrace();
	    throw new CobolException(res.getString("Exception_throw")
		    + " (elapsed time="
		    + (double) (System.currentTimeMillis() - startTime) + ")"
		    + "for " + getHostName() + ":" + port, e);
	}
    }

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
     * Gets an input stream from the BINP stream and returns a handle to
     * it
     * @return a DataInputStream holding the read object
     * @throws IOException
     */
    public DataInputStream readMessageBundle() throws IOException {

	dis = connection.readMessage(physicalDis);
	return dis;
    }

    /**
     * Writes a Message Bundle to the net
     * @return the written message
     */
    public byte[] writeMessageBundle() throws IOException {

	byte[] writtenMessage = connection.writeMessageBundle(
		defaultDigestType, dos, physicalDos, byteOutputStream,
		super.getSessionID());
	// The previous reply is dropped so it cannot be read after a new request is sent.
	dis = null;
	return writtenMessage;
    }

    /**
     * Before a remote call the activate call gets called. This takes the working
     * socket from the socket store and links the i/o streams up
     */
    public void Activate() throws BINPException {

	try {
	    if (connection != null) {
		connection.Activate();// recover a socket from the ds of sockets
		physicalDos = new DataOutputStream(new BufferedOutputStream(
			connection.getOutputStream()));
		physicalDis = new DataInputStream(new BufferedInputStream(
			connection.getInputStream()));

	    }
	} catch (IOException ex) {
	    BINPServerException ex2 = new BINPServerException("Activate failed");
	    ex2.initCause(ex);
	    throw ex2;
	}
    }

    
    /**
     * At the end of a remote method call the socket is then handed back to the
     * socket store.
     */
    public void Passivate() throws BINPException {
    
	if (connection==null) return;
	connection.Passivate(true);
	try{
	DataOutputStream passivateStream = new DataOutputStream(connection.getOutputStream());
	byte[] nullMessage = new byte[0];
	// An empty bundle with digest type 0 is sent and a status reply must arrive. Unlike the plain
	// call, compression settings are not reapplied. If this fails, Passivate(false) is not
	// reached.
	connection.writeMessageBundle((byte)0, passivateStream, nullMessage, connection.getSessionId());
	super.readStatusMessage(true);
	} catch(Exception ex){
	    BINPException bpex = new BINPServerException("Passivate failed");
	    bpex.initCause(ex);
	    throw bpex;
	}
	
	connection.Passivate(false);
    }

    /**
     * Return out the host for this session
     */
    private String getHostName() {

	// This is null until connect has parsed the URN.
	return uri.getHost();
    }

    /**
     * Reopens the connection if its socket came from the socket store, so
     * that the call can be retried.
     * 
     * @return true if the call can be retried
     */
    public boolean canRetryOnFailure() {
	try {
	    // Returns true both after reopening a pooled socket and when the socket did not come from
	    // the store. Returns false only when reopening throws an IOException.
	    if (connection.isSocketFromSocketStore()) {
		// encountered a socket from the socket store, so use it
		connection.reOpenClosedConnection();
		physicalDos = new DataOutputStream(new BufferedOutputStream(
			connection.getOutputStream()));
		physicalDis = new DataInputStream(new BufferedInputStream(
			connection.getInputStream()));
	    }
	    return true;
	} catch (IOException ex) {
	    ex.printStackTrace(System.out);
	}
	return false;
    }
    
    private List auditors = new ArrayList();

    /**
     * register the list of auditors in the connection object
     */
    private void registerAuditors() {
	Object[] aAuditors = auditors.toArray();
	for (int c = 0; c < aAuditors.length; c++) {
	    BINPAuditor auditor = (BINPAuditor) aAuditors[c];
	    connection.registerBINPAuditor(auditor);
	}
    }

    /**
     * register a single auditor with the connection object
     */
    public void register(BINPAuditor auditor) {
	// An auditor added after connect only reaches the stream on the next open.
	auditors.add(auditor);
    }

    /**
     * read the compression properties about this connection object and set up
     * properties to the connection object.
     */
    private void setupCompressionProperties() {
	String compressStream = (String) super.getConnectionProperty(
	"compression", "none");
	// "full" uses watermark 0. "dynamic" requires "compress.after" to hold a Long. Any other value
	// turns compression off.
	if (compressStream.compareToIgnoreCase("full") == 0) {
		connection.setCompress(true);
		connection.setCompressionWaterMark(new Long(0));
	    } else if (compressStream.compareToIgnoreCase("dynamic") == 0) {
		Long watermark = (Long) super.getConnectionProperty(
		"compress.after", new Long(0L));
	connection.setCompress(true);
	connection.setCompressionWaterMark(watermark);
    } else {
	connection.setCompress(false);
    }
    }
}
