package com.norberen.cics.client.transport;

import com.norberen.cics.connector.transport.BINPCall;
import org.apache.xerces.util.URI;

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

/**
 * TCP/IP Client implementation.
 */
public class BINPRemoteCall extends BINPCall implements LocalTransactionConnector, XATransactionConnector, Serializable, BINPAuditorHandler {

	static ResourceBundle res = ResourceBundle
			.getBundle("com.norberen.cics.client.transport.Resources");

	private BINPStream connection = null;

	/**
	 * The stream wrappers are rebuilt over the live socket whenever it is opened, activated or
	 * reopened.
	 */
	private transient DataOutputStream physicalDos = null;

	private transient DataInputStream physicalDis = null;

	/**
	 * Used when the server URN names no port.
	 */
	private int defaultPort = 9003;

	private boolean isConnected = false;

	/**
	 * The first retry sleep passed to BINPStream; maxRetrySleep is the default for "opentimeout".
	 */
	private int initialSleepAmount = 200; 

	private int maxRetrySleep = 200; 

	/**
	 * Seconds; sent as milliseconds, multiplied by 1000.
	 */
	private int readTimeoutInSeconds = 0; 

	/**
	 * Hours; sent as milliseconds, e.g. 2 gives 7,200,000. Values above 596 overflow int.
	 */
	private int socketTimeoutDueToInactivity = 0; // never by default

	private URI uri = null;

	public final void connect() throws CobolException {
		super.connect();
		try {
			uri = new URI(super.getServerURN());
			// check to see if a port has been specified
			if (uri.getPort() == -1) {
				open(defaultPort, uri.getHost());
			} else {
				open(uri.getPort(), uri.getHost());
			}
			isConnected = true;
		} // end of try
		catch (Exception e) {
			// Every failure is rewrapped, and isConnected stays false because it is set only after
			// open succeeds.
			throw new CobolException(e);
		} // end of catch
	}

	public final void disconnect() throws CobolException {
		super.disconnect();
		try {
			if (connection != null) {
				// The lock is shared by all instances. Monitors are reentrant, so reconnect can
				// call this while holding it.
				synchronized (syncSocketAllocation) {
					connection.close();
				}
			}
		} // end of try
		catch (IOException e) {
			e.printStackTrace(System.out);
		}//end of catch
		finally {
			// State is cleared even when close fails, so connect can run again.
			connection = null;
			isConnected = false;
			physicalDos = null;
			physicalDis = null;
		}
	}
	
	public void reconnect()throws CobolException {
		// Does nothing unless getIsInitial() is true.
		if (getIsInitial()) {
			synchronized (syncSocketAllocation) {
				try { 
					// Disconnect failures are ignored so that connect still runs.
					disconnect();
				} catch (Exception e) {}
				connect();
			}
		}
	}

	/**
     *  Access this object when allocating sockets
     */
	static Object syncSocketAllocation = new Object();
	/**
	 * 
	 * Opens the socket connection to the given host and port.
	 * 
	 */
	private void open(int port, String hostname) throws CobolException {
		// Need to use resource bundle to get messages
		long sleepInterval = initialSleepAmount;
		// "opentimeout" must hold a Long and "readtimeout" an Integer, or the cast fails.
		Long maxLSleep = (Long) super.getConnectionProperty("opentimeout",
				new Long(maxRetrySleep));
		long maxSleep = maxLSleep.longValue();

		Integer readTimeout = (Integer) super.getConnectionProperty("readtimeout",
				new Integer(0));

		long startTime = System.currentTimeMillis();
		BINPStream opened = null;
		try {
			opened = connection = new BINPStream(hostname, port, maxSleep, sleepInterval,
					false, null, null, readTimeout.intValue());
			setupCompressionProperties();
			physicalDos = new DataOutputStream(new BufferedOutputStream( //
					connection.getOutputStream()));
			physicalDis = new DataInputStream(new BufferedInputStream( //
					connection.getInputStream()));
			registerAuditors();
		} // end of try
		catch (CobolException e) {
			closeOpened(opened);
			throw e;
		} // end of catch
		catch (Exception e) {
			closeOpened(opened);
			e.printStackTrace();
			// Elapsed time is in milliseconds.
			throw new CobolException(res.getString("Exception_throw") + " (elapsed time="
					+ (double) (System.currentTimeMillis() - startTime) + ")" + "for " + uri.toString()
					+ " [port=" + port + "]", e);
		} // end of catch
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

	private void setupCompressionProperties() {
		// Check for compression - after the read, server may have lowered
		// dramatrically the size of the data download !
		String compressStream = (String) super.getConnectionProperty("compression",
				"none");
		// "full" compresses everything with water mark 0. "dynamic" uses "compress.after", which
		// must hold a Long. Any other value turns compression off.
		if (compressStream.compareToIgnoreCase("full") == 0) {
			connection.setCompress(true);
			connection.setCompressionWaterMark(0L);
		} else if (compressStream.compareToIgnoreCase("dynamic") == 0) {
			Long watermark = (Long) super.getConnectionProperty("compress.after",
					new Long(0L));
			connection.setCompress(true);
			connection.setCompressionWaterMark(watermark.longValue());
		} else {
			// none
			connection.setCompress(false);
		}
	}

	/**
	 * @return the response
	 * @throws IOException
	 */
	public DataInputStream readMessageBundle() throws IOException {
		if (connection != null) {
			// Without a connection, dis is returned as last set; it is null after a write.
			dis = connection.readMessage(physicalDis);
		}
		return dis;
	}

	/**
	 * @throws IOException
	 * @throws CobolException
	 */
	public byte[] writeMessageBundle() throws IOException, CobolException {
		byte[] writtenMessage=null;
		if (connection != null) {
			// Timeouts are passed in milliseconds: hours times 3,600,000 and seconds times 1000.
			writtenMessage = connection
					.writeMessageBundle(defaultDigestType, dos, physicalDos,
							byteOutputStream, super.getSessionID(), //
							socketTimeoutDueToInactivity * 3600 * 1000, //
							readTimeoutInSeconds * 1000, dupByteOutputStream, getIsInitial());
		}
		// Clears the last response so readMessageBundle cannot return it after this write.
		dis = null;
		return writtenMessage;
	}

	public void Activate() throws BINPException {
		try {
		  if (connection != null) {
			connection.Activate();
			// The buffered wrappers are rebuilt over the streams the connection gives after
			// activation.
			physicalDos = new DataOutputStream(new BufferedOutputStream( //
					connection.getOutputStream()));
			physicalDis = new DataInputStream(new BufferedInputStream( //
					connection.getInputStream()));
		  }
		} catch (IOException ex) {
			BINPServerException ex2 = new BINPServerException("Activate failed");
			ex2.initCause(ex);
			throw ex2;
		}
	}

	public void Passivate() throws BINPException {
		if (connection==null) return;
		// Signal to the socket store that we should keep the connection if we
		// open it again and put it back into the pool.
		connection.Passivate(true);
		// Send a PASSIVATE message.
		try {
			// Send an empty message to signal the passivation.
			DataOutputStream passivateStream = new DataOutputStream(//
					connection.getOutputStream());

			byte[] nullMessage = new byte[0];
			// Writes through the raw output stream with digest type 0, not through physicalDos.
			connection.writeMessageBundle((byte) 0, passivateStream,
					nullMessage,//
					connection.getSessionId(), //
					socketTimeoutDueToInactivity * 3600 * 1000, //
					readTimeoutInSeconds * 1000, getIsInitial());
			setupCompressionProperties();
			// The server status reply is read before the connection is marked reusable.
			super.readStatusMessage(true);
		} catch (Exception ex) {
			// On failure, Passivate(false) is never reached, so the connection keeps the state set
			// by Passivate(true).
			BINPException bpex = new BINPServerException(
					"Passivate failed");
			bpex.initCause(ex);
			throw bpex;
		}
		// Signal that the connection is reusable.
		connection.Passivate(false);
	}

	/**
	 * Returns true when nothing needs reopening, and false only when reopening a pooled socket
	 * fails.
	 */
	public boolean canRetryOnFailure() {
		boolean allocated = true;

		Long maxLSleep = (Long) super.getConnectionProperty(
				"opentimeout", new Long(maxRetrySleep));
		long maxSleep = maxLSleep.longValue();

		try {
			if (connection.isSocketFromSocketStore()) {
				// we need to throw this socket away
				// because it's not valid anymore.
				connection.reOpenClosedConnection(maxSleep);

				// The reopened socket needs new stream wrappers.
				physicalDos = new DataOutputStream(new BufferedOutputStream( //
							connection.getOutputStream()));
				physicalDis = new DataInputStream(new BufferedInputStream( //
							connection.getInputStream()));
			}
		} catch (IOException ex) {
			ex.printStackTrace(System.out);
			allocated = false;
		}
		return allocated;
	}

	/**
	 * Sets the read timeout, in seconds, used for the connection.
	 * 
	 * @param readTimeoutInSeconds
	 * @throws CobolException
	 */
	public void setReadTimeout(int readTimeoutInSeconds) throws CobolException {
		try {
			// Stored even without a connection, because later writes send it in milliseconds.
			this.readTimeoutInSeconds = readTimeoutInSeconds;
			if (connection != null) {
				connection.setReadTimeout(readTimeoutInSeconds);
			}
		} // end of try
		catch (SocketException e) {
			throw new CobolException("setReadTimeout", e);
		} // end of catch
	}

	private List auditors = new ArrayList();
	
	private void registerAuditors() {
		// Auditors added after open are attached only when a later open runs.
		Object[] aAuditors = auditors.toArray();
		for (int c=0; c<aAuditors.length; c++){
			BINPAuditor auditor = (BINPAuditor)aAuditors[c];
			connection.registerBINPAuditor(auditor);
		}
	}

	public void register(BINPAuditor auditor) {
		System.out.println("register in BINPLocalCall");
		auditors.add(auditor);
	}
	

	/**
	 * Hours; writes send this as hours times 3,600,000 milliseconds.
	 */
	public void setESSocketCloseDueToInactivity(int hours) throws CobolException {
		this.socketTimeoutDueToInactivity = hours;
	}
}
