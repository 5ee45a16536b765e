package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.BINPAuditor;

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
 * This represents the BINP Stream
 */
public class BINPStream implements Serializable
{
    private static final boolean debug = false;
    private static final boolean showreuse = false;

    // the underlying socket
    private transient Socket connection = null;

    // Are we in keepConnection alive mode?
    private boolean keepConnectionAlive = true;
    private boolean poolConnection = true;
    private boolean socketFromSocketStore = false;

    private static long socketsCreated = 0;
    private static long socketsClosed = 0;

    // deal with Locale/localisation
    static ResourceBundle res = ResourceBundle
            .getBundle("com.norberen.cobol.connector.transport.Resources");

    public BINPStream(InetAddress hostname, int port)
            throws BindException, Exception
    {
        connection = createSocketWithTimeout(hostname, port, 0, 0, 0);
    }

    public BINPStream(InetAddress hostname, int port, long openTimeout,
            long sleepInterval, int readTimeout)
            throws BindException, Exception
    {
        connection = createSocketWithTimeout(hostname, port, openTimeout,
                sleepInterval, readTimeout);
    }

    private String keystore = null;
    private String keystorePassword = null;

    public BINPStream(String hostname, int port, long timeout,
            long sleepInterval, boolean secure, String keystore,
            String keystorePassword, int readTimeoutInMillSeconds)
            throws BindException, Exception
    {
        this.secure = secure;
        this.keystore = keystore;
        this.keystorePassword = keystorePassword;
        connection = createSocketWithTimeout(hostname, port, timeout,
                sleepInterval, readTimeoutInMillSeconds);
    }

    // constructor to wrap an already existing socket
    public BINPStream(Socket existingConnection)
    {
        connection = existingConnection;
    }

    public InputStream getInputStream() throws IOException
    {
        return connection.getInputStream();
    }

    // return the internet address of the underlying socket
    public InetAddress getInetAddress()
    {
        return connection.getInetAddress();
    }

    public OutputStream getOutputStream() throws IOException
    {
        return connection.getOutputStream();
    }

    public void close() throws IOException
    {
        // if we aren't keeping the connection alive and pooling it then just close the socket
        if (keepConnectionAlive && !secure && poolConnection) {
            synchronized (syncSocketAllocation) {
                // if the store is full, close and drop the oldest socket
                if (socketStore.size() >= socketStoreLimit) {
                    Socket firstSocket = (Socket) socketStore.get(0);
                    try {
                        firstSocket.close();
                    }
                    catch (IOException ignore) {
                    }
                    socketStore.remove(0);
                    // update the statistics: only the dropped socket is really closed
                    socketsClosed += 1;
                }
                // add it to the end of the list of sockets
                socketStore.add(connection);
            }
        } else {
            connection.close();
            synchronized (syncSocketAllocation) {
                socketsClosed += 1;
            }
        }
    }

    public DataInputStream readMessage(DataInputStream physicalDis)
            throws IOException
    {
        try {
            return readMessageBundle(physicalDis);
        }
        catch (IOException ex) {
            setKeepConnectionAlive(false);
            setPoolConnection(false);
            throw ex;
        }
    }

    private DataInputStream readMessageBundle(DataInputStream physicalDis)
            throws IOException
    {
        // build up the contents of the message bundle
        IOException failedException = null; // if we get something corrupt, we
                                            // throw this at the end

        // copy of the header for the auditors
        DataOutputStream auditorHeader = null;
        ByteArrayOutputStream auditorByteArray = null;

        // read in the BINP signature
        byte[] hdr = new byte[header_in_bytes.length];
        physicalDis.readFully(hdr);

        // check it
        int i;
        for (i = 0; i < hdr.length; i++) {
            if (hdr[i] != header_in_bytes[i]) {
                throw new IOException(
                        res.getString("Invalid_MFBINP_header") + hdr[i] + "/"
                                + header_in_bytes[i] + ")");
            }
        }

        if (auditorList != null) {
            auditorByteArray = new ByteArrayOutputStream(64);
            auditorHeader = new DataOutputStream(auditorByteArray);
            auditorHeader.write(header_in_bytes);
        }

        // get the protocol version
        int message_bundle_version = physicalDis.readInt();
        if (message_bundle_version > BF_HHDR_VERSION_V1) {
            failedException = new IOException(
                    "Unexpected Message bundle version number ("
                            + message_bundle_version + " != "
                            + BF_HHDR_VERSION_V1 + ")");
        }

        if (auditorList != null) {
            auditorHeader.writeInt(message_bundle_version);
        }

        // read the header length
        int length_of_header = physicalDis.readInt();
        // read in the header
        byte[] header = null;
        header = readBytes(physicalDis, length_of_header);

        if (auditorList != null) {
            auditorHeader.writeInt(length_of_header);
            auditorHeader.write(header);
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(header);
        DataInputStream dis = new DataInputStream(bais);
        long length_of_data = dis.readLong();
        if (length_of_data < 0 || length_of_data > Integer.MAX_VALUE) {
            throw new IOException("Invalid message length (" + length_of_data
                    + ")");
        }
        // buffer for the data
        byte[] message = null;

        // have we got a digest (and if so which algorithm?)
        byte[] digest = null;
        byte digestType = BF_HHDR_DIGEST_NONE;
        int message_bundle_flags;
        // read the flags for the current message
        message_bundle_flags = dis.readInt();
        // did the client say its keeping the connection alive
        if ((message_bundle_flags & BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED) != 0) {
            // asked to keep things alive
            keepConnectionAlive = true;
        }

        if ((message_bundle_flags & BF_HHDR_FLAG_DIGEST_INCLUDED) != 0) {
            // read a byte identifying the algorithm used to generate the
            // digest
            digestType = dis.readByte();

            switch (digestType) {
            case BF_HHDR_DIGEST_MD5:
                // a digest exists so read length and buffer
                digest = readBytes(dis, dis.readInt());
                break;
            case BF_HHDR_DIGEST_SHA_1:
                // a digest exists so read length and buffer
                digest = readBytes(dis, dis.readInt());
                break;
            default:
                throw new IOException(
                        res.getString("Message_bundle_contains_unknown_information")
                                + digestType + ")");
            }
        }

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
        if ((message_bundle_flags & BF_HHDR_FLAG_COMPRESS) != 0) {
            expectedDecompressedLength = dis.readLong();
            dis.readShort(); // reserved
            short compressionType = dis.readShort(); // compression-type

            if (compressionType != BF_HHDR_COMPRESS_SYSTEM_GZIP) {
                throw new IOException("Unknown compression system "
                        + "(compression type=" + compressionType + ")");
            }
        }

        // get the data from the peer
        message = readBytes(physicalDis, (int) length_of_data);
        lastMessage = message;

        if (digestType == BF_HHDR_DIGEST_MD5) {
            // verify the MD5 digest
            boolean digestOK = compareDigestToData(BF_HHDR_DIGEST_MD5, digest,
                    message);
            if (!digestOK) {
                throw new IOException(res.getString("Invalid_Message_bundle"));
            }
        }
        if (digestType == BF_HHDR_DIGEST_SHA_1) {
            // verify the SHA-1 digest
            boolean digestOK = compareDigestToData(BF_HHDR_DIGEST_SHA_1, digest,
                    message);
            if (!digestOK) {
                throw new IOException(res.getString("Invalid_Message_bundle"));
            }
        }

        if ((message_bundle_flags & BF_HHDR_FLAG_COMPRESS) != 0) {
            byte[] decompressedMessage = BINPCompression.Decompress(message, 1);
            if (decompressedMessage.length != expectedDecompressedLength) {
                throw new IOException(
                        "Message length not the same as advertised during decompression"
                                + " (expected=" + expectedDecompressedLength
                                + " got=" + decompressedMessage.length + ")");
            }
            message = decompressedMessage;
            lastMessage = message;
        }

        if (auditorList != null) {
            auditorHeader.flush();
            sendBINPAuditorReplyMessage(auditorByteArray.toByteArray(), message);
        }

        if (failedException != null) {
            throw failedException;
        }

        // read off the byte array and pass it back up to the next level
        socketFromSocketStore = false;
        return new DataInputStream(new ByteArrayInputStream(message));
    }

    private static byte[] readBytes(DataInputStream in, int length)
            throws IOException
    {
        if (length < 0) {
            throw new IOException("Invalid length (" + length + ")");
        }
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(
                Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0) {
            int count = in.read(buffer, 0, Math.min(remaining, buffer.length));
            if (count < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }

    public byte[] writeMessageBundle(byte digestType, DataOutputStream dos,
            DataOutputStream physicalDos, ByteArrayOutputStream byteOutputStream,
            String guid, int clientKeepAliveInMilliSeconds) throws IOException
    {
        byte[] message = byteOutputStream.toByteArray();
        if (message.length == 0) {
            if (passivateState == false) {
                throw new IOException(res.getString("Unexpected_zero_length_bundle"));
            }
        }

        writeMessageBundle(digestType, physicalDos, message, guid,
                clientKeepAliveInMilliSeconds);
        byteOutputStream.reset();

        return message;
    }

    public void writeMessageBundle(byte digestType, DataOutputStream dos,
            byte[] message, String guid, int clientKeepAliveInMilliSeconds)
            throws IOException
    {

        ByteArrayOutputStream completeMessageArray = new ByteArrayOutputStream();
        DataOutputStream completeMessage = new DataOutputStream(
                completeMessageArray);

        ByteArrayOutputStream messageHeaderArray = new ByteArrayOutputStream();
        DataOutputStream messageHeader = new DataOutputStream(messageHeaderArray);

        int messageBundleFlags = 0;
        byte[] digest = null;
        byte[] compressedMessage = null;
        boolean compressBundle = compress;

        if (activateState && passivateState) {
            throw new IOException(
                    "Internal error - how can activateState == true and "
                            + "passivateState == true?");
        }
        if (activateState) {
            messageBundleFlags |= BF_HHDR_FLAG_SESSION_MAN_INCLUDED;
        }
        if (passivateState) {
            messageBundleFlags |= BF_HHDR_FLAG_SESSION_MAN_INCLUDED;
        }

        if (guid != null) {
            messageBundleFlags |= (BF_HHDR_FLAG_SESSIONID_INCLUDED
                    | BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED);
        }

        // only compress messages at or above the water mark
        if (compressBundle && (message.length >= compressionWaterMark)) {
            messageBundleFlags |= BF_HHDR_FLAG_COMPRESS;
            compressedMessage = BINPCompression.Compress(message, 1);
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
            }
            // SHA digest
            else if (digestType == BF_HHDR_DIGEST_SHA_1) {
                digest = getSHA1Digest(message);
                messageBundleFlags |= BF_HHDR_FLAG_DIGEST_INCLUDED;
            }

            messageHeader.writeLong(message.length);
            messageHeader.writeInt(messageBundleFlags);
        }

        // if we have a digest write it now
        if (digest != null) {
            messageHeader.writeByte(digestType);
            messageHeader.writeInt(digest.length);
            messageHeader.write(digest);
        }

        if (guid != null) {
            messageHeader.writeInt(clientKeepAliveInMilliSeconds);
            BINPUtils.writeUTF8Constant(messageHeader, guid);
        }

        if (activateState) {
            messageHeader.writeInt(BF_HHDR_FLAG_SESSION_MAN_ACTIVATE);
        }
        if (passivateState) {
            messageHeader.writeInt(BF_HHDR_FLAG_SESSION_MAN_PASSIVATE);
        }

        if (compressBundle) {
            messageHeader.writeLong(message.length);
            messageHeader.writeShort(0); // reserved
            messageHeader.writeShort(BF_HHDR_COMPRESS_SYSTEM_GZIP); // compression-type
        }

        // write the basic header for the bundle
        completeMessage.write(header_in_bytes);
        completeMessage.writeInt(BF_HHDR_VERSION_V1);

        messageHeader.flush();
        messageHeaderArray.flush();
        byte[] headerStreamBuf = messageHeaderArray.toByteArray();

        completeMessage.writeInt(headerStreamBuf.length);
        completeMessage.write(headerStreamBuf);

        completeMessage.flush();

        if (auditorList != null) {
            sendBINPAuditorSendMessage(completeMessageArray.toByteArray(),
                    compressBundle ? compressedMessage : message);
        }

        completeMessage.write(compressBundle ? compressedMessage : message);

        messageHeaderArray.flush();

        dos.write(completeMessageArray.toByteArray());
        dos.flush();
        activateState = false;

    }

    private List auditorList = null;
    private static MessageDigest md5 = null;
    private static MessageDigest sha1 = null;

    public void registerBINPAuditor(BINPAuditor auditorInstance)
    {
        if (auditorList == null) {
            auditorList = new ArrayList();
        }
        auditorList.add(auditorInstance);
    }

    private void sendBINPAuditorSendMessage(byte[] header, byte[] message)
    {
        Iterator binAuditors = auditorList.iterator();
        while (binAuditors.hasNext()) {
            BINPAuditor auditor = (BINPAuditor) binAuditors.next();
            auditor.sentMessage(header, message);
        }
    }

    private void sendBINPAuditorReplyMessage(byte[] header, byte[] message)
    {
        Iterator binAuditors = auditorList.iterator();
        while (binAuditors.hasNext()) {
            BINPAuditor auditor = (BINPAuditor) binAuditors.next();
            auditor.readMessage(header, message);
        }
    }

    // create static MessageDigest instances for MD5 and SHA-1
    // If this fails we just continue without Digest support
    static
    {
        try {
            md5 = MessageDigest.getInstance("MD5");
            sha1 = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized since the MessageDigest instance is shared.
     */
    public static byte[] getMD5Digest(byte[] text)
    {

        if (md5 == null) {
            return null;
        }

        byte[] ret = null;
        synchronized (md5) {
            md5.update(text);
            ret = md5.digest();
        }
        return ret;
    }

    /**
     * Synchronized since the MessageDigest instance is shared.
     */
    public static byte[] getSHA1Digest(byte[] text)
    {

        if (sha1 == null) {
            return null;
        }

        byte[] ret = null;
        synchronized (sha1) {
            sha1.update(text);
            ret = sha1.digest();
        }
        return ret;
    }

    /**
     * Compares two digest values. The first parameter is the digest read from the
     * network, and the second is a byte array whose checksum we are digesting.
     * 
     * @param type identifies the digest used (none, MD5 or SHA-1).
     * @param digest is the digest that the sender put in the message bundle
     * @param data is the message received from the sender for which we want to
     *            assess conformalness to the digest generation algorithm.
     * @returns boolean indicating if the digest matched the calculated digest
     *          inherent in the message.
     */
    static boolean compareDigestToData(int type, byte[] digest, byte[] data)
    {

        byte[] newDigest = null;

        switch (type) {
        case BF_HHDR_DIGEST_NONE:
            return true;

        case BF_HHDR_DIGEST_MD5:
            if (md5 == null) {
                return true; // don't force a failure if we don't have
                // digest support
            }
            newDigest = getMD5Digest(data);
            break;

        case BF_HHDR_DIGEST_SHA_1:
            if (sha1 == null) {
                return true; // don't force a failure if we don't have
                // digest support
            }
            newDigest = getSHA1Digest(data);
            break;
        }

        return digestCompareBytes(digest, newDigest);
    }

    /**
     * Compares two byte arrays and returns true if they are deemed identical
     * according to their length and content
     * 
     * @param expected bytes sent by remote peer
     * @param actual bytes we received
     * @returns boolean indicating if the two byte arrays are identical
     */
    private static boolean digestCompareBytes(byte[] expected, byte[] actual)
    {

        int lenExpected = expected.length;
        int lenActual = actual.length;

        if (lenExpected != lenActual) {
            return false;
        }

        for (int i = 0; i < lenExpected; i++) {
            if (expected[i] != actual[i])
                return false;
        }
        return true;
    }

    private Socket createSocketWithTimeout(String hostname, int port,
            long timeout, long sleepInterval, int readTimeoutInMilliSeconds)
            throws BindException, Exception
    {
        return createSocketWithTimeout(getHostAddress(hostname), port, timeout,
                sleepInterval, readTimeoutInMilliSeconds);

    }

    private Socket createSocketWithTimeout(InetAddress hostname, int port,
            long timeout, long sleepInterval, int readTimeoutInMilliSeconds)
            throws BindException, Exception
    {
        // try to get a socket
        long maxSleep = timeout;
        long startTime = System.currentTimeMillis();
        long totalSlept = 0;
        boolean connected = false;
        do {
            try {
                synchronized (syncSocketAllocation) {
                    // first of all check the sockets that we may already have
                    // allocated
                    {
                        Iterator iterator = socketStore.iterator();
                        while (iterator.hasNext()) {
                            Socket preservedSocket = (Socket) iterator.next();
                            String preservedHost = preservedSocket.getInetAddress()
                                    .getHostAddress();
                            if ((hostname.getHostAddress().compareTo(preservedHost) == 0)
                                    && (preservedSocket.getPort() == port)) {
                                // remove it from the store and use it for
                                // the connection
                                connection = preservedSocket;
                                socketFromSocketStore = true;
                                socketStore.remove(preservedSocket);
                                connection.setSoTimeout(readTimeoutInMilliSeconds);

                                return connection;
                            }
                        }

                    }

                    if (connection == null) {
                        connection = newSocket(hostname, port);
                        connection.setSoTimeout(readTimeoutInMilliSeconds);
                        connected = true;
                    }
                }
            } catch (BindException be) {
                // connect failed...
                // if we are already past the timeout then give up
                if ((System.currentTimeMillis() - startTime) > maxSleep)
                    throw be;
                // otherwise sleep and try again
                try {
                    Thread.sleep(sleepInterval);
                    totalSlept += sleepInterval;
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw ie;
                }
                // go round and try again
                continue;
            } catch (Exception se) {
                // connect failed...
                // if we are already past the timeout then give up
                if ((System.currentTimeMillis() - startTime) > maxSleep)
                    throw se;
                // otherwise sleep and try again
                try {
                    // if we slept, then double the sleep loop
                    // but don't sleep too long
                    if ((sleepInterval + totalSlept) >= maxSleep) {
                        sleepInterval = (maxSleep - totalSlept);
                    }
                    Thread.sleep(sleepInterval);
                    totalSlept += sleepInterval;
                    sleepInterval *= 2;
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw ie;
                }
                // go round and try again
                continue;
            }
        } while (connected == false);

        connection.setSoTimeout(readTimeoutInMilliSeconds);

        return connection;
    }

    // a cache of hostnames & InetAddresses
    private static Hashtable addressCache = new Hashtable();

    /**
     * lookup the InetAddress of a host
     * 
     * @exception java.net.UnknownHostException
     * @return InetAddress of host
     */
    public static InetAddress getHostAddress(String host)
            throws UnknownHostException
    {
        // lookup a cached copy, or add to cache
        InetAddress address = (InetAddress) addressCache.get(host);
        if (address == null) {
            address = InetAddress.getByName(host);
            if (address != null) {
                addressCache.put(host, address);
            }
        }
        return address;
    }

    public boolean isKeepConnectionAlive()
    {
        return keepConnectionAlive;
    }

    public void setKeepConnectionAlive(boolean keepConnectionAlive)
    {
        this.keepConnectionAlive = keepConnectionAlive;
    }

    public boolean isPoolConnection()
    {
        return poolConnection;
    }

    public void setPoolConnection(boolean poolConnection)
    {
        this.poolConnection = poolConnection;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public byte[] getLastMessage()
    {
        return lastMessage;
    }

    public void Activate() throws IOException
    {
        connection = newSocket(passivateHost, passivatePort);
        passivateState = false;
        activateState = true;
    }

    private boolean secure = false;

    private String sessionId = null;
    private int timeout = 0;

    // keep the most recently received data
    private byte[] lastMessage = null;

    // session manager details
    private InetAddress passivateHost = null;
    private int passivatePort = 0;
    private boolean passivateState = false;
    private boolean activateState = false;

    // BINP header as a string and as bytes
    final static String header = "MF BINP\u0000";
    static byte[] header_in_bytes = null;
    static
    {
        try {
            // the signature is plain ASCII
            header_in_bytes = header.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace(System.out);
        }
    }

    // message bundle version
    public static final int BF_HHDR_VERSION_V1 = 0x00000001;

    // flags used in the message bundle header
    public static final int BF_HHDR_FLAG_DIGEST_INCLUDED = 0x00000001;
    public static final int BF_HHDR_FLAG_SERVICE_HANDLE_INCLUDED = 0x00000002;
    public static final int BF_HHDR_FLAG_SERVICE_CLASS_INCLUDED = 0x00000004;
    public static final int BF_HHDR_FLAG_SERVICE_PRIORITY_INCLUDED = 0x00000008;
    public static final int BF_HHDR_FLAG_TRACE_FLAGS_INCLUDED = 0x00000010;
    public static final int BF_HHDR_FLAG_KEEPALIVE_FLAGSINCLUDED = 0x00000020;
    public static final int BF_HHDR_FLAG_SESSIONID_INCLUDED = 0x00000040;
    public static final int BF_HHDR_FLAG_SESSION_MAN_INCLUDED = 0x00000080;
    public static final int BF_HHDR_FLAG_COMPRESS = 0x00000100;

    // the Session Management flags included in the message header.
    public static final int BF_HHDR_FLAG_SESSION_MAN_RESERVED = 0x00000000;
    public static final int BF_HHDR_FLAG_SESSION_MAN_PASSIVATE = 0x00000001;
    public static final int BF_HHDR_FLAG_SESSION_MAN_ACTIVATE = 0x00000002;

    // types of digest algorithm supported
    public static final byte BF_HHDR_DIGEST_NONE = 0x00;
    public static final byte BF_HHDR_DIGEST_MD5 = 0x01;
    public static final byte BF_HHDR_DIGEST_SHA_1 = 0x02;

    public static final short BF_HHDR_COMPRESS_SYSTEM_GZIP = 0x0001;

    // the socket storage mechanism. Sockets which are not being used are added to
    // this and can
    // be retrieved in future calls
    private static List socketStore = new Vector();
    private static int socketStoreLimit = 10;
    private static Object syncSocketAllocation = new Object();

    public void Passivate(boolean prepare)
    {
        try {
            if (prepare == true) {
                passivateHost = connection.getInetAddress();
                passivatePort = connection.getPort();
                passivateState = true;
                activateState = false;
            } else {
                connection.close();
                synchronized (syncSocketAllocation) {
                    socketsClosed += 1;
                }
            }
        }
        catch (IOException ex) {
        }
    }

    private void readObject(ObjectInputStream in)
            throws OptionalDataException, ClassNotFoundException, IOException
    {
        in.defaultReadObject();
        auditorList = (ArrayList) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        out.writeObject(auditorList);
    }

    public boolean isSocketFromSocketStore()
    {
        return socketFromSocketStore;
    }

    /**
     * reOpenClosedConnection - If the connection should be mantained and later may
     * be reused then the socket should re initialized after it has been closed
     */
    public void reOpenClosedConnection() throws IOException
    {
        passivateHost = connection.getInetAddress();
        passivatePort = connection.getPort();
        connection = newSocket(passivateHost, passivatePort);
    }

    private boolean compress = false;
    private long compressionWaterMark = 0;

    public void setCompress(boolean compress)
    {
        this.compress = compress;
    }

    public void setCompressionWaterMark(long compressionWaterMark)
    {
        this.compressionWaterMark = compressionWaterMark;
    }

    public void setReadTimeout(int seconds) throws SocketException
    {
        connection.setSoTimeout(seconds * 1000);
    }

    private Socket newSocket(InetAddress hostname, int port) throws IOException
    {
        Socket retSocket = null;
        if (secure == false) {
            retSocket = new Socket(hostname, port);
        } else {
            retSocket = BINPSecureSockets.CreateSecureSocket(hostname.getHostAddress(),
                    port, keystore, keystorePassword);
        }
        synchronized (syncSocketAllocation) {
            socketsCreated += 1;
        }
        return retSocket;
    }

    public static int getSocketStoreSize()
    {
        int size = 0;
        synchronized (syncSocketAllocation) {
            size = socketStore.size();
        }
        return size;
    }

    public static void setSocketStoreSize(int newLimit)
    {
        synchronized (syncSocketAllocation) {
            socketStoreLimit = newLimit;
            if (socketStore.size() > newLimit) {
                while (socketStore.size() > newLimit) {
                    Socket firstSocket = (Socket) socketStore.get(0);
                    try {
                        firstSocket.close();
                    }
                    catch (IOException ignored) {
                    }
                    socketStore.remove(0);
                    socketsClosed += 1;
                }
            }
        }
    }

    /**
     * @return a set of new line separated connections which would make easy to
     *         debug what is actually in the socket pool.
     */
    public static String getSocketStoreDebugInfo()
    {
        String s;
        synchronized (syncSocketAllocation) {
            StringBuffer buffer = new StringBuffer();
            Socket preservedSocket = null;
            Iterator iterator = socketStore.iterator();
            while (iterator.hasNext()) {
                preservedSocket = (Socket) iterator.next();
                buffer.append(preservedSocket.getLocalAddress().toString() + ":"
                        + preservedSocket.getLocalPort() + "->");
                buffer.append(preservedSocket.getInetAddress().toString() + ":"
                        + preservedSocket.getPort());
                buffer.append("\n");
            }
            s = buffer.toString();
        }

        return s;
    }

    public static long getSocketsCreated()
    {
        long socketsCreated;
        synchronized (syncSocketAllocation) {
            socketsCreated = BINPStream.socketsCreated;
        }
        return socketsCreated;
    }

    public static long getSocketsClosed()
    {
        long socketsClosed;
        synchronized (syncSocketAllocation) {
            socketsClosed = BINPStream.socketsClosed;
        }
        return socketsClosed;
    }

}
