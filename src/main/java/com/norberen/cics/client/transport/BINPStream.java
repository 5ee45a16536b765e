package com.norberen.cics.client.transport;

import com.norberen.cobol.connector.transport.BINPUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
 * Class to represent a BINP connection to the CICS server.
 */
public class BINPStream implements Serializable {

	static final String header = "MF BINP\0";

	public static final int BF_HHDR_VERSION_V1 = 1;
	public static final int BF_HHDR_FLAG_DIGEST_INCLUDED = 1;
	public static final int BF_HHDR_FLAG_SERVICE_HANDLE_INCLUDED = 2;
	public static final int BF_HHDR_FLAG_SERVICE_CLASS_INCLUDED = 4;
	public static final int BF_HHDR_FLAG_SERVICE_PRIORITY_INCLUDED = 8;
	public static final int BF_HHDR_FLAG_TRACE_FLAGS_INCLUDED = 16;
	public static final int BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED = 32;
	public static final int BF_HHDR_FLAG_SESSIONID_INCLUDED = 64;
	public static final int BF_HHDR_FLAG_SESSION_MAN_INCLUDED = 128;
	public static final int BF_HHDR_FLAG_COMPRESS = 256;
	public static final int BF_HHDR_FLAG_SESSION_MAN_RESERVED = 0;
	public static final int BF_HHDR_FLAG_SESSION_MAN_PASSIVATE = 1;
	public static final int BF_HHDR_FLAG_SESSION_MAN_ACTIVATE = 2;
	public static final byte BF_HHDR_DIGEST_NONE = 0;
	public static final byte BF_HHDR_DIGEST_MD5 = 1;
	public static final byte BF_HHDR_DIGEST_SHA_1 = 2;
	public static final short BF_HHDR_COMPRESS_SYSTEM_GZIP = 1;

	public BINPStream(InetAddress hostname, int port)
		throws BindException, Exception {
		connection = createSocketWithTimeout(hostname, port, 0, 0, 0);
	}

	public BINPStream(
		InetAddress hostname,
		int port,
		long openTimeout,
		long sleepInterval,
		int readTimeout)
		throws BindException, Exception {
		connection =
			createSocketWithTimeout(
				hostname,
				port,
				openTimeout,
				sleepInterval,
				readTimeout);
	}

	private String keystore = null;
	private String keystorePassword = null;
	/**
	 * BINP connection, using a secured connection with SSL.
	 * 
	 * @param hostname    Host name
	 * @param port        Port number
	 * @param timeout     How long to timeout
	 * @param sleepInterval  How long to wait between retry intervals
	 * @param secure       Whether we need a secure connection
	 * @param keystore     Our Java keystore file
	 * @param keystorePassword Its password
	 * @param readTimeoutInMillSeconds The timeout to set for reading message from the server
	 */
	public BINPStream(
		String hostname,
		int port,
		long timeout,
		long sleepInterval,
		boolean secure,
		String keystore,
		String keystorePassword, int readTimeoutInMillSeconds)
		throws BindException, Exception {
		this.secure = secure;
		this.keystore = keystore;
		this.keystorePassword = keystorePassword;
		connection =
			createSocketWithTimeout(hostname, port, timeout, sleepInterval, readTimeoutInMillSeconds);
	}

	/**	Create a BINPStream from an already open socket connection.
	 * 
	 * @param existingConnection The open socket to use
	 */
	public BINPStream(Socket existingConnection) {
		connection = existingConnection;
	}

	/** Retreive an input stream to the BINP connection
	 * 
	 * @return The InputStream object of the connection
	 */
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}

	/**
	 * Get the InetAddress of the connection
	 */
	public InetAddress getInetAddress() {
		return connection.getInetAddress();
	}

	/** Retrieve an output stream to the BINP connection
	 * 
	 * @return The OutputStream object of the connection
	 */
	public OutputStream getOutputStream() throws java.io.IOException {
		return connection.getOutputStream();
	}

	/** Close a BINP connection.
	 * 
	 * @throws IOException
	 */
	public void close() throws java.io.IOException {
		if (keepConnectionAlive == false || secure == true) {
			try {
				connection.close();
			} catch (SocketException s) {
				if ( connection != null ) {
				    connection.close();
				}
				s.printStackTrace();
			}
			synchronized(syncSocketAllocation){
				socketsClosed++;
			}
		} else {
			/*
			 * Innovation - instead of closing this connection keep it open
			 * so that we can re-use the socket connection in createSocketWithTimeout.
			 */
			if ( poolConnection ){
				synchronized(syncSocketAllocation){
					if (socketStore.size() >= socketStoreLimit){
						// discard the first socket
						Socket firstSocket = (Socket) socketStore.get(0);
						try {
							firstSocket.close();
						} catch( SocketException e ){
							// TODO log this
						} catch( IOException e ){
							//TODO log this
						}
						socketStore.remove(0);
					}
					socketStore.add(connection);
					socketsClosed++;
				}
			} else {
				try {
					connection.close();
				} catch (SocketException s) {
					if ( connection != null ) {
					    connection.close();
					}
					s.printStackTrace();
				}
				synchronized(syncSocketAllocation){
					socketsClosed++;
				}
			}
		}
	}

	/**
	 * Read a BINP message off the connection
	 * 
	 * @param physicalDis DataInputStream connected to the socket
	 * @return DataInputStream, containing the payload of our message
	 * @throws IOException
	 */
	public DataInputStream readMessage(DataInputStream physicalDis)
		throws IOException {
		try {
			return readMessageBundle(physicalDis);
		} catch (IOException ex) {
			this.setKeepConnectionAlive(false);
			this.setPoolConnection(false);
			throw ex;
		}
	}

	private DataInputStream readMessageBundle(DataInputStream physicalDis)
		throws IOException {

		// Assume that the reply will be OK
		IOException failedException = null;
		DataOutputStream auditorHeader = null;
		ByteArrayOutputStream auditorByteArray = null;
		// This is the BINP message bundle, read by an
		// InputStream, containing the contents of the reply

		// -- <MessageBundle>
		byte[] hdr = new byte[header_in_bytes.length];
		physicalDis.readFully(hdr);

		//-- <Header>
		//	"MF_BINP" = socket type identifer
		for (int c = 0; c < hdr.length; c++) {
			if (hdr[c] != header_in_bytes[c]) {
				failedException = new IOException(
						res.getString("Invalid_MFBINP_header")
								+ hdr[c] + "/" + header_in_bytes[c] + ")");
			}
		}

		if (auditorList != null) {
			auditorByteArray = new ByteArrayOutputStream(64);
			auditorHeader =
				new DataOutputStream(auditorByteArray);
			auditorHeader.write(header_in_bytes);
		}
		// Next is the version number
		int message_bundle_version = physicalDis.readInt();

		// Check if the Version number is v1
		if (message_bundle_version > BF_HHDR_VERSION_V1) {
			failedException =
				new IOException(
					"Unexpected Message bundle version number ("
						+ message_bundle_version
						+ " != "
						+ BF_HHDR_VERSION_V1
						+ ")");
		}

		if (auditorList != null) {
			auditorHeader.writeInt(message_bundle_version);
		}
		// Next read the length of the header.
		int length_of_header = physicalDis.readInt();
		if ( length_of_header < 0 ){
			throw new IOException ( "Bad Data - Length of Header = "+length_of_header );
		}
		byte[] header = new byte[length_of_header];
		physicalDis.readFully(header);
		if (auditorList != null) {
			auditorHeader.writeInt(length_of_header);
			auditorHeader.write(header);
		}
		// OK, from here on in, all the information will be retrieved out
		// of the header as much as possible.
		//-- </Header>

		// Transform the header into an object we can read -
		ByteArrayInputStream bais = new ByteArrayInputStream(header);
		DataInputStream dis = new DataInputStream(bais);

		// -- <Length of Data>
		// Read the length of the body
		long length_of_data = dis.readLong();

		// Max size of array is 2147483647
		if ( length_of_data < 0 || length_of_data > 2147483647 ){
			throw new IOException ( "Bad Data - Length of Data = "+length_of_data );
		}
		// Read the expected length of body into an array of bytes.
		byte[] message = new byte[(int) length_of_data];
		// Keep a copy of this message around, so that it can be easily
		// disconnected later.
		lastMessage = message;

		// -- <Digest>
		// Read the digest and its length, if imformation about the digest
		// applying to this body is present.
		byte[] digest = null;
		byte digestType = BF_HHDR_DIGEST_NONE;
		// read the message bundle flags
		int message_bundle_flags = dis.readInt();
		if (( message_bundle_flags & BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED ) != 0){
			this.setKeepConnectionAlive( true );
		}

		// Checking and setting of Digest flags to be present
		if (( message_bundle_flags & BF_HHDR_FLAG_DIGEST_INCLUDED ) != 0) {
			digestType = dis.readByte();

			// Read the digest of the advertised type
			switch (digestType) {
				case BF_HHDR_DIGEST_MD5 :
					digest = readDigest(dis);
					break;
				default :
					if (digestType == BF_HHDR_DIGEST_SHA_1) {
						digest = readDigest(dis);
					} else {
						throw (
							new IOException(
								res.getString("Message_bundle_contains_unknown_information")
									+ digestType
									+ ")"));
					}
					break;
			}
		}
		// -- </Digest>

		// -- <Service Timeout>
		// Read the timeout delay
		if ((message_bundle_flags & BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED) != 0){
			timeout = dis.readInt();
		}

		// --  <SessionId>
		// Read the session Id
		if ((message_bundle_flags & BF_HHDR_FLAG_SESSIONID_INCLUDED) != 0){
			sessionId = BINPUtils.readUTF8Constant(dis);
		}
		if ((message_bundle_flags & BF_HHDR_FLAG_SESSION_MAN_INCLUDED) != 0){
			dis.readInt(); // session manager command
		}

		// Now we've read the whole header, read out the rest of the data,
		// and digest it if we have to. At this point,
		// the data consists essentially of the encoded objects.
		// -- </Length of Data>
		
		// -- <Compression>
		long expectedDecompressedLength = 0;
		if ((message_bundle_flags & BF_HHDR_FLAG_COMPRESS) != 0 ){
			expectedDecompressedLength = dis.readLong();
			// the first 16 bits are skipped
			dis.readShort();
			// the compression type is the other 16 bits
			short compressionType = dis.readShort();
			if ( compressionType != BF_HHDR_COMPRESS_SYSTEM_GZIP ){
				throw new IOException ( "Unknown compression system (compression type="+compressionType+")");
			}
		}
		// --  </Compression>
		physicalDis.readFully(message);

		if (digestType == BF_HHDR_DIGEST_MD5) {
			if (!compareDigestToData(BF_HHDR_DIGEST_MD5, digest, message)) {
				// if the digest is invalid, signal a message by throwing
				// an IOException
				throw (new IOException(res.getString("Invalid_Message_bundle")));
			}
		} else if (
			digestType == BF_HHDR_DIGEST_SHA_1
				&& (!compareDigestToData(BF_HHDR_DIGEST_SHA_1, digest, message))) {
			throw (new IOException(res.getString("Invalid_Message_bundle")));
		}

		if ((message_bundle_flags & BF_HHDR_FLAG_COMPRESS) != 0 ){
			byte[] decompressedMessage = BINPCompression.Decompress(message,BF_HHDR_COMPRESS_SYSTEM_GZIP);
			if ( decompressedMessage.length != expectedDecompressedLength ){
				throw new IOException ( "Message length not the same as advertised during decompression (expected="+expectedDecompressedLength+" got="+decompressedMessage.length+")");
			}
			message = decompressedMessage;
			lastMessage = message;
		}

		// -- </MessageBundle>
		if (auditorList != null) {
			auditorHeader.flush();
			sendBINPAuditorReplyMessage(
				auditorByteArray.toByteArray(),
				message);

		}

		if (failedException != null) {
			throw failedException;
		}
		
		// we've read the message successfully so clear the flag
		socketFromSocketStore = false;

		return new DataInputStream(new ByteArrayInputStream(message));

	}

	/**
	 * Read a length-prefixed digest out of the message bundle header.
	 * 
	 * @param dis DataInputStream over the header bytes
	 * @return The digest bytes
	 * @throws IOException
	 */
	private static byte[] readDigest(DataInputStream dis) throws IOException {
		int length_of_digest = dis.readInt();
		if ( length_of_digest < 0 || length_of_digest > dis.available() ){
			throw new IOException ( "Bad Data - Length of Digest = "+length_of_digest );
		}
		byte[] digest = new byte[length_of_digest];
		dis.readFully(digest);
		return digest;
	}

	/**
	 * Write out the specified DataOutputStream to the given DataOutputStream.
	 * 
	 * @param dos DataOutputStream for the message body
	 * @param byteOutputStream The stream holding the body of our message.
	 * @param isInitial-  Are we transmitting the initial message?
	 */
	public byte[] writeMessageBundle(
		byte digestType,
		DataOutputStream dos,
		DataOutputStream physicalDos,
		ByteArrayOutputStream byteOutputStream,
		String guid,
		int socketTimeoutDueToInactivity, 
		int clientKeepAliveInMilliSeconds, ByteArrayOutputStream dupByteOutputStream, boolean isInitial)
		throws IOException {

		byte[] message = byteOutputStream.toByteArray();
		dupByteOutputStream.reset();
		dupByteOutputStream.write(byteOutputStream.toByteArray());
		if ((message.length == 0) && (passivateState == false))
			throw new IOException(res.getString("Unexpected_zero_length_bundle"));
		writeMessageBundle(
			digestType,
			physicalDos,
			message,
			guid,
			socketTimeoutDueToInactivity, clientKeepAliveInMilliSeconds, isInitial);

		// Reset the ByteArrayOutputStream, so that it can be reused
		byteOutputStream.reset();
		return message;
	}

	/**
	 * Write out the specified DataOutputStream to the given DataOutputStream.
	 * 
	 * @param dos DataOutputStream for the message body
	 * @param message The byte[] containing the body of our message.
	 */
	public void writeMessageBundle(
		byte digestType,
		DataOutputStream dos,
		byte[] message,
		String guid,
		int socketTimeoutDueToInactivity, 
		int clientKeepAliveInMilliSeconds, boolean isInitial)
		throws IOException {

		ByteArrayOutputStream completeMessageArray =
			new ByteArrayOutputStream();
		// create a stream to be able to write the message
		DataOutputStream completeMessage =
			new DataOutputStream(completeMessageArray);

		// we need to write this stuff to an output stream
		ByteArrayOutputStream messageHeaderArray = new ByteArrayOutputStream();
		DataOutputStream messageHeader =
			new DataOutputStream(messageHeaderArray);


		// -- <Flags>
		//	compute the bundle flags
		int messageBundleFlags = 0;
		byte[] digest = null;
		byte[] compressedMessage = null;
		boolean compressBundle = compress;

		if ((activateState == true) && (passivateState == true))
			throw new IOException("Internal error - how can activateState == true and passivateState == true?");
		if (activateState == true) {
			messageBundleFlags |= BF_HHDR_FLAG_SESSION_MAN_INCLUDED;
		}
		if (passivateState == true) {
			messageBundleFlags |= BF_HHDR_FLAG_SESSION_MAN_INCLUDED;
		}
		if (guid != null && isInitial == false ){
			messageBundleFlags |= BF_HHDR_FLAG_SESSIONID_INCLUDED;
			messageBundleFlags |= BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED;
		}
		if ( compressBundle == true ) {
			if ( message.length >= compressionWaterMark ) {
				messageBundleFlags |= BF_HHDR_FLAG_COMPRESS;
				compressedMessage = BINPCompression.Compress(message,BF_HHDR_COMPRESS_SYSTEM_GZIP);
	
				if (digestType == BF_HHDR_DIGEST_MD5) {
					digest = getMD5Digest(compressedMessage);
					messageBundleFlags |= BF_HHDR_FLAG_DIGEST_INCLUDED;
				} else if (digestType == BF_HHDR_DIGEST_SHA_1) {
					digest = getSHA1Digest(compressedMessage);
					messageBundleFlags |= BF_HHDR_FLAG_DIGEST_INCLUDED;
				}
				messageHeader.writeLong(compressedMessage.length);
				
				messageHeader.writeInt(messageBundleFlags);
			} else {
				compressBundle = false;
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
		} else {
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
		// -- </Flags>
		
		if ( digest != null ){
			messageHeader.writeByte(digestType);
			messageHeader.writeInt(digest.length);
			messageHeader.write(digest);
		}

		if ( guid != null ){
			messageHeader.writeInt(socketTimeoutDueToInactivity);
			if ( isInitial == false )
				BINPUtils.writeUTF8Constant(
									messageHeader,
									guid);
		}
		
		if (activateState)
			messageHeader.writeInt(BF_HHDR_FLAG_SESSION_MAN_ACTIVATE);
		if (passivateState)
			messageHeader.writeInt(BF_HHDR_FLAG_SESSION_MAN_PASSIVATE);

		
		
		if ( compressBundle ){			
			messageHeader.writeLong(message.length);
			messageHeader.writeShort( 0);
			messageHeader.writeShort( BF_HHDR_COMPRESS_SYSTEM_GZIP);
		}

		// --------------------------------------------
		// write out the constructed bundle completely
		// --------------------------------------------
		
		// Write out the header too..
		// The header consists of the MF_BINP word followed by
		// then the version number of the message bundle format.
		completeMessage.write(header_in_bytes);
		completeMessage.writeInt(BF_HHDR_VERSION_V1);
		messageHeader.flush();
		messageHeaderArray.flush();
		
		byte[] headerStreamBuf = messageHeaderArray.toByteArray();
		
		completeMessage.writeInt(headerStreamBuf.length);
		completeMessage.write(headerStreamBuf);
		completeMessage.flush();
		
		if ( auditorList != null ) {
			sendBINPAuditorSendMessage( completeMessageArray.toByteArray(),compressBundle==true?compressedMessage:message);
		}
		completeMessage.write(compressBundle==true?compressedMessage:message);
		
		messageHeaderArray.flush();
		
		// At this point, the message is completely constructed.
			dos.write(completeMessageArray.toByteArray());
			dos.flush();
			activateState = false;
	}

	// Auditors instances required
	// declaration of it
	private List auditorList = null;

	/**
	 *  register an instance of a BINPAuditor instance which
	 *  will be used to allow monitoring of data flows
	 *
	 *@param  auditorInstance  The auditor to register
	 */
	public void registerBINPAuditor(BINPAuditor auditorInstance) {
		if (auditorList == null)
			auditorList = new ArrayList();
		auditorList.add(auditorInstance);

	}

	/**
	 *  method to send what has been send / received to the
	 *  registered BTAuditors.
	 *
	 *@param  header   the header byte array
	 *@param  message      the body of the message
	 */
	private void sendBINPAuditorSendMessage(byte[] header, byte[] message) {
		BINPAuditor auditor;
		Iterator binAuditors = auditorList.iterator();
		while (binAuditors.hasNext()) {
			auditor = (BINPAuditor) binAuditors.next();
			auditor.sentMessage(header, message);
		}
	}

	/**
	 *  method to send what has been send / received to the
	 *  registered BTAuditors.
	 *
	 *@param  header   the header byte array
	 *@param  message      the body of the message
	 */
	private void sendBINPAuditorReplyMessage(byte[] header, byte[] message) {
		BINPAuditor auditor;
		Iterator binAuditors = auditorList.iterator();
		while (binAuditors.hasNext()) {
			auditor = (BINPAuditor) binAuditors.next();
			auditor.readMessage(header, message);
		}
	}


	/** Obtain the MD5 digest of a block of data.
	 * 
	 * @param text The data to digest
	 * @return The MD5 digest of the data
	 */
	public static byte[] getMD5Digest(byte[] text) {
		if (md5 == null)
			return null;
		byte[] ret = null;
		// synchronized the code in order to
		// avoid running into race condition problems
		synchronized(md5){
			md5.update(text);
			ret = md5.digest();
		}
		return ret;
	}

	/**
	 * Get the SHA-1 digest of a block of data
	 * 
	 * @param text The text to digest
	 * @return The SHA-1 digest of the block of data, or
	 * null, if the SHA-1 digest wasn't initialized.
	 */
	public static byte[] getSHA1Digest(byte[] text) {
		if (sha1 == null)
			return null;
		byte[] ret = null;
		synchronized(sha1){
			sha1.update(text);
			ret = sha1.digest();
		}
		return ret;
	}

	/** Compare the digest to the given data block.
	 * 
	 * @param type The type of digest to compare
	 * @param digest The digest to compare with
	 * @param data The data block to compare with
	 * @return  True if the block was digested sucessfully,
	 * and it compared with the digest, false otherwise.
	 */
	static boolean compareDigestToData(int type, byte[] digest, byte[] data) {
		byte[] newDigest = null;
		switch (type) {
			case BF_HHDR_DIGEST_NONE :
				return true;
			case BF_HHDR_DIGEST_MD5 :
				if (md5 == null)
					return true;
				newDigest = getMD5Digest(data);
				break;
			case BF_HHDR_DIGEST_SHA_1 :
				if (sha1 == null)
					return true;
				newDigest = getSHA1Digest(data);
				break;
		}
		return digestCompareBytes(digest, newDigest);
	}

	/** Compare two bytes arrays to see if they are identical.
	 * 
	 * @param a External byte array
	 * @param b The internal, re-calculated byte array.
	 * @return True if the arrays were identical, false otherwise.
	 */
	private static boolean digestCompareBytes(byte[] a, byte[] b) {
		int lena = a.length, lenb = b.length;
		if (lena != lenb)
			return false;
		for (int c = 0; c < lena; c++) {
			if (a[c] != b[c])
				return false;
		}
		return true;
	}

	/** Create a socket with an optional timeout.
	 * 
	 * @param hostname The target host to attach to
	 * @param port The target port
	 * @param timeout A time after which a BindException is thrown if this connection isn't made
	 */
	private Socket createSocketWithTimeout(
		String hostname,
		int port,
		long timeout,
		long sleepInterval,
		int readTimeoutInMilliSeconds)
		throws BindException, Exception {
		return createSocketWithTimeout(
			getHostAddress(hostname),
			port,
			timeout,
			sleepInterval,
			readTimeoutInMilliSeconds);
	}
	/** Create a socket with an optional timeout.
	 * 
	 * @param hostname The target host to attach to
	 * @param port The target port
	 * @param timeout A time after which a BindException is thrown if this connection isn't made
	 */
	private Socket createSocketWithTimeout(
		InetAddress hostname,
		int port,
		long timeout,
		long sleepInterval,
		int readTimeoutInMilliSeconds)
		throws BindException, Exception {

		long maxSleep = timeout;
		long startTime = System.currentTimeMillis();
		long totalSlept = 0;
		boolean connected = false;

		while (true) {
			// try and get a socket
			try {
				synchronized(syncSocketAllocation) {
					// Before we try and create a new socket, lets look in the socketStore
					// to see if we have one available.
					Iterator iterator = socketStore.iterator();
					Socket preservedSocket = null;
					while( iterator.hasNext() ){
						// does the the given host/port match any socket in the
						// store?
						preservedSocket = (Socket) iterator.next();
						String preservedHost =
							preservedSocket.getInetAddress().getHostAddress();
						if (hostname.getHostAddress().compareTo(preservedHost) == 0
								&& preservedSocket.getPort() == port) {
							connection = preservedSocket;
							socketFromSocketStore = true;
							// get the socket out of the store, because this connection doesn't
							// exist anymore
							socketStore.remove(preservedSocket);
							// now we have a connection
							connected = true;
							// set the socket timeout to the new value
							connection.setSoTimeout(readTimeoutInMilliSeconds);
							// and use this socket
							return connection;
						}
					}
			
					// we haven't found an existing socket in the store for reuse
					// so create a new one
					if (connection == null) {
						connection = newSocket(hostname, port, timeout);
						connection.setSoTimeout(readTimeoutInMilliSeconds);
						connected = true;
					}
				}

			} catch (BindException be) {
				long currentTime = System.currentTimeMillis();
				// we've waited too long, throw the exception
				if (currentTime - startTime > maxSleep) {
					throw be;
				} else {
					try {
						// sleep for a bit
						Thread.sleep(sleepInterval);
						totalSlept += sleepInterval;
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
						throw ie;
					}
				}
			} catch (Exception se) {
				long currentTime = System.currentTimeMillis();
				// we've waited too long, throw the exception
				if (currentTime - startTime > maxSleep) {
					throw se;
				} else {
					try {
						// sleep for a bit
						// make sure we don't sleep too long
						if (sleepInterval + totalSlept >= maxSleep) {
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
			if (connected)
				break;
		}

		connection.setSoTimeout(readTimeoutInMilliSeconds);
		return connection;
	}

	/**
	 *  Implements a cache of ipddresses
	 *
	 *@param  host             The host we are after
	 *@return                  An InetAddress
	 *@exception  UnknownHostException    If the host cannot be resolved
	 */
	public static InetAddress getHostAddress(String host)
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

	/**
	 * @return Returns the keepConnectionAlive.
	 */
	public boolean isKeepConnectionAlive() {
		return keepConnectionAlive;
	}

	/**
	 * @param keepConnectionAlive The keepConnectionAlive to set.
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
	 * @param poolConnection The poolConnection to set.
	 */
	public void setPoolConnection(boolean poolConnection) {
		this.poolConnection = poolConnection;
	}

	private transient Socket connection = null;
	/** Whether this connection should be kept alive, or not. */
	private boolean keepConnectionAlive = true;
	private String poolConnectionStr =
		System.getProperty("poolConnection", "true");
	private boolean poolConnection = !poolConnectionStr.equalsIgnoreCase("false");

	/** Resource bundle, for language support */
	static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cics.client.transport.Resources");

	private static final boolean debug = false;
	private static final boolean showreuse = false;
	
	// this is set to true in createSocketWithTimeout() and reset in readMessageBundle()
	private boolean socketFromSocketStore = false;

	/**
	 * @return Returns the sessionId.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @return Returns the lastMessage.
	 */
	public byte[] getLastMessage() {
		return lastMessage;
	}
	/**
	 * Reconnect to the host and port saved by Passivate(true).
	 */
	public void Activate() throws IOException {
		connection = newSocket(passivateHost, passivatePort);
		passivateState = false;
		activateState = true;
	}

	private byte[] lastMessage = null;
	private String sessionId = null;
	private int timeout = 0;
	private InetAddress passivateHost = null;
	private int passivatePort = 0;
	private boolean passivateState = false;
	private boolean activateState = false;
	
	
	private boolean secure = false;
	private boolean compress = false;
	private long compressionWaterMark = 0;

	static byte[] header_in_bytes = null;
	private static List socketStore = new Vector();
	private static MessageDigest md5 = null;
	private static MessageDigest sha1 = null;
	private static Hashtable addressCache;
	
	private static int socketStoreLimit = 10;
	private static Object syncSocketAllocation = new Object();

	static {
		try {
			header_in_bytes = "MF BINP\u0000".getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace(System.out);
		}
		//  Make an MD5 digest object
		//- this is used for message verification

		try {
			md5 = MessageDigest.getInstance("MD5");
			sha1 = MessageDigest.getInstance("SHA-1");

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		addressCache = new Hashtable();

	}

	
	  public void Passivate( boolean prepare)
	  {
		try
		{
			if (prepare == true) {
				passivateHost = connection.getInetAddress();
				passivatePort = connection.getPort();
				passivateState = true;
				activateState = false;
			}
			else {
				connection.close();
				synchronized(syncSocketAllocation){
					socketsClosed++;
				}
			}
		  
		}catch (IOException io)
		{
			// Do Nothing
		}
	  }
	  
	  //--------------------------------------------------------------------------
	  // BTStream crucial for stateful communication with server
	  //
	  //Code added to enable java serilizable objects
	  
	private void readObject(ObjectInputStream in)
	  throws  OptionalDataException, ClassNotFoundException, IOException {
		in.defaultReadObject();
		auditorList = (ArrayList)in.readObject();
	}
	  
	  private void writeObject(ObjectOutputStream out)
	     throws IOException
	  {
		 out.defaultWriteObject();
		 out.writeObject(auditorList);
	  }


	/**
	 * The socketFromSocketStore indicates whether the
	 * client got this connection from the socket store or whether
	 * a new socket had to be created.
	 * 
	 * @return true if the connection came from the socket store
	 */
	public boolean isSocketFromSocketStore() {
		return socketFromSocketStore;
	}

	/**
	 * reOpenClosedConnection asks to reopen a connection to a specified timeout
	 * This should only be called if the connection that the BINPStream points
	 * to is closed, generally we treat this object as immutable meaning that we 
	 * create a BINPStream and then make calls using it. This method provided an
	 * alternative use where we want to re-board an existing BINPStream but change
	 * the timeout to a shorter relaxation period.
	 * 
	 * @param timoutInMilliseconds The connect timeout
	 * @throws IOException
	 */
	public void reOpenClosedConnection(long timoutInMilliseconds) throws IOException{
		passivateHost = connection.getInetAddress();
		passivatePort = connection.getPort();
		this.setKeepConnectionAlive(false);
		connection = newSocket(passivateHost, passivatePort, timoutInMilliseconds);
	}

	/**
	 * setCompress turns on and off compression of the sent message
	 * 
	 * @param compress Whether to compress
	 */
	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	/**
	 * setCompressionWaterMark indicates that compression must be
	 * at least the specified length before data is compressed. 
	 * 
	 * @param compressionWaterMark The minimum message length to compress
	 */
	public void setCompressionWaterMark(long compressionWaterMark) {
		this.compressionWaterMark = compressionWaterMark;
	}

	/**
	 * setReadTimeout specifies the read timout in seconds
	 * 
	 * @param seconds The read timeout in seconds
	 * @throws SocketException
	 */
	public void setReadTimeout(int seconds)
		throws SocketException {
		connection.setSoTimeout (seconds * 1000);
	}
	
	private Socket newSocket(InetAddress hostname, int port, long timeout)
		throws IOException {
		Socket retSocket = null;
		if (secure == false) {
			retSocket = new Socket();
			retSocket.connect(new InetSocketAddress(hostname,port),(int)timeout);
		} else {
			retSocket =
				BINPSecureSockets.CreateSecureSocket(
					hostname.getHostAddress(),
					port,
					keystore,
					keystorePassword);
		}
		// update socket statistics
		synchronized(syncSocketAllocation){
			socketsCreated++;
		}
		return retSocket;
	}

	/**
	 * newSocket is a low level method used to create sockets, it updates
	 * appropriate stats in order keep track.
	 * 
	 * @return the new socket
	 */
	private Socket newSocket(InetAddress hostname, int port)
		throws IOException {
		Socket retSocket = null;
		if (secure == false) {
			retSocket = new Socket(hostname, port);
		} else {
			retSocket =
				BINPSecureSockets.CreateSecureSocket(
					hostname.getHostAddress(),
					port,
					keystore,
					keystorePassword);
		}
		// update socket statistics
		synchronized(syncSocketAllocation){
			socketsCreated++;
		}
		return retSocket;
	}

	/**
	 * getSocketStoreSize returns the number of sockets in the
	 * socket store.
	 * 
	 * @return the number of stored sockets
	 */
	public static int getSocketStoreSize() {
		int size;
		synchronized(syncSocketAllocation){
			size = socketStore.size();
		}
		return size;
	}

	/**
	 * setSocketStoreSize with the specified integer
	 * 
	 * @param newLimit The maximum number of stored sockets
	 */
	public static void setSocketStoreSize(int newLimit) {
		synchronized(syncSocketAllocation){
			socketStoreLimit = newLimit;
			if (socketStore.size() > newLimit){
				// discard the sockets that exceed the limit
				while (socketStore.size()>newLimit){
					Socket firstSocket = (Socket) socketStore.get(0);
					try {
						firstSocket.close();
					} catch( IOException e ){
						//TODO log this
					}
					socketStore.remove(0);
					socketsClosed++;
				}
			}
		}
	}

	public static String getSocketStoreDebugInfo() {
		String s;
		synchronized(syncSocketAllocation){
			StringBuffer buffer = new StringBuffer();
			Iterator iterator = socketStore.iterator();
			while( iterator.hasNext() ){
				Socket preservedSocket = (Socket) iterator.next();
				buffer.append(    preservedSocket.getLocalAddress().toString()
								+ ":"
								+ preservedSocket.getLocalPort()
								+ "->");
				buffer.append(    preservedSocket.getInetAddress().toString()
								+ ":"
								+ preservedSocket.getPort());
				buffer.append("\n");
			}
			s =  buffer.toString();
		}
		return s;
	}
	private static long socketsCreated = 0;
	private static long socketsClosed = 0;
	
	public static long getSocketsCreated(){
		long socketsCreated;
		synchronized(syncSocketAllocation){
			socketsCreated = BINPStream.socketsCreated;
		}
		return socketsCreated;
	}
	public static long getSocketsClosed(){
		long socketsClosed;
		synchronized(syncSocketAllocation){
			socketsClosed = BINPStream.socketsClosed;
		}

		return socketsClosed;
	}

	
}
