package com.norberen.cobol.connector.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * 
 * <p>
 * <b>Description:</b> A utility class that reads and writes MF BINP message
 * bundles over a socket, keeping a pool of spent sockets for re-use.
 */

public class BINPStream implements Serializable {
	private static final boolean debug = false;
	private static final boolean showreuse = false;
	private boolean socketFromSocketStore = false;

	static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");

	static final String header = "MF BINP\u0000";

	static byte header_in_bytes[] = null;

	public static final int BF_HHDR_VERSION = 1;

	// Flags defining bundle contents
	public static final int BF_HHDR_FLAG_DIGEST_INCLUDED = 0x0001;

	public static final int BF_HHDR_FLAG_SERVICE_HANDLE_INCLUDED = 0x0002;

	public static final int BF_HHDR_FLAG_SERVICE_CLASS_INCLUDED = 0x0004;

	public static final int BF_HHDR_FLAG_SERVICE_PRIORITY_INCLUDED = 0x0008;

	public static final int BF_HHDR_FLAG_TRACE_FLAGS_INCLUDED = 0x0010;

	public static final int BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED = 0x0020;

	public static final int BF_HHDR_FLAG_SESSIONID_INCLUDED = 0x0040;

	public static final int BF_HHDR_FLAG_SESSION_MAN_INCLUDED = 0x0080;

	public static final int BF_HHDR_FLAG_SESSION_MAN_RESERVED = 0x00;

	public static final int BF_HHDR_FLAG_SESSION_MAN_PASSIVATE = 0x01;

	public static final int BF_HHDR_FLAG_SESSION_MAN_ACTIVATE = 0x02;

	// Digest types
	public static final byte BF_HHDR_DIGEST_NONE = 0;

	public static final byte BF_HHDR_DIGEST_MD5 = 1;

	public static final byte BF_HHDR_DIGEST_SHA_1 = 2;

	/*
	 * This variable will hold the socket connection object.
	 */
	private transient Socket connection = null;

	private boolean keepConnectionAlive = true;

	private boolean poolConnection = true;

	/*
	 * This static variable will hold old socket connections ready for
	 * immediate re-use.
	 */
	private static List socketStore = new Vector();

	private byte[] lastMessage = null;

	private String sessionId = null;

	private int timeout = 0;

	/*
	 * Auditors told about every message bundle sent and read.
	 */
	private static List auditorList = null;

	private static MessageDigest md5 = null;

	private static MessageDigest sha1 = null;

	static {
		try {
			header_in_bytes = header.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace(System.out);
		}
		try {
			md5 = MessageDigest.getInstance("MD5");
			sha1 = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Open the socket, reusing a cached socket if appropriate.
	 * 
	 * @param hostname
	 *            TCPIP address to connect to.
	 * @param port
	 *            port to open the connection on.
	 * @param timeout
	 *            - maximum length (in ms) we are to keep retrying if
	 *            connecting fails.
	 * @param sleepInterval
	 *            - interval (in ms) to sleep between connection attempts.
	 */
	public BINPStream(InetAddress hostname, int port, long timeout, long sleepInterval) throws BindException,
			Exception {
		connection = createSocketWithTimeout(hostname, port, timeout, sleepInterval);
	}

	public BINPStream(InetAddress hostname, int port) throws BindException, Exception {
		connection = createSocketWithTimeout(hostname, port, 0, 0);
	}

	/**
	 * Open the socket, reusing a cached socket if appropriate.
	 * 
	 * @param hostname
	 *            TCPIP address to connect to.
	 * @param port
	 *            port to open the connection on.
	 * @param timeout
	 *            - maximum length (in ms) we are to keep retrying if
	 *            connecting fails.
	 * @param sleepInterval
	 *            - interval (in ms) to sleep between connection attempts.
	 */
	public BINPStream(String hostname, int port, long timeout, long sleepInterval) throws BindException,
			Exception {
		connection = createSocketWithTimeout(hostname, port, timeout, sleepInterval);
	}

	public BINPStream(Socket existingConnection) {
		connection = existingConnection;
	}

	/**
	 * Return the input stream to the caller. This will be wrapped by the
	 * caller.
	 * 
	 * @return InputStream raw - flat, unbuffered.
	 */
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}

	/**
	 * Return the connection IP address to the caller.
	 * 
	 * @return InetAddress IP address to which the socket is connected
	 * 
	 */
	public InetAddress getInetAddress() {
		return connection.getInetAddress();
	}

	/**
	 * Return the output stream to the caller. This will be wrapped by the
	 * caller.
	 * 
	 * @return OutputStream raw - flat, unbuffered.
	 */
	public OutputStream getOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	/**
	 * Either put the 'spent' socket back into the cache, or close it.
	 */
	public void close() throws IOException {
		if (keepConnectionAlive) {
			if (poolConnection) {
				synchronized (syncSocketAllocation) {

					socketStore.add(connection);
				}
			} else {
				connection.close();
			}
		} else {
			connection.close();
		}
	}

	/**
	 * read a complete message bundle.
	 */
	public DataInputStream readMessage(DataInputStream physicalDis, String guid) throws IOException {
		try {
			return readMessageBundle(physicalDis, guid);
		} catch (IOException ex) {
			this.setKeepConnectionAlive(false);
			this.setPoolConnection(false);
			throw ex;
		}
	}

	/**
	 * Read a bundle from the input stream, and return a stream over its
	 * contents.
	 * 
	 * @param physicalDis
	 * @param guid
	 * @return DataInputStream contents of the bundle
	 */
	private DataInputStream readMessageBundle(DataInputStream physicalDis, String guid) throws IOException {

		IOException failedException = null;
		DataOutputStream auditorHeader = null;
		ByteArrayOutputStream auditorByteArray = null;
		try {

			// Bundle starts with a header
			byte hdr[] = new byte[header_in_bytes.length];
			physicalDis.readFully(hdr);
			// Make sure the header matches.
			for (int i = 0; i < hdr.length; i++) {
				if (hdr[i] != header_in_bytes[i]) {
					throw new IOException(res.getString("Invalid_MFBINP_header") + hdr[i] + "/"
							+ header_in_bytes[i] + ")");
				}
			}
			if (auditorList != null) {
				auditorByteArray = new ByteArrayOutputStream(64);
				auditorHeader = new DataOutputStream(auditorByteArray);
				auditorHeader.write(header_in_bytes);
			}
			// Make sure we understand this bundle.
			int message_bundle_version = physicalDis.readInt();
			if (message_bundle_version != BF_HHDR_VERSION) {
				failedException = new IOException("Unexpected Message bundle version number ("
						+ message_bundle_version + " != " + BF_HHDR_VERSION + ")");
			}
			if (auditorList != null) {
				auditorHeader.writeInt(message_bundle_version);
			}
			// Get the bundle bits out of the header.
			int length_of_header = physicalDis.readInt();
			if (length_of_header < 0) {
				throw new IOException(res.getString("Invalid_Message_bundle"));
			}
			byte header[] = readBytes(physicalDis, length_of_header);

			if (auditorList != null) {
				auditorHeader.writeInt(length_of_header);
				auditorHeader.write(header);
			}

			// Sort out our input bundle.
			ByteArrayInputStream bais = new ByteArrayInputStream(header);
			DataInputStream dis = new DataInputStream(bais);
			long length_of_data = dis.readLong();
			if (length_of_data < 0 || length_of_data > Integer.MAX_VALUE) {
				throw new IOException(res.getString("Invalid_Message_bundle"));
			}
			byte[] message = null;

			byte[] digest = null;

			byte digestType = BF_HHDR_DIGEST_NONE;
			int message_bundle_flags = dis.readInt();
			if ((message_bundle_flags & BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED) != 0) {
				this.keepConnectionAlive = true;
			}

			if ((message_bundle_flags & BF_HHDR_FLAG_DIGEST_INCLUDED) != 0) {
				digestType = dis.readByte();
				switch (digestType) {
				case BF_HHDR_DIGEST_MD5:
					digest = readDigest(dis);
					break;
				case BF_HHDR_DIGEST_SHA_1:
					digest = readDigest(dis);
					break;
				default:
					throw new IOException(res.getString("Message_bundle_contains_unknown_information") + digestType
							+ ")");
				}
			}
			if ((message_bundle_flags & BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED) != 0) {
				this.timeout = dis.readInt();
			}
			if ((message_bundle_flags & BF_HHDR_FLAG_SESSIONID_INCLUDED) != 0) {
				this.sessionId = BINPUtils.readUTF8Constant(dis);
			}

			message = readBytes(physicalDis, length_of_data);
			lastMessage = message;

			// Verify the digest.
			if (digestType == BF_HHDR_DIGEST_MD5) {
				if (!compareDigestToData(BF_HHDR_DIGEST_MD5, digest, message)) {
					throw new IOException(res.getString("Invalid_Message_bundle"));
				}
			}

			if (digestType == BF_HHDR_DIGEST_SHA_1) {
				if (!compareDigestToData(BF_HHDR_DIGEST_SHA_1, digest, message)) {
					throw new IOException(res.getString("Invalid_Message_bundle"));
				}
			}

			// Tell anyone who's listening about the incoming message.
			if (auditorList != null) {
				auditorHeader.flush();
				sendBINPAuditorReplyMessage(auditorByteArray.toByteArray(), message, guid);
			}

			if (failedException != null) {
				throw failedException;
			}
			socketFromSocketStore = false; // the socket has proven usable
			return new DataInputStream(new ByteArrayInputStream(message));
		} catch (EOFException e) {
			return null;
		}

	}

	/**
	 * Read length bytes from the stream, growing the buffer as data arrives.
	 */
	private static byte[] readBytes(DataInputStream in, long length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		long remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Read a length-prefixed digest from the bundle header.
	 */
	private static byte[] readDigest(DataInputStream dis) throws IOException {
		int digestLength = dis.readInt();
		if (digestLength < 0 || digestLength > dis.available()) {
			throw new IOException(res.getString("Invalid_Message_bundle"));
		}
		byte[] digest = new byte[digestLength];
		dis.readFully(digest);
		return digest;
	}

	/**
	 * Write a bundle of information.
	 * 
	 * @param digestType
	 *            type of checksum to include.
	 * @param dos
	 *            unused
	 * @param physicalDos
	 *            output stream to write the bundle to
	 * @param byteOutputStream
	 *            buffer holding the message to include in the bundle.
	 * @param guid
	 *            session id, or null
	 * @return the message written
	 */
	public byte[] writeMessageBundle(byte digestType, DataOutputStream dos, DataOutputStream physicalDos,
			ByteArrayOutputStream byteOutputStream, String guid) throws IOException {
		byte message[] = byteOutputStream.toByteArray();
		if (message.length == 0 && passivateState == false) {
			throw new java.io.IOException(res.getString("Unexpected_zero_length_bundle"));
		}
		writeMessageBundle(digestType, physicalDos, message, guid);
		byteOutputStream.reset();
		return message;

	}

	public void writeMessageBundle(byte digestType, DataOutputStream dos, byte[] message, String guid)
			throws IOException {

		ByteArrayOutputStream completeMessageArray = new ByteArrayOutputStream();
		DataOutputStream completeMessage = new DataOutputStream(completeMessageArray);

		ByteArrayOutputStream messageHeaderArray = new ByteArrayOutputStream();
		DataOutputStream messageHeader = new DataOutputStream(messageHeaderArray);
		/*
		 * MF BINP message bundle structure: "MF BINP\u0000" (8 bytes), version
		 * (int), header length (int), header, data. The header holds the data
		 * length (long), the flags (int), then optionally the digest type
		 * (byte), digest length (int) and digest; the keepalive timeout (int)
		 * and session id; and the session management value (int).
		 */
		int messageBundleFlags = 0;
		byte[] digest = null;

		if (activateState && passivateState) {
			throw new IOException("Internal error - how can activateState == true and passivateState == true?");
		}

		// Depending on the digest type, generate the digest.
		switch (digestType) {
		case BF_HHDR_DIGEST_MD5:
			digest = getMD5Digest(message);
			break;
		case BF_HHDR_DIGEST_SHA_1:
			digest = getSHA1Digest(message);
			break;
		default:
			break;
		}

		if (digest != null) {
			messageBundleFlags |= BF_HHDR_FLAG_DIGEST_INCLUDED;
		}

		if (activateState) {
			messageBundleFlags |= BF_HHDR_FLAG_SESSION_MAN_INCLUDED;
		}
		if (passivateState) {
			messageBundleFlags |= BF_HHDR_FLAG_SESSION_MAN_INCLUDED;
		}
		if (guid != null) {
			messageBundleFlags |= BF_HHDR_FLAG_SESSIONID_INCLUDED;
			messageBundleFlags |= BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED;
		}

		// Piece the bundle together.
		messageHeader.writeLong(message.length);
		messageHeader.writeInt(messageBundleFlags);

		if (digest != null) {
			messageHeader.writeByte(digestType);
			messageHeader.writeInt(digest.length);
			messageHeader.write(digest);
		}

		if (guid != null) {
			messageHeader.writeInt(0);

			BINPUtils.writeUTF8Constant(messageHeader, guid);
		}

		if (activateState) {
			messageHeader.writeInt(BF_HHDR_FLAG_SESSION_MAN_ACTIVATE);

		}
		if (passivateState) {
			messageHeader.writeInt(BF_HHDR_FLAG_SESSION_MAN_PASSIVATE);

		}

		completeMessage.write(header_in_bytes);
		completeMessage.writeInt(BF_HHDR_VERSION);
		messageHeader.flush();
		messageHeaderArray.flush();
		byte[] headerStreamBuf = messageHeaderArray.toByteArray();
		completeMessage.writeInt(headerStreamBuf.length);
		completeMessage.write(headerStreamBuf);
		completeMessage.flush();
		if (auditorList != null) {
			sendBINPAuditorSendMessage(completeMessageArray.toByteArray(), message, guid);
		}
		completeMessage.write(message);
		messageHeaderArray.flush();

		dos.write(completeMessageArray.toByteArray());
		dos.flush();
		activateState = false;
	}

	/**
	 * This allows the distribution of informative listener classes triggering
	 * from BINP messages sent and read.
	 */
	public static void registerGlobalBINPAuditor(BINPAuditor auditorInstance) {
		if (auditorList == null) {
			auditorList = new ArrayList();
		}
		auditorList.add(auditorInstance);
	}

	/*
	 * SEND a BINP io string to any and all auditors who are happy to listen.
	 */
	private static void sendBINPAuditorSendMessage(byte[] header, byte[] message, String guid) {
		Iterator binAuditors = auditorList.iterator();
		while (binAuditors.hasNext()) {
			BINPAuditor auditor = (BINPAuditor) binAuditors.next();
			auditor.sentMessage(header, message, guid);
		}
	}

	/*
	 * Pass a BINP message that was read to any and all auditors who are happy
	 * to listen.
	 */
	private static void sendBINPAuditorReplyMessage(byte[] header, byte[] message, String guid) {
		Iterator binAuditors = auditorList.iterator();
		while (binAuditors.hasNext()) {
			BINPAuditor auditor = (BINPAuditor) binAuditors.next();
			auditor.readMessage(header, message, guid);
		}
	}

	/**
	 * Calculate an MD5 digest.
	 */
	public static byte[] getMD5Digest(byte[] text) {
		if (md5 == null) {
			return null;
		}

		byte[] ret = null;
		// The shared MessageDigest is not thread-safe, so lock on it.
		synchronized (md5) {
			md5.update(text);
			ret = md5.digest();
		}
		return ret;
	}

	/**
	 * Calculate a SHA-1 digest.
	 * 
	 * @param text
	 * @return byte[] digest
	 */
	public static byte[] getSHA1Digest(byte[] text) {
		if (sha1 == null) {
			return null;
		}

		byte[] ret = null;
		// The shared MessageDigest is not thread-safe, so lock on it.
		synchronized (sha1) {
			sha1.update(text);
			ret = sha1.digest();
		}
		return ret;
	}

	/**
	 * Compare the digest to the contents of the data, and return true if they
	 * match, or false if they don't.
	 */
	static boolean compareDigestToData(int type, byte[] digest, byte[] data) {
		byte[] newDigest = null;
		switch (type) {
		case BF_HHDR_DIGEST_NONE:
			return true;

		case BF_HHDR_DIGEST_MD5:
			if (md5 == null) {
				return true;
			}
			newDigest = getMD5Digest(data);
			break;
		case BF_HHDR_DIGEST_SHA_1:
			if (sha1 == null) {
				return true;
			}
			newDigest = getSHA1Digest(data);
			break;
		}
		return digestCompareBytes(digest, newDigest);
	}

	/**
	 * Compare the two byte streams and return true if they match.
	 * 
	 * @param first
	 * @param second
	 */
	private static boolean digestCompareBytes(byte[] first, byte[] second) {
		int lena = first.length, lenb = second.length;
		if (lena != lenb) {
			return false;
		}

		for (int i = 0; i < lena; i++) {
			if (first[i] != second[i]) {
				return false;
			}
		}
		return true;
	}

	/*
	 * Try to create a socket connection to hostname:port, re-using a pooled
	 * socket when one matches. On failure keep retrying until timeout (in ms)
	 * has passed, sleeping sleepInterval (in ms) between attempts; for
	 * failures other than BindException the interval doubles each time.
	 * 
	 * @throws BindException thrown after the timeout has run out.
	 * 
	 * @throws Exception for other problems.
	 */
	private Socket createSocketWithTimeout(String hostname, int port, long timeout, long sleepInterval)
			throws BindException, Exception {
		return createSocketWithTimeout(getHostAddress(hostname), port, timeout, sleepInterval);
	}

	private Socket createSocketWithTimeout(InetAddress hostname, int port, long timeout, long sleepInterval)
			throws BindException, Exception {
		long maxSleep = timeout;
		long startTime = System.currentTimeMillis();
		long totalSlept = 0;

		boolean connected = false;
		do {
			try {
				synchronized (syncSocketAllocation) {
					Iterator iterator = socketStore.iterator();
					while (iterator.hasNext()) {
						Socket preservedSocket = (Socket) iterator.next();
						String preservedHost = preservedSocket.getInetAddress().getHostAddress();
						if (hostname.getHostAddress().compareTo(preservedHost) == 0 && preservedSocket.getPort() == port) {
							connection = preservedSocket;
							// Flag the socket came from the socket store, so if
							// it's broken
							// it will be checked for viable re-use attempt.
							socketFromSocketStore = true;
							socketStore.remove(preservedSocket);
							return connection;
						}
					}
					if (connection == null) {
						connection = new Socket(hostname, port);
						connected = true;
					}
				}
			} catch (BindException be) {
				// Problem occurred - decide whether we're retrying or not.
				if (System.currentTimeMillis() - startTime > maxSleep) {
					throw be;
				} else {
					try {
						Thread.sleep(sleepInterval);
						totalSlept += sleepInterval;
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
						throw ie;
					}
				}
			} catch (Exception se) {
				// Problem occurred - decide whether we're retrying or not.
				if (System.currentTimeMillis() - startTime > maxSleep) {
					throw se;
				} else {
					try {
						// If the next sleep period would take us over the
						// timeout, trim it to what is left.
						if ((sleepInterval + totalSlept) >= maxSleep) {
							sleepInterval = maxSleep - totalSlept;
						}
						Thread.sleep(sleepInterval);
						totalSlept += sleepInterval;
						sleepInterval *= 2;
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
						throw ie;
					}
				}
			}
		} while (!connected); // Continue until we either error, or we succeed.
		return connection;
	}

	private static Hashtable addressCache = new Hashtable();

	public static InetAddress getHostAddress(String host) throws UnknownHostException {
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
	 * @return Returns the keepConnectionAlive.
	 */
	public boolean isKeepConnectionAlive() {
		return keepConnectionAlive;
	}

	/**
	 * @param keepConnectionAlive
	 *            The keepConnectionAlive to set.
	 */
	public void setKeepConnectionAlive(boolean keepConnectionAlive) {
		this.keepConnectionAlive = keepConnectionAlive;
	}

	/**
	 * @return Returns the poolConnection.
	 */
	public boolean isPoolConnection() {
		return poolConnection;
	}

	/**
	 * @param poolConnection
	 *            The poolConnection to set.
	 */
	public void setPoolConnection(boolean poolConnection) {
		this.poolConnection = poolConnection;
	}

	public String getSessionId() {
		return sessionId;
	}

	public byte[] getLastMessage() {
		return lastMessage;
	}

	public void Activate() throws IOException {
		connection = new Socket(passivateHost, passivatePort);
		passivateState = false;
		activateState = true;
	}

	private InetAddress passivateHost = null;

	private int passivatePort = 0;

	private boolean passivateState = false;

	private boolean activateState = false;

	public void Passivate(boolean prepare) {
		try {
			if (prepare) {
				passivateHost = connection.getInetAddress();
				passivatePort = connection.getPort();
				passivateState = true;
				activateState = false;
			} else {
				connection.close();
			}
		} catch (IOException ex) {
			;// suppress
		}
	}

	private static Object syncSocketAllocation = new Object();

	/**
	 * 
	 * <b>Description:</b> call default and then read past the stored
	 * auditorList, keeping the shared auditors and sync...
	 * 
	 * @param in
	 * @throws OptionalDataException
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	private void readObject(ObjectInputStream in) throws OptionalDataException,
			ClassNotFoundException, IOException {
		in.defaultReadObject();
		in.readObject();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(auditorList);
	}

	public boolean isSocketFromSocketStore() {
		return socketFromSocketStore;
	}

	public void reOpenClosedConnection() throws IOException {
		passivateHost = connection.getInetAddress();
		passivatePort = connection.getPort();
		connection = new Socket(passivateHost, passivatePort);
	}

}
