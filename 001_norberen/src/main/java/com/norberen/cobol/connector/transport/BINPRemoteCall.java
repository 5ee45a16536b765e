package com.norberen.cobol.connector.transport;

import com.norberen.cobol.CobolException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * 
 * <p>
 * Connection to external server.
 * 
 * 
 */
public class BINPRemoteCall extends BINPCall implements LocalTransactionConnector, XATransactionConnector,
		Serializable {

	static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");

	/**
	 *
	 * Stream connection to the server.
	 */
	private BINPStream connection = null;

	/**
	 * 
	 * Output stream for the connection.
	 */

	private transient DataOutputStream physicalDos = null;

	/**
	 * 
	 * Input stream for the connection.
	 */

	private transient DataInputStream physicalDis = null;

	private int defaultPort = 9003;

	private boolean isConnected = false;

	private int initialSleepAmount = 200;

	private int maxRetrySleep = 200;

	/**
	 * Connect to the server, using the port given in the server URN or the
	 * default port.
	 * 
	 * 
	 */
	public final void connect() throws CobolException {
		super.connect();

		// Connect to the server itself.
		String sname = super.getServerURN();

		int colonPos = sname.lastIndexOf(':');
		if (colonPos != -1) {
			sname = sname.substring(1 + colonPos);
			colonPos = sname.indexOf(':');
			colonPos++;
			if (Character.isDigit(sname.charAt(colonPos))) {
				sname = sname.substring(colonPos);
				int digits;
				for (digits = 0; digits != sname.length(); digits++) {
					if (Character.isDigit(sname.charAt(digits)) == false) {
						break;
					}
					colonPos++;
				}
				sname = sname.substring(0, digits);
				int port = ((Integer) Integer.parseInt(sname)).intValue();
				open(port);
			} else {
				open(defaultPort);
			}
		} else {
			open(defaultPort);
		}
		isConnected = true;
	}

	/**
	 * 
	 * <b>Description:</b> Calls overridden connector method for internal cleanup
	 * and then closes the server connection.
	 * 
	 * <br>
	 * @throws CobolException
	 * 
	 */
	public final void disconnect() throws CobolException {
		super.disconnect();
		try {
			// close may return the socket to the shared pool instead of closing it; the reference
			// is cleared even if close fails.
			if (connection != null) {
				synchronized (syncSocketAllocation) {
					connection.close();

				}
			}
		} catch (IOException e) {
			e.printStackTrace(System.out);
		}
		connection = null;
		isConnected = false;

	}

	public void reconnect() throws CobolException {
		// Only acts when getIsInitial() is true; disconnect takes the same lock again, which Java
		// allows.
		if (getIsInitial() == true) {
			synchronized (syncSocketAllocation) {
				try {
					disconnect();
				} catch (Exception e) {

				} // don't care if this one fails.
				connect();// if this one does, then there's a problem
			}
		}
	}

	static Object syncSocketAllocation = new Object();

	/**
	 * 
	 * <b>Description:</b> Opens the stream connection to the server host and
	 * its input and output streams.
	 * <br>
	 * 
	 * @param port
	 * @throws CobolException
	 * 
	 */
	private void open(int port) throws CobolException {
		long sleepInterval = initialSleepAmount;
		// opentimeout, in ms, bounds how long the connect is retried; it must be a Long and
		// defaults to 200.
		Long maxLSleep = ((Long) super.getConnectionProperty("opentimeout", new Long(maxRetrySleep)));
		long maxSleep = maxLSleep.longValue();
		long startTime = System.currentTimeMillis();
		BINPStream opened = null;

		try {
			opened = connection = new BINPStream(getHostName(), port, maxSleep, sleepInterval);

			physicalDos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
			physicalDis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
		} catch (CobolException e) {
			closeOpened(opened);
			throw e;
		} catch (Exception e) {
			closeOpened(opened);
			e.printStackTrace();
			throw new CobolException(res.getString("Exception_throw") + " (elapsed time="
					+ (double) (System.currentTimeMillis() - startTime) + ")" + "for " + getHostName() + ":" + port, e);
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
	 * Reads a message bundle from the connection.
	 * 
	 * @return DataInputStream
	 * @throws IOException
	 * 
	 */
	public DataInputStream readMessageBundle() throws IOException {
		dis = connection.readMessage(physicalDis, super.getSessionID());

		return dis;
	}

	/**
	 * writeMessageBundle Overrides the message write method.
	 * 
	 * @return the message written
	 * 
	 */
	public byte[] writeMessageBundle() throws IOException {
		byte[] writtenMessage = connection.writeMessageBundle(defaultDigestType, dos, physicalDos, byteOutputStream,
				super.getSessionID());
		// Drops the previous reply stream so the next read must come from a new bundle.
		dis = null;
		return writtenMessage;
	}

	public void Activate() throws BINPException {
		// open the streams if the connection object exists
		try {
			if (connection != null) {
				connection.Activate();
				// Activate opens a new socket, so the old buffered wrappers must be replaced.
				physicalDos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
				physicalDis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
			}
		} catch (IOException ex) {
			BINPServerException serverException = new BINPServerException("Activate failed");
			serverException.initCause(ex);
			throw serverException;
		}

	}

	public void Passivate() throws BINPException {
		if (connection == null) {
			return; // never connected
		}
		connection.Passivate(true);

		{
			try {
				DataOutputStream passivateStream = new DataOutputStream(connection.getOutputStream());
				// create dummy message to force passivation flag
				byte[] nullMessage = new byte[0];
				// Passivate(true) allows this zero-length bundle and marks it as a passivate
				// request; it goes to the raw, unbuffered stream. If the write or the status read
				// throws, the socket is not closed.
				connection.writeMessageBundle((byte) 0, passivateStream, nullMessage, connection.getSessionId());

				super.readStatusMessage(true);

			} catch (Exception ex) {
				BINPException bpex = new BINPServerException("Passivate failed");
				bpex.initCause(ex);
				throw bpex;
			}
		}
		connection.Passivate(false);

	}

	private String getHostName() {
		String serviceName = super.getServerURN();
		int colonPos = serviceName.indexOf(":");
		if (colonPos == -1) {
			return "127.0.0.1";
		} else {
			String theRest = serviceName.substring(colonPos + 3, serviceName.length());
			int lastColon = theRest.indexOf(':');
			if (lastColon == -1) {
				return theRest;
			} else {
				return theRest.substring(0, lastColon);
			}
		}
	}

	public boolean canRetryOnFailure() {
		try {
			// Only a socket taken from the pool is reopened to the same host and port; a freshly
			// opened socket is retried as is.
			if (connection.isSocketFromSocketStore()) {
				// to abandon the old socket object
				// and to fetch a new stream pair.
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

}
