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
 * This class defines a remote call session over a BINP stream.
 */
public class BINPRemoteCall extends BINPCall
    implements
        LocalTransactionConnector,
        XATransactionConnector,
        Serializable,
        BINPAuditorHandler {
    static ResourceBundle res = ResourceBundle
	    .getBundle("com.norberen.cobol.connector.transport.Resources");

    private BINPStream connection = null;
    private transient DataOutputStream physicalDos = null;
    private transient DataInputStream physicalDis = null;
    private int defaultPort = 9003;
    private boolean isConnected = false;

    private int initialSleepAmount = 200;
    private int maxRetrySleep = 200;

    private URI uri = null;

    /**
     * Connects the BINP stream
     * 
     * @throws com.norberen.cobol.CobolException
     */
    public final void connect() throws CobolException {
	super.connect();
	try {
	    uri = new URI(super.getServerURN());
	    // A port of -1 is taken to mean that the URN names no port, so 9003 is used.
	    if (uri.getPort() == -1) {
		open(defaultPort, uri.getHost());
	    } else {
		open(uri.getPort(), uri.getHost());
	    }
	    isConnected = true;
	} catch (Exception e) {
	    throw new CobolException(e);
	}
    }

    /**
     * Disconnects the BINP stream.
     */
    public final void disconnect() throws CobolException {
	super.disconnect();
	try {
	    if (connection != null) {
		// Closing takes the class-wide lock that reconnect also holds, so a close cannot
		// interleave with a reconnect's disconnect and connect.
		synchronized (syncSocketAllocation) {
		    connection.close();
		}
	    }
	} catch (IOException e) {
	    e.printStackTrace(System.out);
	    // The finally block still runs after this return, so the fields are cleared even when
	    // close fails.
	    return;
	} finally {
	    connection = null;
	    isConnected = false;
	    physicalDos = null;
	    physicalDis = null;
	}
    }

    /**
     * Reconnects the BINPRemoteCall if it is in its initial state.
     */
    public void reconnect() throws CobolException {
	// The call only reconnects in its initial state. Disconnect errors are ignored so that connect
	// is always attempted.
	if (getIsInitial()) {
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

    private void open(int port, String hostname) throws CobolException {
	long sleepInterval = initialSleepAmount;
	// get the opentimeout property.
	Long maxLSleep = (Long) (Long) super.getConnectionProperty(
		"opentimeout", new Long(maxRetrySleep));
	long maxSleep = maxLSleep.longValue();
	long startTime = System.currentTimeMillis();
	BINPStream opened = null;
	try {
	    opened = connection = new BINPStream(hostname, port, maxSleep, sleepInterval, false, null, null);
	    // Compression is configured before the streams are wrapped, and auditors are attached
	    // last.
	    setupCompressionProperties();

	    physicalDos = new DataOutputStream(new BufferedOutputStream(
		    connection.getOutputStream()));
	    physicalDis = new DataInputStream(new BufferedInputStream(
		    connection.getInputStream()));

	    // register the auditors
	    registerAuditors();
	} catch (CobolException e) {
	    closeOpened(opened);
	    // CobolExceptions pass through unchanged. Other exceptions are wrapped with the elapsed
	    // milliseconds and the target.
	    throw e;
	} catch (Exception e) {
	    closeOpened(opened);
	    e.printStackTrace();
	    throw new CobolException(res.getString("Exception_throw")
		    + " (elapsed time="
		    + (double) (System.currentTimeMillis() - startTime) + ")"
		    + "for " + uri.toString() + ":" + port, e);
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
     * read the compression properties about this connection object and set up
     * properties to the connection object.
     */
    private void setupCompressionProperties() {
	String compressStream = (String) super.getConnectionProperty(
	"compression", "none");
	// "full" compresses every message (watermark 0). "dynamic" compresses above the
	// "compress.after" watermark, which must then hold a Long. Any other value turns compression
	// off.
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

    public DataInputStream readMessageBundle() throws IOException {
	dis = connection.readMessage(physicalDis);
	return dis;
    }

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
    
    /*
     * After the remote call has finished the socket is given back to the
     * socket store.
     */
    public void Passivate() throws BINPException {
	if (connection==null) return;
	// Activate and Passivate are expected to be paired around a remote call. Activate recovers a
	// pooled socket and rewraps the streams.
	connection.Passivate(true);
	try {
	    DataOutputStream passivateStream = new DataOutputStream(connection
		    .getOutputStream());
	    byte[] nullMessage = new byte[0];
	    // An empty bundle with digest type 0 is sent, the compression settings are reapplied, and
	    // a status reply must arrive. If any of this fails, Passivate(false) is not reached and a
	    // BINPServerException carrying the cause is thrown.
	    connection.writeMessageBundle((byte)0, passivateStream, nullMessage,
		    connection.getSessionId());
	    setupCompressionProperties();
	    super.readStatusMessage(true);
	} catch (Exception ex) {
	    BINPException bpex = new BINPServerException(
	    "Passivate failed");
	    bpex.initCause(ex);
	    throw bpex;
	}
	connection.Passivate(false);
    }
    
    /**
     * Reopens the connection if its socket came from the socket store, so
     * that the call can be retried.
     * 
     * @return true if the call can be retried
     */
    public boolean canRetryOnFailure() {
	// Returns true both after reopening a pooled socket and when the socket did not come from the
	// store. Returns false only when reopening throws an IOException.
	try {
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
	// A copy is iterated, so the list can change without disturbing this loop.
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
	System.out.println("register in BINPLocalCall");
	// Auditors registered after connect only reach the stream on the next open.
	auditors.add(auditor);
    }

}
