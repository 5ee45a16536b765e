/*
 * Opens a TLS-secured BINPStream to the host and port taken from the server URN, then exchanges
 * message bundles through buffered data streams wrapped around that stream. connect() has to run
 * first, because readMessageBundle, writeMessageBundle and canRetryOnFailure all use connection
 * and the buffered streams without checking them. Auditors added through register() and the
 * compression settings are applied to the stream only inside open(), so later changes take effect
 * on the next connect or reconnect. Passivate and Activate suspend and resume the stream.
 * disconnect and reconnect lock the static syncSocketAllocation, which every instance shares.
 */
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

public class BINPSSLRemoteCall extends BINPCall implements
		LocalTransactionConnector, XATransactionConnector, BINPAuditorHandler,
		Serializable {
	/**
	 * Loaded once by the static block below; open() takes its failure message text from here.
	 */
	static ResourceBundle res;
	/**
	 * The live stream; null before connect, after disconnect, or after a failed open.
	 */
	private BINPStream connection;
	/**
	 * These buffered wrappers sit over connection's raw streams and are rebuilt in open, Activate
	 * and canRetryOnFailure whenever the raw streams change.
	 */
	private transient DataOutputStream physicalDos;
	private transient DataInputStream physicalDis;
	private int defaultPort;
	private boolean isConnected;
	private int initialSleepAmount;
	private int maxRetrySleep;
	/**
	 * Set by setReadTimeout and sent to the stream in milliseconds, for example 30 becomes 30000.
	 */
	private int readTimeoutInSeconds;
	/**
	 * Measured in hours and sent in milliseconds as hours * 3600 * 1000, so 2 hours becomes
	 * 7200000.
	 */
	private int socketTimeoutDueToInactivity;
	private String keystore;
	private String keystorePassword;
	private URI uri;

	static {
		res = ResourceBundle
				.getBundle("com.norberen.cics.client.transport.Resources");
	}

	public BINPSSLRemoteCall() {
		connection = null;
		physicalDos = null;
		physicalDis = null;
		// Used whenever the server URN carries no port, that is when the parsed port is 0 or -1.
		defaultPort = 9003;
		isConnected = false;
		initialSleepAmount = 200;
		maxRetrySleep = 200;
		readTimeoutInSeconds = 0;
		socketTimeoutDueToInactivity = 0;
	}

	public final void connect() throws CobolException {
		super.connect();
		String serverUrn = super.getServerURN();
		// The trust store settings are read before open(), because open passes them to the
		// BINPStream constructor.
		keystore = (String) getConnectionProperty("trustStoreName");
		keystorePassword = (String) getConnectionProperty("trustStorePassword");
		try {
			// A malformed URN is printed and rethrown as a CobolException, and no socket is
			// opened.
			uri = new URI(serverUrn);
			String userinfo = uri.getUserinfo();
			if (userinfo != null)
				userinfo.indexOf(':');
		} catch (URI.MalformedURIException mal) {
			mal.printStackTrace();
			throw new CobolException(mal);
		}
		// A port of 0 or -1 (none given) falls back to defaultPort (9003).
		if (uri.getPort() == 0 || uri.getPort() == -1)
			open(defaultPort);
		else
			open(uri.getPort());
		// isConnected is set only after open() returns, so a failed open leaves it false.
		isConnected = true;
	}

	public final void disconnect() throws CobolException {
		super.disconnect();
		try {
			if (connection != null)
				synchronized (syncSocketAllocation) {
					connection.close();
				}
		} catch (IOException e) {
			// A close failure is only printed; connection and isConnected are still reset below.
			e.printStackTrace(System.out);
		}
		connection = null;
		isConnected = false;
	}

	/**
	 * Does nothing unless getIsInitial() is true. Errors from disconnect are ignored so that
	 * connect still runs, and Java monitors are reentrant, so disconnect's nested lock on the same
	 * object does not block.
	 */
	public void reconnect() throws CobolException {
		if (getIsInitial())
			synchronized (syncSocketAllocation) {
				try {
					disconnect();
				} catch (Exception exception) {
				}
				connect();
			}
	}

	static Object syncSocketAllocation = new Object();

	private void open(int port) throws CobolException {
		// opentimeout must be stored as a Long and readtimeout as an Integer, or the casts throw.
		// When they are absent, the values default to maxRetrySleep (200) and 0.
		long sleepInterval = initialSleepAmount;
		Long maxLSleep = (Long) super.getConnectionProperty("opentimeout",
				new Long(maxRetrySleep));
		long maxSleep = maxLSleep.longValue();
		Integer readTimeout = (Integer) super.getConnectionProperty(
				"readtimeout", new Integer(0));
		long startTime = System.currentTimeMillis();
		BINPStream opened = null;
		try {
			// opened and connection refer to the same stream, so the catch blocks can still close
			// it through opened after closeOpened has set connection to null.
			opened = connection = new BINPStream(getHostName(), port, maxSleep,
					sleepInterval, true, keystore, keystorePassword,
					readTimeout.intValue());
			// Auditors and compression are set on the stream before its streams are wrapped and
			// any bundle is sent.
			registerAuditors();
			setupCompressionProperties();
			physicalDos = new DataOutputStream(new BufferedOutputStream(
					connection.getOutputStream()));
			physicalDis = new DataInputStream(new BufferedInputStream(
					connection.getInputStream()));
		} catch (CobolException e) {
			closeOpened(opened);
			throw e;
		} catch (Exception e) {
			closeOpened(opened);
			e.printStackTrace();
			// The message includes the elapsed milliseconds and the target, for example "(elapsed
			// time=1532.0)for host:9003".
			throw new CobolException(res.getString("Exception_throw")
					+ " (elapsed time="
					+ (double) (System.currentTimeMillis() - startTime) + ")"
					+ "for " + getHostName() + ":" + port, e);
		}
	}

	private void closeOpened(BINPStream opened) {
		// opened is null when the BINPStream constructor itself threw, so there is nothing to
		// close.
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

	public DataInputStream readMessageBundle() throws IOException {
		// The result is kept in the inherited dis field as well as returned.
		dis = connection.readMessage(physicalDis);
		return dis;
	}

	public byte[] writeMessageBundle() throws IOException, CobolException {
		byte writtenMessage[] = (byte[]) null;
		writtenMessage = connection.writeMessageBundle(defaultDigestType, dos,
				physicalDos, byteOutputStream, super.getSessionID(),
				socketTimeoutDueToInactivity * 3600 * 1000,
				readTimeoutInSeconds * 1000, dupByteOutputStream,
				getIsInitial());
		// dis is cleared after each write, so a reader from the previous exchange is not reused.
		dis = null;
		return writtenMessage;
	}

	public void Activate() throws BINPException {
		try
		{
			// Does nothing when there is no connection. An IOException is wrapped in a
			// BINPServerException, with the IOException kept as its cause.
			if (connection != null)
			{
				connection.Activate();
				physicalDos = new DataOutputStream(new BufferedOutputStream(
						connection.getOutputStream()));
				physicalDis = new DataInputStream(new BufferedInputStream(
						connection.getInputStream()));
			}
		}
		catch(IOException ex)
		{
			BINPServerException serverException = new BINPServerException("Activate failed");
			serverException.initCause(ex);
			throw serverException;
		}
	}

	public void Passivate() throws BINPException {
		if (connection == null)
			return;
		// The stream is put into passivate mode, an empty bundle with digest type 0 is sent on an
		// unbuffered stream, and the server's status reply is read before the mode is cleared. If
		// any of these steps throws, the closing Passivate(false) is skipped.
		connection.Passivate(true);
		try {
			DataOutputStream passivateStream = new DataOutputStream(
					connection.getOutputStream());
			byte[] nullMessage = new byte[0];
			connection.writeMessageBundle((byte) 0, passivateStream, nullMessage,
					connection.getSessionId(), socketTimeoutDueToInactivity * 3600 * 1000,
					readTimeoutInSeconds * 1000, getIsInitial());
			super.readStatusMessage(true);
		} catch (Exception ex) {
			BINPException bpex =  new BINPServerException("Passivate failed");
			bpex.initCause(ex);
			throw  bpex;
		}
		connection.Passivate(false);
	}

	private String getHostName() {
		return uri.getHost();
	}

	public boolean canRetryOnFailure() {
		Long maxLSleep = (Long) super.getConnectionProperty("opentimeout",
				new Long(maxRetrySleep));
		long maxSleep = maxLSleep.longValue();
		try {
			// Only sockets that come from the socket store are reopened, with new buffered
			// wrappers; for any other socket the method returns true without changing anything.
			if (connection.isSocketFromSocketStore()) {
				connection.reOpenClosedConnection(maxSleep);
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

	public void setReadTimeout(int seconds) throws CobolException {
		try
		{
			// The value is stored even when there is no connection, so later writes still pass it
			// on.
			readTimeoutInSeconds = seconds;
			if (null != connection)
				connection.setReadTimeout(seconds);
		}
		catch (SocketException e)
		{
			throw new CobolException(e);
		}
		catch (Exception e)
		{
			throw new CobolException(e);
		}
	}

	private List auditors = new ArrayList();

	private void registerAuditors() {
		// The auditors are copied to an array before each one is attached to the new stream.
		Object auditorArray[] = auditors.toArray();
		for (int c = 0; c < auditorArray.length; c++) {
			BINPAuditor auditor = (BINPAuditor) auditorArray[c];
			connection.registerBINPAuditor(auditor);
		}

	}

	public void register(BINPAuditor auditor) {
		// The auditor is attached only at the next open(), not to a stream that is already open.
		auditors.add(auditor);
	}

	private void setupCompressionProperties() {
		String compressionMode = (String) super.getConnectionProperty(
				"compression", "none");
		// The mode is compared without regard to case. "full" compresses from byte 0, and
		// "dynamic" uses compress.after, so "DYNAMIC" with compress.after=4096 compresses once
		// 4096 is reached. Any other value, including the default "none", turns compression off.
		if (compressionMode.compareToIgnoreCase("full") == 0) {
			connection.setCompress(true);
			connection.setCompressionWaterMark(0L);
		} else if (compressionMode.compareToIgnoreCase("dynamic") == 0) {
			Long watermark = (Long) super.getConnectionProperty(
					"compress.after", new Long(0L));
			connection.setCompress(true);
			connection.setCompressionWaterMark(watermark.longValue());
		} else {
			connection.setCompress(false);
		}
	}

	public void setESSocketCloseDueToInactivity(int hours)
			throws CobolException {
		// The value is only stored; the next write or Passivate converts it to milliseconds.
		socketTimeoutDueToInactivity = hours;
	}
}
