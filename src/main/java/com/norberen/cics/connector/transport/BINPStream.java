package com.norberen.cics.connector.transport;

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
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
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
 * MF BINP Stream class<br>
 * This class allows data to be sent to and received from the remote system.
 * <br>
 * <br>
 * The MF BINP protocol takes the form as follows: <br>
 * <ul>
 * <li>"MF BINP\0"</li>
 * <li>Version number of message bundle - int (network byte order)</li>
 * <li>length of header section - int (network byte order)</li>
 * <li>Header
 * <ul>
 * <li>Length of Data - long (network byte order)</li>
 * <li>Flags - int (network byte order) - Bit Field 0 - Digest included, Bit
 * Field 1 - Service Handle, Bit Field 2 - Service Class, Bit Field 3 - Service
 * Priority, Bit Field 4 - Trace Flags, Bit Field 5 - Keep alive, Bit Field 6 -
 * Session ID</li>
 * <li>If bit field 0 set then the following is included
 * <ul>
 * <li>byte field describing type of Digest: 1 - MD5, 2 - SHA-1</li>
 * <li>length of Digest (int)</li>
 * <li>Digest</li>
 * </ul>
 * </li>
 * <li>If bit field 5 set then the timeout is included.</li>
 * <li>If bit field 6 set then the session ID is included.</li>
 * </ul>
 * </li>
 * <li>Data</li>
 * </ul>
 * <br>
 * NOTE: Version number is defined as a network byte order 32 bit signed integer.
 * This version of the java class supports version 1.
 */
public class BINPStream implements Serializable {

	private transient Socket connection = null;
	private static boolean debug = false;
	private static final boolean showreuse = false;
	private boolean socketFromSocketStore = false;
	static ResourceBundle res = ResourceBundle
			.getBundle("com.norberen.cics.connector.transport.Resources");
	final static String header = "MF BINP\0";
	static byte[] header_in_bytes = null;

	public static final int BF_HHDR_VERSION_V1 = 1;

	// Flag bit fields
	public static final int BF_HHDR_FLAG_DIGEST_INCLUDED = 0x00000001;
	public static final int BF_HHDR_FLAG_SERVICE_HANDLE_INCLUDED = 0x00000002;
	public static final int BF_HHDR_FLAG_SERVICE_CLASS_INCLUDED = 0x00000004;
	public static final int BF_HHDR_FLAG_SERVICE_PRIORITY_INCLUDED = 0x00000008;
	public static final int BF_HHDR_FLAG_TRACE_FLAGS_INCLUDED = 0x00000010;
	public static final int BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED = 0x00000020;
	public static final int BF_HHDR_FLAG_SESSIONID_INCLUDED = 0x00000040;
	/**
	 * This is only used to signal to the server that the receiving session
	 * manager should either passivate (deep store) the current session or
	 * activate (restore) the given session id.
	 */
	public static final int BF_HHDR_FLAG_SESSION_MAN_INCLUDED = 0x00000080;
	public static final int BF_HHDR_FLAG_COMPRESS = 0x00000100;

	// values of session manager cmds.
	/** reserved (ignored by receiver) */
	public static final int BF_HHDR_FLAG_SESSION_MAN_RESERVED = 0x00000000;
	/** passivate by currently stored session */
	public static final int BF_HHDR_FLAG_SESSION_MAN_PASSIVATE = 0x00000001;
	/** activate by currently stored session id */
	public static final int BF_HHDR_FLAG_SESSION_MAN_ACTIVATE = 0x00000002;

	// Digest names
	/** * No Digest */
	public static final byte BF_HHDR_DIGEST_NONE = 0x00; // 00
	public static final byte BF_HHDR_DIGEST_MD5 = 0x01; // 01
	public static final byte BF_HHDR_DIGEST_SHA_1 = 0x02; // 02

	// Compression algorithms
	public static final short BF_HHDR_COMPRESS_SYSTEM_GZIP = 0x01; // 01

	private boolean keepConnectionAlive = true; // In outgoing stream, this
												// determines whether or not we
												// should hold open a socket.

	private boolean poolConnection = true; // If this is set we allow the
											// connection to be stored in the
											// pool ready for re-use when it
											// is kept alive.

	private byte[] lastMessage = null;

	/** Simple list to contain open connections. */
	private static List socketStore = new Vector();

	private String sessionId = null;

	private int timeout = 0;

	private boolean secure = false;

	private boolean compress = false;

	private long compressionWaterMark = 0;

	/**
	 * Instantiates a new BINP Stream.
	 * 
	 * @param hostname
	 *            hostname/IP address of remote server
	 * @param port
	 *            port on server to connect to.
	 * @throws BindException
	 *             if the connection was refused/no connection attempt was made
	 * @throws Exception
	 *             if the connection failed
	 */
	public BINPStream(InetAddress hostname, int port) throws BindException,
			Exception {
		connection = createSocketWithTimeout(hostname, port, 0, 0, 0);
	}

	/**
	 * Instantiates a new BINP Stream
	 * 
	 * @param hostname
	 *            hostname/IP address of remote server
	 * @param port
	 *            port on server to connect to.
	 * @param openTimeout
	 *            Maximum time to wait before failing
	 * @param sleepInterval
	 *            How long to sleep between connection attempts.
	 * @param enhancedTrace
	 *            enables debug output
	 * @throws BindException
	 *             if the connection was refused/no connection attempt was made
	 * @param readTimeout
	 *            read timeout in milli seconds
	 * @throws Exception
	 *             if the connection failed
	 */
	public BINPStream(InetAddress hostname, int port, long openTimeout,
			long sleepInterval, int readTimeout,
			boolean enhancedTrace) throws BindException, Exception {
		// debug is static, so this switches trace output for every stream, not only this one.
		debug = enhancedTrace;
		connection = createSocketWithTimeout(hostname, port, openTimeout,
				sleepInterval, readTimeout);
	}

	// keystore and keystore password to support two-way SSL
	private String keystore = null;
	private String keystorePassword = null;

	/**
	 * Instantiates a new BINP Stream
	 * 
	 * @param hostname
	 *            hostname/IP address of remote server
	 * @param port
	 *            port on server to connect to.
	 * @param timeout
	 *            Maximum time to wait before failing
	 * @param sleepInterval
	 *            How long to sleep between connection attempts.
	 * @param secure
	 *            If true then a secure connection will be used
	 * @param keystore
	 *            keyStore location (used with two-way SSL)
	 * @param keystorePassword
	 *            keyStore password (used with two-way SSL)
	 * @param readTimeoutInMillSeconds
	 *            read timeout in milli seconds
	 * @param enhancedTrace
	 *            enables debug output
	 * @throws BindException
	 *             if the connection was refused/no connection attempt was made
	 * @throws Exception
	 *             if the connection failed
	 */
	public BINPStream(String hostname, int port, long timeout,
			long sleepInterval, boolean secure, String keystore,
			String keystorePassword, int readTimeoutInMillSeconds,
			boolean enhancedTrace) throws BindException, Exception {
		this.secure = secure;
		this.keystore = keystore;
		this.keystorePassword = keystorePassword;
		debug = enhancedTrace;

		connection = createSocketWithTimeout(hostname, port, timeout,
				sleepInterval, readTimeoutInMillSeconds);
	}

	/**
	 * Instantiates a new BINP Stream for an existing connection.
	 * 
	 * @param existingConnection
	 *            existing (established) connection ready for use.
	 */
	public BINPStream(Socket existingConnection) {
		connection = existingConnection;
	}

	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}

	public InetAddress getInetAddress() {
		return connection.getInetAddress();
	}

	public OutputStream getOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	public void close() throws IOException {
		// Secure sockets are never pooled. Plain sockets are pooled only while keep-alive and
		// pooling are both on.
		if (keepConnectionAlive && !secure && poolConnection) {
			synchronized (syncSocketAllocation) {
				// The pool works first in, first out. When it is at its limit, the oldest
				// socket is closed and dropped before this one is added.
				if (socketStore.size() >= socketStoreLimit) {
					Socket firstSocket = (Socket) socketStore.get(0);
					try {
						firstSocket.close();
					} catch (IOException excp) {
					}
					socketStore.remove(0);
				}
				socketStore.add(connection);
				socketsClosed++;
			}
		} else {
			connection.close();
			synchronized (syncSocketAllocation) {
				socketsClosed++;
			}
		}
	}

	/**
	 * Registered auditors
	 **/
	private List auditorList = null;

	/**
	 * On any read failure, keep-alive and pooling are switched off. close() then really closes the
	 * socket instead of pooling one whose position in the byte stream is unknown.
	 */
	public DataInputStream readMessage(DataInputStream physicalDis)
			throws IOException {

		try {
			return readMessageBundle(physicalDis);
		} catch (IOException ex) {
			setKeepConnectionAlive(false);
			setPoolConnection(false);
			throw ex;
		}
	}

	/**
	 * Function to read a message from a stream. The message starts with the
	 * "MF BINP\0" marker, followed by the version and the length of the header
	 * section (both ints), the header section and the data.
	 * 
	 * @param physicalDis
	 *            network input stream to read message from
	 * @return DataInputStream object that can be passed to unmarshall object
	 * @throws IOException
	 */
	private DataInputStream readMessageBundle(DataInputStream physicalDis)
			throws IOException {

		IOException failedException = null;
		// Bytes to read from stream
		DataOutputStream auditorHeader = null;
		ByteArrayOutputStream auditorByteArray = null;
		// The marker is compared byte for byte against the ASCII encoding built in the static
		// block. It is 8 bytes, including the trailing NUL.
		byte[] hdr = new byte[header_in_bytes.length];

		if (debug)
			System.out.println("DEBUG: reading header (1) of size : "
					+ header_in_bytes.length);
		physicalDis.readFully(hdr);

		// Every byte of the marker is checked and a mismatch is only recorded, not thrown. The
		// rest of the bundle is still read and handed to auditors, and the exception is raised at
		// the end. If several bytes differ, the last mismatch is the one reported.
		for (int c = 0; c < hdr.length; c++)
			if (hdr[c] != header_in_bytes[c]) {
				if (debug) {
					System.out.println("DEBUG: Header received->");
					BINPUtils.dumpBuffer("DEBUG: ", hdr);
				}
				failedException = new IOException(res
						.getString("Invalid_MFBINP_header")
						+ hdr[c]
						+ "/"
						+ header_in_bytes[c] + ")");
			}

		// Take a copy of the header and the original header length bytes
		// for auditing and debug output.

		if (auditorList != null || debug) {
			auditorByteArray = new ByteArrayOutputStream(64); // big enough
			auditorHeader = new DataOutputStream(auditorByteArray);
			auditorHeader.write(header_in_bytes);
		} // end of auditing

		// Message bundle vsersion
		int message_bundle_version = physicalDis.readInt();
		// Only versions newer than V1 are rejected, and like a bad marker this is raised only
		// after the whole bundle has been read. Zero or negative versions pass.
		if (message_bundle_version > BF_HHDR_VERSION_V1) {
			// oops UH OH we've encountered something we don't really understand
			failedException = new IOException(
					"Unexpected Message bundle version number ("
							+ message_bundle_version + " != "
							+ BF_HHDR_VERSION_V1 + ")");
		}
		if (auditorList != null || debug)
			auditorHeader.writeInt(message_bundle_version);

		// length of header section
		int length_of_header = physicalDis.readInt();
		// A negative header length is rejected at once, before any buffer is allocated.
		if (length_of_header < 0)
			throw new IOException("Bad Data - Length of Header = "
					+ length_of_header);

		if (debug)
			System.out.println("DEBUG: reading header (2) of size : "
					+ length_of_header);
		byte[] header = readBytes(physicalDis, length_of_header);
		if (auditorList != null || debug) {
			auditorHeader.writeInt(length_of_header);
			auditorHeader.write(header);
		}

		if (debug) {
			System.out.println("DEBUG: Header read : ");
			BINPUtils.dumpBuffer("DEBUG: ", header);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(header);
		DataInputStream dis = new DataInputStream(bais);

		// The header section is parsed from its own in-memory copy. Fields past its end raise
		// EOFException and never read into the data on the socket.
		long length_of_data = dis.readLong();
		// check whether the data length makes sense or not..
		if (length_of_data > Integer.MAX_VALUE || length_of_data < 0)
			throw new IOException("Bad Data - Length of Data = "
					+ length_of_data);

		byte[] message = null;

		byte[] digest = null;
		byte digestType = 0;
		// Message bundle flags

		int message_bundle_flags = dis.readInt();

		if (debug)
			System.out.println("DEBUG: Message flags read "
					+ message_bundle_flags + " (0x"
					+ Integer.toHexString(message_bundle_flags) + " ,"
					+ Integer.toBinaryString(message_bundle_flags) + ")");

		// Receiving the keep-alive flag can switch keep-alive on but never off. Only readMessage's
		// failure path or reOpenClosedConnection turn it off.
		if ((message_bundle_flags & BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED) != 0) {
			keepConnectionAlive = true;
		}

		// The optional fields must be read in the order digest, keep-alive timeout, session id,
		// session-manager command, then compression trailer. This is the same order
		// writeMessageBundle writes them.
		if ((message_bundle_flags & BF_HHDR_FLAG_DIGEST_INCLUDED) != 0) {
			//
			// we've got a digest to consider too!
			//
			digestType = dis.readByte();
			switch (digestType) {
			case BF_HHDR_DIGEST_MD5:
				digest = new byte[readDigestLength(dis)];
				dis.readFully(digest);
				break;
			case BF_HHDR_DIGEST_SHA_1:
				digest = new byte[readDigestLength(dis)];
				dis.readFully(digest);
				break;
			default:
				throw new IOException(res
						.getString("Message_bundle_contains_unknown_information")
						+ digestType + ")");
			}
		} // if
		if ((message_bundle_flags & BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED) != 0) {
			timeout = dis.readInt();
		}
		if ((message_bundle_flags & BF_HHDR_FLAG_SESSIONID_INCLUDED) != 0) {
			sessionId = BINPUtils.readUTF8Constant(dis);
		}
		if ((message_bundle_flags & BF_HHDR_FLAG_SESSION_MAN_INCLUDED) != 0) {
			dis.readInt(); // session manager command
		}

		long expectedDecompressedLength = 0;
		// Compression trailer: the uncompressed length (long), a reserved short, then the
		// compression type. Only the gzip type is accepted.
		if ((message_bundle_flags & BF_HHDR_FLAG_COMPRESS) != 0) {
			//
			// the packet has been compressed - whoohoo
			//
			if (debug)
				System.out.println("DEBUG: compressed packet found!");
			expectedDecompressedLength = dis.readLong();
			dis.readShort(); // reserved
			short compressionType = dis.readShort();

			if (compressionType != BF_HHDR_COMPRESS_SYSTEM_GZIP)
				throw new IOException(
						"Unknown compression system (compression type="
								+ compressionType + ")");
		} // if compressed...

		if (debug)
			System.out.println("DEBUG: input channel has: " + dis.available()
					+ " available about to read " + length_of_data);

		// The cast to int is exact because lengths above Integer.MAX_VALUE or below zero were
		// rejected just after the length was read.
		message = readBytes(physicalDis, (int) length_of_data);
		// Any digest is checked against the bytes as they arrived, which are the compressed bytes
		// when compression is on, before any decompression.
		lastMessage = message;

		// did we verify the digest ok or not?
		if ((digestType == BF_HHDR_DIGEST_MD5)
				&& !compareDigestToData(BF_HHDR_DIGEST_MD5, digest, message))
			throw new IOException(
					res.getString("Invalid_Message_bundle"));
		else if ((digestType == BF_HHDR_DIGEST_SHA_1)
				&& !compareDigestToData(BF_HHDR_DIGEST_SHA_1, digest, message))
			throw new IOException(res.getString("Invalid_Message_bundle"));

		if ((message_bundle_flags & BF_HHDR_FLAG_COMPRESS) != 0) {
			// decompress message and replace original..
			byte[] decompressedMessage = BINPCompression.Decompress(message,
					BF_HHDR_COMPRESS_SYSTEM_GZIP);

			// The decompressed size must equal the advertised length. For example, an advertised
			// 5000 that inflates to 4999 bytes is rejected.
			if (decompressedMessage.length != expectedDecompressedLength)
				throw new IOException(
						"Message length not the same as advertised during decompression (expected="
								+ expectedDecompressedLength + " got="
								+ decompressedMessage.length + ")");

			// set the message and make a note of it
			message = decompressedMessage;
			lastMessage = message;
		}
		// Auditors get the envelope rebuilt from the parsed values, followed by the data after
		// decompression.
		if (auditorList != null)

			//
			// broadcast
			//
			// the message to any listeners that want to parse the bytes
			// that have been received.
			//
			{
				auditorHeader.flush();
				sendBINPAuditorReplyMessage(auditorByteArray.toByteArray(),
						message);
			} // end of audit code

		if (debug) {
			auditorHeader.flush();
			BINPUtils.dumpBuffer("DEBUG: ", auditorByteArray.toByteArray());
		}
		if (failedException != null)
			throw failedException;

		// A successful read means the socket is live, so it no longer counts as freshly taken from
		// the pool.
		socketFromSocketStore = false;
		return new DataInputStream(new ByteArrayInputStream(message));
	}

	/**
	 * The header buffer is a byte array stream, so available() is exactly what remains of the
	 * header. A digest length can never reach past the header section.
	 */
	private static int readDigestLength(DataInputStream dis) throws IOException {
		int length = dis.readInt();
		if (length < 0 || length > dis.available())
			throw new IOException("Bad Data - Length of Digest = " + length);
		return length;
	}

	/**
	 * Reads happen in chunks of at most 64 KiB, so memory grows only as data actually arrives
	 * rather than by the advertised length. For a length of 200000 the chunk is 65536, with about
	 * four reads or more on short reads. EOFException is thrown if the stream ends early.
	 */
	private static byte[] readBytes(DataInputStream in, int length)
			throws IOException {
		if (length < 0)
			throw new IOException("Bad Data - Length = " + length);
		int chunkSize = Math.min(length, 65536);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Write the set of objects we've been passed down this connection
	 * represented by physicalDos.
	 * 
	 * @param digestType
	 *            The type of digest we're generating (see above for
	 *            descriptions) MD5/SHA-1/NONE
	 * @param dos
	 *            unused
	 * @param physicalDos
	 *            DataOutputStream that receives the bundle
	 * @param byteOutputStream
	 *            underlying byte stream holding the bytes to be written.
	 * @param guid
	 *            shared context GUID to send
	 * @param socketTimeoutDueToInactivity
	 *            unused
	 * @param clientKeepAliveInMilliSeconds
	 *            keep alive in milliseconds for client socket
	 * @param dupByteOutputStream
	 *            a copy of the message placed in the byteOutputStream
	 * @param isInitial
	 *            set to true if this is the initial call
	 * @param transactional
	 *            whether this is a transactional call and is not associated with
	 *            an established shared context
	 * @return byte[] the outbound message
	 * @throws IOException
	 */
	public byte[] writeMessageBundle(byte digestType, DataOutputStream dos,
			DataOutputStream physicalDos,
			ByteArrayOutputStream byteOutputStream, String guid,
			int socketTimeoutDueToInactivity,
			int clientKeepAliveInMilliSeconds,
			ByteArrayOutputStream dupByteOutputStream, boolean isInitial,
			boolean transactional) throws IOException {

		byte[] message = byteOutputStream.toByteArray();
		// The caller gets a copy of the message in dupByteOutputStream. byteOutputStream is reset
		// only after a successful write, so after a failure its content remains.
		dupByteOutputStream.reset();
		dupByteOutputStream.write(byteOutputStream.toByteArray());

		// An empty message is accepted only while a passivate request is pending; that bundle
		// carries just the session command.
		if (message.length == 0 && !passivateState) {
			throw new IOException(res.getString("Unexpected_zero_length_bundle"));
		}

		writeMessageBundle(digestType, physicalDos, message, guid,
				clientKeepAliveInMilliSeconds, isInitial, transactional);

		byteOutputStream.reset();
		return message;
	}

	public void writeMessageBundle(byte digestType, DataOutputStream dos, byte[] message,
						   String guid,
							int clientKeepAliveInMilliSeconds,
						   boolean isInitial, boolean transactional)
			throws IOException {

		/*
		 * Now we need to marshall the data to put it into the bundle... for
		 * now, we do this by doing the wonder of Java streams...
		 */
		ByteArrayOutputStream completeMessageArray = new ByteArrayOutputStream();
		DataOutputStream completeMessage = new DataOutputStream(
				completeMessageArray);

		ByteArrayOutputStream messageHeaderArray = new ByteArrayOutputStream();
		DataOutputStream messageHeader = new DataOutputStream(
				messageHeaderArray);

		int messageBundleFlags = 0x00000000;

		byte[] digest = null;
		byte[] compressedMessage = null;
		boolean compressBundle = compress;

		// Both states together cannot be encoded, since a single flag bit covers the
		// session-manager command.
		if (activateState && passivateState) {
			// this shouldn't be possible.
			throw new IOException(
					"Internal error - how can activateState == true and passivateState == true?");
		}

		if (activateState)
			messageBundleFlags |= BF_HHDR_FLAG_SESSION_MAN_INCLUDED;
		if (passivateState)
			messageBundleFlags |= BF_HHDR_FLAG_SESSION_MAN_INCLUDED;
		// The session id and keep-alive flags are set under the same condition that writes those
		// fields further down. Changing one without the other desynchronises the header.
		if (guid != null && (!isInitial || transactional)) {
			messageBundleFlags |= BF_HHDR_FLAG_SESSIONID_INCLUDED;
			messageBundleFlags |= BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED;
		}

		// With a watermark of 0, every message is compressed whenever compression is on. Otherwise
		// only messages of at least the watermark length are compressed.
		if (compressBundle && message.length >= compressionWaterMark) {
			messageBundleFlags |= BF_HHDR_FLAG_COMPRESS;

			// message compression
			compressedMessage = BINPCompression.Compress(message,
					BF_HHDR_COMPRESS_SYSTEM_GZIP);

			// here we do the md5 stuff ...
			if (digestType == BF_HHDR_DIGEST_MD5) {
				// When compressing, the digest covers the compressed bytes, which are the bytes
				// the reader verifies before decompressing.
				digest = getMD5Digest(compressedMessage);
				messageBundleFlags |= BF_HHDR_FLAG_DIGEST_INCLUDED;
			} else if (digestType == BF_HHDR_DIGEST_SHA_1) {
				digest = getSHA1Digest(compressedMessage);
				messageBundleFlags |= BF_HHDR_FLAG_DIGEST_INCLUDED;
			}

			// length of the compressed data..
			messageHeader.writeLong(compressedMessage.length);
			messageHeader.writeInt(messageBundleFlags);
		} else {
			// Cleared here so the later steps know there are no compressed bytes to write or to
			// pass to the auditors.
			compressBundle = false;
			// here we do the md5 stuff ...
			if (digestType == BF_HHDR_DIGEST_MD5) {
				digest = getMD5Digest(message);
				messageBundleFlags |= BF_HHDR_FLAG_DIGEST_INCLUDED;
			} else if (digestType == BF_HHDR_DIGEST_SHA_1) {
				digest = getSHA1Digest(message);
				messageBundleFlags |= BF_HHDR_FLAG_DIGEST_INCLUDED;
			}
			messageHeader.writeLong(message.length);

			messageHeader.writeInt(messageBundleFlags);
		}

		if (debug) {
			System.out.println("DEBUG: Message flags written "
					+ messageBundleFlags + " ("
					+ Integer.toBinaryString(messageBundleFlags) + ")");
			if (compressBundle) {
				System.out.println("DEBUG: Compressed length   : "
						+ compressedMessage.length + " (0x"
						+ Long.toHexString(compressedMessage.length) + ")");
				System.out.println("DEBUG: UnCompressed length : "
						+ message.length + " (0x"
						+ Long.toHexString(message.length) + ")");
				System.out.println("DEBUG: UnCompressed message is:");
				BINPUtils.dumpBuffer(message);
			}
		}

		// The field order after the length and flags is digest, keep-alive timeout with session
		// id, session-manager command, then compression trailer.
		if (null != digest) {
			messageHeader.writeByte(digestType);
			messageHeader.writeInt(digest.length);
			messageHeader.write(digest);
		}
		if (guid != null) {

			if (debug)
				System.out.println("++++++++DEBUG: Keep alive set to - "
						+ clientKeepAliveInMilliSeconds
						+ " in milliseconds++++++");

			// The keep-alive value goes before the session id, matching the reader, which takes
			// the timeout before the session id.
			if (!isInitial || transactional) {
				messageHeader.writeInt(clientKeepAliveInMilliSeconds);
				BINPUtils.writeUTF8Constant(messageHeader, guid);
			}
		}

		// simply by setting one or both of these flags
		// we signal to the server that we want it to passivate or activate
		// the current session (according to the above)
		if (activateState)
			messageHeader.writeInt(BF_HHDR_FLAG_SESSION_MAN_ACTIVATE);

		// At most one of the two commands is written, since both together were rejected above.
		if (passivateState)
			messageHeader.writeInt(BF_HHDR_FLAG_SESSION_MAN_PASSIVATE);

		// The compression trailer is written last. It always carries the original uncompressed
		// length so the reader can check the result of decompression.
		if (compressBundle) {
			//
			// DATA (uncompressed)
			//
			messageHeader.writeLong(message.length); // sure to have the
														// original message
														// length here

			//
			// Compression header
			//

			messageHeader.writeShort(0); // reserved
			messageHeader.writeShort(BF_HHDR_COMPRESS_SYSTEM_GZIP); // compression
																	// type
		}

		// We have marshalled the message - lets thrash it out to a network
		// stream now.
		completeMessage.write(header_in_bytes);
		// The envelope is the marker, the version, the header length, then the header itself. The
		// length is taken from the finished header buffer, so it covers every optional field.
		completeMessage.writeInt(BF_HHDR_VERSION_V1);
		messageHeader.flush();
		messageHeaderArray.flush();
		byte[] headerStreamBuf = messageHeaderArray.toByteArray();

		completeMessage.writeInt(headerStreamBuf.length);
		completeMessage.write(headerStreamBuf);
		completeMessage.flush();

		// notify the auditors
		if (auditorList != null)
			sendBINPAuditorSendMessage(completeMessageArray.toByteArray(),
					compressBundle ? compressedMessage : message);
		// if we've compressed the data, then write the compressed data,
		// otherwise we'll write the original data for this message
		//
		completeMessage.write(compressBundle ? compressedMessage : message);
		// The whole bundle is built in memory first. A failure while building it therefore leaves
		// nothing partly written to dos.
		messageHeaderArray.flush();
		if (debug) {
			System.out.println("DEBUG: header written :");
			System.out.print(BINPUtils.dumpBufferToString("DEBUG: ",
					headerStreamBuf));
		}

		// Write to the output stream
		dos.write(completeMessageArray.toByteArray());
		// activateState is cleared only after the write succeeds, so a failed send carries the
		// activate command again on the next attempt.
		dos.flush();

		// unset the activate state once the request has been sent
		activateState = false;

		if (debug)
			System.out.println("DEBUG: Complete buffer size is : "
					+ completeMessageArray.toByteArray().length);
	}

	/***************************************************************************
	 * Register a listener for callbacks.
	 * 
	 * @param auditorInstance
	 *            bindings capture object to use
	 **/
	public void registerBINPAuditor(BINPAuditor auditorInstance) {
		// Lazy allocation of the reply list, there may not be one
		// very often
		if (auditorList == null)
			auditorList = new ArrayList();
		auditorList.add(auditorInstance);
	}

	/***************************************************************************
	 * Passes the sent message to each auditor
	 * 
	 * @param header
	 *            message header
	 * @param message
	 *            message buffer
	 **/
	private void sendBINPAuditorSendMessage(byte[] header, byte[] message) {

		// Iterator object
		Iterator binAuditors = auditorList.iterator();

		// Walk (iterate) through the list
		while (binAuditors.hasNext()) {
			BINPAuditor auditor = (BINPAuditor) binAuditors.next();
			auditor.sentMessage(header, message);
		}
	}

	/***************************************************************************
	 * Passes the received message to each auditor
	 * 
	 * @param header
	 *            message header
	 * @param message
	 *            message buffer
	 **/
	private void sendBINPAuditorReplyMessage(byte[] header, byte[] message) {
		// Iterator object
		Iterator binAuditors = auditorList.iterator();

		// Walk (iterate) through the list
		while (binAuditors.hasNext()) {
			BINPAuditor auditor = (BINPAuditor) binAuditors.next();
			auditor.readMessage(header, message);
		}
	}

	private static MessageDigest md5 = null;
	private static MessageDigest sha1 = null;

	static {
		try {
			// The marker is encoded once here and shared by reading and writing.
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
	 * Returns an MD5 digest for passed text
	 * 
	 * @param text
	 *            Text to digest
	 * @return byte array containing the digest, or null if a problem has
	 *         occurred
	 **/
	public static byte[] getMD5Digest(byte[] text) {

		if (null == md5)
			return null;

		byte[] ret = null;

		// The shared MessageDigest instances are locked during use because they hold state.
		// digest() resets the instance for the next caller.
		synchronized (md5) {
			// Update the digest with the text
			md5.update(text);

			// Return the resulting MD5
			ret = md5.digest();
		}
		return ret;
	}

	/**
	 * Returns an SHA-1 digest for passed text
	 * 
	 * @param text
	 *            Text to digest
	 * @return byte array containing the digest, or null if a problem has
	 *         occurred
	 **/
	public static byte[] getSHA1Digest(byte[] text) {
		if (null == sha1)
			return null;

		byte[] ret = null;
		synchronized (sha1) {
			// Update the digest with the text
			sha1.update(text);

			// Return the resulting SHA-1
			ret = sha1.digest();
		}
		return ret;
	}

	/**
	 * Compares the passed byte array with one computed for the passed data
	 * 
	 * @param type
	 *            digest type
	 * @param digest
	 *            Array containing digest
	 * @param data
	 *            Array containing data
	 * @return true if the passed hash matches the hash that has been computed
	 *         from the data
	 **/
	static boolean compareDigestToData(int type, byte[] digest, byte[] data) {

		byte[] newDigest = null;

		switch (type) {
		case BF_HHDR_DIGEST_NONE:
			return true; // always matches

		case BF_HHDR_DIGEST_SHA_1:

			// If the algorithm was unavailable when the class loaded, verification is skipped and
			// the data is treated as matching.
			if (null == sha1)
				return true; // always matches

			newDigest = getSHA1Digest(data);
			break;
		case BF_HHDR_DIGEST_MD5:
			if (null == md5)
				return true; // always matches

			newDigest = getMD5Digest(data);
			break;
		default:
			break;
		}

		return digestCompareBytes(digest, newDigest);
	}

	/**
	 * Attempts to compare the passed byte arrays
	 * 
	 * @param a
	 *            byte array to compare
	 * @param b
	 *            byte array to compare
	 * @return return true if arrays are the same
	 **/
	private static boolean digestCompareBytes(byte[] a, byte[] b) {
		int lena = a.length;
		int lenb = b.length;

		// Quick fail if the sizes differ
		if (lena != lenb)
			return false;

		// Run through comparing bytes. Return on first failure
		for (int c = 0; c < lena; c++)
			if (a[c] != b[c])
				return false;

		// Assume the arrays match
		return true;
	}

	// resolves the host name, then connects
	private Socket createSocketWithTimeout(String hostname, int port,
			long timeout, long sleepInterval, int readTimeoutInMilliSeconds)
			throws BindException, Exception {
		return createSocketWithTimeout(getHostAddress(hostname), port, timeout, sleepInterval, readTimeoutInMilliSeconds);
	}

	private Socket createSocketWithTimeout(InetAddress hostname, int port,
			long timeout, long sleepInterval, int readTimeoutInMilliSeconds)
			throws BindException, Exception {

		// With a timeout of 0, a failure is rethrown as soon as any time has passed, so there is
		// effectively no retry.
		long maxSleep = timeout, startTime = System
				.currentTimeMillis(), totalSlept = 0;
		boolean connected = false;

		do {
			try {
				// The pool is scanned and any new connect happens while holding the allocation
				// lock, so other threads wait for the connect to finish.
				synchronized (syncSocketAllocation) {
					Iterator iterator = socketStore.iterator();
					while (iterator.hasNext()) {
						Socket preservedSocket = (Socket) iterator.next();
						String preservedHost = preservedSocket
								.getInetAddress().getHostAddress();
						// Pooled sockets are matched on numeric host address and remote port. A
						// match is removed from the pool so no two streams share it.
						if ((hostname.getHostAddress().compareTo(preservedHost) == 0)
								&& (preservedSocket.getPort() == port)) {
							connection = preservedSocket;
							socketFromSocketStore = true;
							socketStore.remove(preservedSocket);
							connection.setSoTimeout(readTimeoutInMilliSeconds);
							return connection;
						}
					}

					// if we need to create a new socket (because all of the
					// socket store wasn't
					// applicable), then lets go ahead and create a new
					// connection!
					if (null == connection) {
						// New sockets are made only while connection is null, so a stream that
						// already holds a socket reuses it here.
						connection = newSocket(hostname, port, timeout); // this
																			// will
																			// throw
																			// an
																			// exception
																			// if
																			// it
																			// fails
						connection.setSoTimeout(readTimeoutInMilliSeconds);
						connected = true; // if we arrived here, then we're
											// connected.
					}
				}
			} catch (BindException be) {
				// A BindException is retried at the same fixed interval, with no back-off, until
				// the timeout has passed.
				if (System.currentTimeMillis() - startTime > maxSleep)
					throw be;

				try {
					Thread.sleep(sleepInterval);
					totalSlept += sleepInterval;
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					throw ie;
				}
			} catch (Exception se) {

				if (System.currentTimeMillis() - startTime > maxSleep)
					throw se; // re-throw the exception - no point in continuing.

				try {
					// Each other failure doubles the sleep, capped so the total slept never
					// exceeds the timeout. For a timeout of 10000 and an interval of 1000, the
					// sleeps are 1000, 2000, 4000, then 3000.
					if (sleepInterval + totalSlept >= maxSleep)
						// we need to be careful that we're not over our
						// maximum connect time.
						sleepInterval = maxSleep - totalSlept;

					Thread.sleep(sleepInterval);
					totalSlept += sleepInterval;

					// back off before the next attempt
					sleepInterval = sleepInterval * 2;
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					throw ie;
				}
			} // end catch
		} while (!connected);

		connection.setSoTimeout(readTimeoutInMilliSeconds);
		return connection;
	}

	public boolean isKeepConnectionAlive() {
		return keepConnectionAlive;
	}

	public void setKeepConnectionAlive(boolean keepConnectionAlive) {
		this.keepConnectionAlive = keepConnectionAlive;
	}

	public boolean isPoolConnection() {
		return poolConnection;
	}

	public void setPoolConnection(boolean poolConnection) {
		this.poolConnection = poolConnection;
	}

	public String getSessionId() {
		return sessionId;
	}

	public byte[] getLastMessage() {
		return lastMessage;
	}

	//
	// stuff for passivate / activate.
	//

	/**
	 * Activate the existing session by forcing a reconnect to the last host
	 * which has been passivated.
	 * 
	 * @throws IOException
	 */
	public void Activate() throws IOException {
		// A fresh socket goes to the host and port saved by Passivate(true). activateState makes
		// the next bundle carry the activate command.
		connection = newSocket(passivateHost, passivatePort);
		// unset passivate flag
		passivateState = false;

		// set the activate state
		activateState = true;
	}

	private InetAddress passivateHost = null;

	private int passivatePort = 0;

	private boolean passivateState = false;

	private boolean activateState = false;

	/**
	 * This call is just a simple callback placed from the session manager to
	 * the terminal stream. It determines whether or not this stream can be
	 * released or simply passivated.
	 */
	public void Passivate(boolean prepare) {
		try {
			// With prepare true the socket is left open and only its peer is recorded. With false
			// it is closed and counted as closed.
			if (prepare) {
				// store the last host and the last port.
				passivateHost = connection.getInetAddress();
				passivatePort = connection.getPort();
				passivateState = true;
				activateState = false;

			} else {
				connection.close();
				synchronized (syncSocketAllocation) {
					socketsClosed++;
				}
			}
		} catch (IOException ioe) {
			// ignored
		}
	}

	// << MARSHALLING SPECIFIC STUFF >>
	private void readObject(ObjectInputStream in) throws OptionalDataException,
			ClassNotFoundException, IOException {
		in.defaultReadObject();
		// The auditor list is written after the default fields, and must be read back in that
		// order.
		this.auditorList = (ArrayList) in.readObject();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(this.auditorList);
	}

	public boolean isSocketFromSocketStore() {
		return socketFromSocketStore;
	}

	/**
	 * Re-open a closed connection based on the last socket.. NOTE: This isn't
	 * recommended as this doesn't mean you'll get the same server. This call
	 * should only be performed iff the server has gracefully closed its end of
	 * the connection.
	 * 
	 * @throws IOException
	 */
	public void reOpenClosedConnection() throws IOException {

		// Keep-alive is switched off so the reopened socket is closed rather than pooled by
		// close().
		passivateHost = connection.getInetAddress();
		passivatePort = connection.getPort();

		// we won't be pooling this socket anymore...
		setKeepConnectionAlive(false);

		connection = newSocket(passivateHost, passivatePort);
	}

	// Hostname cache
	private static Hashtable addressCache = new Hashtable();

	public static InetAddress getHostAddress(String host)
			throws UnknownHostException {
		// Resolved addresses are cached per host string for the life of the class and are not
		// looked up again.
		InetAddress address = (InetAddress) addressCache.get(host);

		if (address == null) {

			address = InetAddress.getByName(host);

			if (address != null)
				addressCache.put(host, address);
		}

		return address;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public void setCompressionWaterMark(long compressionWaterMark) {
		this.compressionWaterMark = compressionWaterMark;
	}

	public void setReadTimeout(int seconds) throws SocketException {
		// The argument is in seconds, for example 30 becomes a 30000 ms read timeout.
		connection.setSoTimeout(seconds * 1000);
	}

	//
	// connection creation stuff
	//

	private Socket newSocket(InetAddress hostname, int port, long timeout)
			throws IOException {

		Socket retSocket = null;

		if (!secure) {
			retSocket = new java.net.Socket();
			// A timeout of 0 passed to connect means it waits with no limit.
			retSocket.connect(new InetSocketAddress(hostname, port),
					(int) timeout);
		} else {
			retSocket = BINPSecureSockets.CreateSecureSocket(
					hostname.getHostAddress(), port, keystore,
					keystorePassword);
		}

		synchronized (syncSocketAllocation) {
			socketsCreated++;
		}
		return retSocket;
	}

	/**
	 * This variant connects with no connect timeout and sets no read timeout.
	 */
	private Socket newSocket(InetAddress hostname, int port) throws IOException {
		Socket retSocket = null;

		if (!secure)
			retSocket = new java.net.Socket(hostname, port);
		else {
			retSocket = BINPSecureSockets.CreateSecureSocket(
					hostname.getHostAddress(), port, keystore,
					keystorePassword);
		}

		synchronized (syncSocketAllocation) {
			socketsCreated++;
		}
		return retSocket;
	}

	//
	// connection store stuff
	//
	// The maximum redundant connections in the list
	private static int socketStoreLimit = 10;
	private static long socketsCreated = 0;
	private static long socketsClosed = 0;
	private static Object syncSocketAllocation = new Object();

	public static int getSocketStoreSize() {
		synchronized (syncSocketAllocation) {
			return socketStore.size();
		}
	}

	public static void setSocketStoreSize(int newLimit) {

		synchronized (syncSocketAllocation) {

			// Lowering the limit closes the oldest pooled sockets until the pool fits, and counts
			// each one as closed.
			socketStoreLimit = newLimit;

			if (socketStore.size() > newLimit) {

				while (socketStore.size() > newLimit) {
					Socket firstSocket = (Socket) socketStore.get(0);

					try {
						firstSocket.close();
					} catch (IOException eat) {
					}

					socketStore.remove(0);
					socketsClosed++;
				}

			}
		}
	}

	public static String getSocketStoreDebugInfo() {
		synchronized (syncSocketAllocation) {
			StringBuffer buffer = new StringBuffer();
			Iterator iterator = socketStore.iterator();

			while (iterator.hasNext()) {
				Socket preservedSocket = (Socket) iterator.next();
				buffer
						.append(preservedSocket.getLocalAddress().toString()
								+ ":" + preservedSocket.getLocalPort() + "->");
				buffer.append(preservedSocket.getInetAddress().toString() + ":"
						+ preservedSocket.getPort());
				buffer.append("\n");
			}

			return buffer.toString();
		}
	}

	public static long getSocketsCreated() {
		synchronized (syncSocketAllocation) {
			return socketsCreated;
		}
	}

	public static long getSocketsClosed() {
		synchronized (syncSocketAllocation) {
			return socketsClosed;
		}
	}

}
