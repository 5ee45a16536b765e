/*
 * A BINP call that copies each message body to a trace file on disk. connect derives the trace
 * file name from the server URN, opens a recorder on the first numbered file that does not yet
 * exist, and then opens a socket to the host and port in the URN. writeMessageBundle records the
 * outgoing body before it is sent, and readMessageBundle records each reply body. disconnect
 * closes the socket and the recorder, and host addresses are cached in a static table.
 */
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
 * A BINP call that also records the messages of the session onto disk.
 */
public class BINPRecordSession extends BINPCall
		implements
			LocalTransactionConnector,
			XATransactionConnector,
			Serializable {
	static ResourceBundle res = ResourceBundle
			.getBundle("com.norberen.cobol.connector.transport.Resources");

	private BINPStream connection = null;
	private transient DataOutputStream physicalDos = null;
	private transient DataInputStream physicalDis = null;
	private int defaultPort = 9003;
	private boolean isConnected = false;
	private BINPSessionRecorder sessionRecord = null;
	private int sessionCount = 1;


	/**
	 * Connects the BINP stream and opens a session record to write the packets trace
	 * into.
	 *
	 * @throws com.norberen.cobol.CobolException
	 */
	public final void connect() throws CobolException {
		super.connect();
		String fullURL = super.getServerURN();
		int hashPos = fullURL.indexOf('#');
		String sessionFilename = null;
		String sname = null;
		if (hashPos == -1) {
			sessionFilename = "mfbinp_trace";
			sname = fullURL;
		} else {
			sessionFilename = fullURL.substring(1 + hashPos);// from plus one to
																// the end of
																// string
			sname = fullURL.substring(0, hashPos);
		}

		// pick the first session file name that does not exist yet
		synchronized (res) {
			// The static res bundle serves as a lock shared by all instances. The existence check
			// and the creation of the recorder therefore run together for every session in the
			// JVM.
			File sessionFile = null;
			try {
				// A recorder left from an earlier connect is closed first, so a second connect
				// does not keep two files open.
				closeRecorder();
				// sessionCount keeps its value across connects. If trace_1.mfbinp exists,
				// trace_2.mfbinp is tried, and sessionCount ends at 3 once that file is free.
				do {
					sessionFile = new File(sessionFilename + "_" + sessionCount
							+ ".mfbinp");
					sessionCount++;
				} while (sessionFile.exists());
				sessionRecord = new BINPSessionRecorder(sessionFile);
			} catch (IOException ex) {
				throw new CobolException("Failed to open BINP session recorder file ("
										+ sessionFile + ")", ex);
			}
		}

		// For "//host:9003", which remains after "binp:", the next colon is at 6, so colonPos
		// becomes 7. The digit '9' is found there, the digits "9003" are cut out, and port 9003 is
		// opened. If no second colon exists, indexOf gives -1, colonPos becomes 0, and '/' selects
		// the default port.
		int colonPos = sname.indexOf(':');
		if (colonPos != -1) {
			sname = sname.substring(1 + colonPos);
			colonPos = sname.indexOf(':');
			colonPos++;

			// see if a number follows
			if (Character.isDigit(sname.charAt(colonPos))) {
				sname = sname.substring(colonPos);// grab the remaining digits
				int digits;
				// grab digit chars until we end
				for (digits = 0; digits != sname.length(); digits++) {
					if (!Character.isDigit(sname.charAt(digits)))
						break;
					++colonPos;
				}

				// get a substring of the number and convert to int
				sname = sname.substring(0, digits);
				// The loop stops at the first non-digit, so "9003/x" yields 9003.
				int port = Integer.parseInt(sname);
				open(port);
			} else {
				// no number follows so connect to default port
				open(defaultPort);
			}
		} else {
			// no port spec, so use default port
			open(defaultPort);
		}
		isConnected = true;
	}

	public void reconnect() throws CobolException {
	}

	/**
	 * The recorder is closed in finally, so it is released even when closing the socket throws.
	 */
	public final void disconnect() throws CobolException {
		super.disconnect();
		isConnected = false;
		try {
			connection.close();
		} catch (IOException ex) {
			throw new CobolException(ex);
		} finally {
			closeRecorder();
		}
	}

	/**
	 * Close errors are swallowed and the field is cleared, so repeated calls do nothing.
	 */
	private void closeRecorder() {
		if (sessionRecord != null) {
			try {
				sessionRecord.close();
			} catch (Exception ex) {
			}
			sessionRecord = null;
		}
	}

	private void open(int port) throws CobolException {
		try {
			connection = new BINPStream(getHostAddress(getHostName()), port);
			physicalDos = new DataOutputStream(new BufferedOutputStream(connection
					.getOutputStream()));
			physicalDis = new DataInputStream(new BufferedInputStream(connection
					.getInputStream()));
		} catch (Exception e) {
			// If the socket cannot be opened, the recorder opened just before it is closed as
			// well.
			closeRecorder();
			throw new CobolException(res.getString("Exception_throw"), e);
		}
	}


	/**
	 * The stream returned by readMessage is drained into a buffer so that the reply can be
	 * recorded. dis is then rebuilt over that copy, which gives callers the same bytes.
	 */
	public DataInputStream readMessageBundle() throws IOException {
		DataInputStream tmpStream = connection.readMessage(physicalDis);
		// The body length is taken from available(), so this relies on the message stream
		// reporting its whole remaining size.
		byte[] buf = new byte[tmpStream.available()];
		tmpStream.readFully(buf);
		sessionRecord.writeReplyMessage(buf);
		dis = new DataInputStream(new ByteArrayInputStream(buf));
		return dis;
	}


	public byte[] writeMessageBundle() throws IOException {
		// take the message body before the header is added
		byte[] bufNoHeader = byteOutputStream.toByteArray();
		byteOutputStream = new ByteArrayOutputStream(bufNoHeader.length);
		byteOutputStream.write(bufNoHeader);

		dos = new DataOutputStream(byteOutputStream);

		ByteArrayOutputStream tempByteStream = new ByteArrayOutputStream();
		DataOutputStream tempStream = new DataOutputStream(tempByteStream);
		// The framed message goes into a memory buffer rather than onto the socket. This lets the
		// trace be written before anything is sent.
		connection.writeMessageBundle(defaultDigestType, dos, tempStream,
				byteOutputStream, super.getSessionID());
		byte[] buf = tempByteStream.toByteArray();
		// Only the body without the BINP header is recorded, while the socket below receives the
		// full framed bytes.
		sessionRecord.writeMessage(bufNoHeader);

		// now write the headers data to the physical output after
		physicalDos.write(buf);
		physicalDos.flush();
		dis = null;
		return bufNoHeader;
	}

	/**
	 * The table is shared by all instances and has no entries removed, so each host is resolved
	 * once per JVM.
	 */
	private static Hashtable addressCache = new Hashtable();

	private static InetAddress getHostAddress(String host)
			throws UnknownHostException {
		InetAddress address = (InetAddress) addressCache.get(host);
		if (address == null) {
			address = InetAddress.getByName(host);
			if (address != null) {
				addressCache.put(host, address);
			}
		}
		return address;
	}

	private String getHostName() {
		String fullURL = super.getServerURN();
		String serviceName = null;
		int hashPos = fullURL.indexOf('#');
		if (hashPos == -1) {
			serviceName = fullURL;
		} else {
			serviceName = fullURL.substring(0, hashPos);
		}
		int colonPos = serviceName.indexOf(":");
		if (colonPos == -1)
			return "127.0.0.1";
		String theRest = serviceName.substring(colonPos + 3, serviceName.length());
		int lastColon = theRest.indexOf(':');
		if (lastColon == -1)
			return theRest;
		return theRest.substring(0, lastColon);
	}


	/**
	 * The "CobolConnection" key returns this object, and all other keys go to the base class.
	 */
	public Object getConnectionProperty(String key2property) {
		if (key2property.equals("CobolConnection"))
			return this;
		else
			return super.getConnectionProperty(key2property);
	}


	public Object getConnectionProperty(String key2property,
			Object defaultProperty) {
		if (key2property.equals("CobolConnection"))
			return this;
		else
			return super.getConnectionProperty(key2property, defaultProperty);
	}

	public void Activate() {
	}


	public void Passivate() {
	}

	/**
	 * A recorded session is never retried.
	 *
	 * @return always false
	 */
	public boolean canRetryOnFailure() {
		return false;
	}

}
