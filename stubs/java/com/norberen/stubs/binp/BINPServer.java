/*
 * Stands in for the remote COBOL server that the connector's transports (CobolBean://,
 * SSLCobolBean://, RecordCobolBean://, TraceBean://, TimerCobolBean://) call over the binary
 * protocol. It is a small working server on the loopback interface: it reads and writes the
 * message bundles as BINPStream frames them (signature, header, MD5/SHA-1 digest, gzip, session
 * id), answers ping, cobcall (parameters by value, reference and content), cobload and dispose,
 * keeps per-session state, runs local and XA transactions over a shared key/value store (work is
 * applied on commit and dropped on rollback), and sends errors as the client reads them. The
 * programs it runs are the services registered by name in SERVICES.
 *
 * Start: java com.norberen.stubs.binp.BINPServer [port]   (default port 9003)
 */
package com.norberen.stubs.binp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BINPServer implements Runnable, Closeable {

    /**
     * The programs this server runs, by program name. Add one with a line in the static block
     * below, or with BINPServer.SERVICES.put(name, service) before a call names it.
     */
    public static final Map<String, BINPService> SERVICES = new ConcurrentHashMap<String, BINPService>();

    static {
        SERVICES.put("UPPER", new BINPServices.UpperCase());
        SERVICES.put("ADD", new BINPServices.Add());
        SERVICES.put("COUNTER", new BINPServices.Counter());
        SERVICES.put("PUT", new BINPServices.Put());
        SERVICES.put("GET", new BINPServices.Get());
        SERVICES.put("CASA_Console_Msg", new BINPServices.ConsoleMessage());
        SERVICES.put("CASA_ECI_Function", new ECIFunction());
    }

    // frame
    static final byte[] SIGNATURE = "MF BINP\u0000".getBytes(StandardCharsets.US_ASCII);
    static final int FLAG_DIGEST = 0x01;
    static final int FLAG_KEEPALIVE = 0x20;
    static final int FLAG_SESSIONID = 0x40;
    static final int FLAG_SESSION_MAN = 0x80;
    static final int FLAG_COMPRESS = 0x100;

    // message types
    static final int MSG_HELLO = 0, MSG_COBCALL = 1, MSG_COBLOAD = 2, MSG_DISPOSE = 3;
    static final int MSG_COMMIT = 50, MSG_END = 51, MSG_FORGET = 52, MSG_PREPARE = 53,
            MSG_RECOVER = 54, MSG_ROLLBACK = 55, MSG_START = 56;

    // parameter types
    public static final int TYPE_SHORT = 1, TYPE_INT = 2, TYPE_LONG = 3, TYPE_DOUBLE = 4,
            TYPE_FLOAT = 5, TYPE_BYTE = 6, TYPE_BOOLEAN = 7, TYPE_CHAR = 8, TYPE_UTF8 = 10,
            TYPE_OPAQUE = 11, TYPE_SERIALIZED = 12, TYPE_DECIMAL = 14, TYPE_BIGINT = 15,
            TYPE_UTF8_CONSTANT = 16, TYPE_STRUCTURE = 100, TYPE_ARRAY = 101;

    /** error code sent when a called program is not registered */
    public static final int ERR_PROGRAM_NOT_FOUND = 173;

    private final ServerSocket serverSocket;
    private volatile boolean running = true;
    private final List<Socket> clients = new ArrayList<Socket>();

    /** committed data of the transactional store */
    private final Map<String, String> store = new HashMap<String, String>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Map<String, Branch> branches = new ConcurrentHashMap<String, Branch>();
    /** messages written to the server console */
    private final List<String> console = new ArrayList<String>();

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public BINPServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Listens with TLS on 127.0.0.1:port, with the key of the given JKS keystore. */
    public BINPServer(int port, File keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(keystore);
        try {
            ks.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        serverSocket = ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Accepts connections on a daemon thread. */
    public BINPServer start() {
        Thread t = new Thread(this, "BINPServer:" + getPort());
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void run() {
        while (running) {
            try {
                final Socket s = serverSocket.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "BINPServer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running)
                    e.printStackTrace();
            }
        }
    }

    public void close() throws IOException {
        running = false;
        serverSocket.close();
        synchronized (clients) {
            for (Socket s : clients)
                s.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9003;
        BINPServer server = new BINPServer(port);
        System.out.println("BINP stand-in server listening on 127.0.0.1:" + server.getPort()
                + " services=" + SERVICES.keySet());
        server.run();
    }

    /** Committed value of a key of the store (null when absent). */
    public String getStoredValue(String key) {
        synchronized (store) {
            return store.get(key);
        }
    }

    /** The messages written to the server console so far. */
    public List<String> getConsoleMessages() {
        synchronized (console) {
            return new ArrayList<String>(console);
        }
    }

    // ------------------------------------------------------------------ connection

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            Frame request;
            while ((request = readFrame(in)) != null) {
                writeFrame(out, handle(request), request);
            }
        } catch (IOException e) {
            // connection dropped or unreadable bundle: the connection is closed
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            synchronized (clients) {
                clients.remove(s);
            }
        }
    }

    static class Frame {
        byte[] data;
        String sessionId;
        byte digestType;
        boolean compressed;
        int keepAlive;
    }

    static Frame readFrame(DataInputStream in) throws IOException {
        byte[] sig = new byte[SIGNATURE.length];
        try {
            in.readFully(sig);
        } catch (EOFException e) {
            return null;
        }
        if (!Arrays.equals(sig, SIGNATURE))
            throw new IOException("not a message bundle");
        int version = in.readInt();
        if (version != 1)
            throw new IOException("unknown bundle version " + version);
        DataInputStream h = new DataInputStream(new ByteArrayInputStream(readBytes(in, in.readInt())));
        long length = h.readLong();
        int flags = h.readInt();
        Frame f = new Frame();
        byte[] digest = null;
        if ((flags & FLAG_DIGEST) != 0) {
            f.digestType = h.readByte();
            digest = readBytes(h, h.readInt());
        }
        if ((flags & FLAG_KEEPALIVE) != 0)
            f.keepAlive = h.readInt();
        if ((flags & FLAG_SESSIONID) != 0)
            f.sessionId = readUTF8(h);
        if ((flags & FLAG_SESSION_MAN) != 0)
            h.readInt();
        long expanded = -1;
        if ((flags & FLAG_COMPRESS) != 0) {
            expanded = h.readLong();
            h.readShort();
            if (h.readShort() != 1)
                throw new IOException("unknown compression");
            f.compressed = true;
        }
        if (length < 0 || length > Integer.MAX_VALUE)
            throw new IOException("invalid length " + length);
        byte[] data = readBytes(in, (int) length);
        if (digest != null && !Arrays.equals(digest, digest(f.digestType, data)))
            throw new IOException("digest does not match the data");
        if (f.compressed) {
            data = gunzip(data);
            if (data.length != expanded)
                throw new IOException("decompressed length " + data.length + " != " + expanded);
        }
        f.data = data;
        return f;
    }

    /** Writes a reply framed like the request: same digest, compression and session id. */
    static void writeFrame(DataOutputStream out, byte[] payload, Frame request) throws IOException {
        boolean compress = request.compressed;
        byte[] body = compress ? gzip(payload) : payload;
        int flags = 0;
        if (request.digestType != 0)
            flags |= FLAG_DIGEST;
        if (request.sessionId != null)
            flags |= FLAG_SESSIONID | FLAG_KEEPALIVE;
        if (compress)
            flags |= FLAG_COMPRESS;
        ByteArrayOutputStream hb = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(hb);
        h.writeLong(body.length);
        h.writeInt(flags);
        if (request.digestType != 0) {
            byte[] d = digest(request.digestType, body);
            h.writeByte(request.digestType);
            h.writeInt(d.length);
            h.write(d);
        }
        if (request.sessionId != null) {
            h.writeInt(request.keepAlive);
            writeUTF8(h, request.sessionId);
        }
        if (compress) {
            h.writeLong(payload.length);
            h.writeShort(0);
            h.writeShort(1);
        }
        h.flush();
        out.write(SIGNATURE);
        out.writeInt(1);
        out.writeInt(hb.size());
        hb.writeTo(out);
        out.write(body);
        out.flush();
    }

    static byte[] digest(byte type, byte[] data) throws IOException {
        try {
            switch (type) {
            case 1:
                return MessageDigest.getInstance("MD5").digest(data);
            case 2:
                return MessageDigest.getInstance("SHA-1").digest(data);
            default:
                throw new IOException("unknown digest type " + type);
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        GZIPOutputStream z = new GZIPOutputStream(b);
        z.write(data);
        z.finish();
        return b.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream z = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = z.read(buf)) > 0)
            b.write(buf, 0, n);
        return b.toByteArray();
    }

    static byte[] readBytes(DataInputStream in, int length) throws IOException {
        if (length < 0)
            throw new IOException("invalid length " + length);
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }

    static String readUTF8(DataInputStream in) throws IOException {
        return new String(readBytes(in, in.readInt()), StandardCharsets.UTF_8);
    }

    static void writeUTF8(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    // ------------------------------------------------------------------ messages

    static class Session {
        final Map<String, Object> state = new HashMap<String, Object>();
        /** work of the open local transaction, null when none is open */
        Map<String, String> localWork;
        String userName;
    }

    static class Branch {
        final Map<String, String> work = new HashMap<String, String>();
        boolean active = true;
        boolean prepared;
        boolean rollbackOnly;
    }

    byte[] handle(Frame request) throws IOException {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(reply);
        String sessionKey = request.sessionId == null ? "" : request.sessionId;
        Session session = sessions.get(sessionKey);
        if (session == null) {
            session = new Session();
            sessions.put(sessionKey, session);
        }
        try {
            if (request.data.length == 0) {
                // empty bundle (passivate): acknowledged
                out.writeShort(2);
                return reply.toByteArray();
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(request.data));
            in.readInt(); // protocol level
            int type = in.readInt();
            int tokenFlags = in.readInt();
            if ((tokenFlags & 1) != 0) {
                session.userName = readUTF8(in);
                readUTF8(in); // password
                readUTF8(in); // realm
            }
            if ((tokenFlags & 2) != 0)
                skipSerialized(in);
            if ((tokenFlags & 4) != 0) {
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    in.readInt();
                    readBytes(in, in.readInt());
                }
            }
            switch (type) {
            case MSG_HELLO:
                out.writeShort(0);
                out.writeInt(TYPE_INT);
                out.writeInt(0);
                out.writeInt(1);
                break;
            case MSG_COBCALL:
                cobcall(in, out, session);
                break;
            case MSG_COBLOAD: {
                readUTF8(in); // session id
                String program = readUTF8(in);
                if (!SERVICES.containsKey(program))
                    throw notFound(program);
                out.writeShort(0);
                out.writeInt(TYPE_LONG);
                out.writeLong(0);
                break;
            }
            case MSG_DISPOSE:
                readUTF8(in); // session id
                sessions.remove(sessionKey);
                out.writeShort(2);
                break;
            case MSG_COMMIT: case MSG_END: case MSG_FORGET: case MSG_PREPARE:
            case MSG_RECOVER: case MSG_ROLLBACK: case MSG_START:
                transaction(type, in, session);
                out.writeShort(2);
                break;
            default:
                throw new BINPServiceException("ERRSERVER", 0, "Unknown message type " + type);
            }
        } catch (BINPServiceException e) {
            reply.reset();
            out.writeShort(1);
            out.writeShort(e.errorType);
            out.writeInt(e.errorCode);
            writeUTF8(out, e.getMessage() == null ? "" : e.getMessage());
            writeUTF8(out, e.errorClass);
            writeUTF8(out, "");
        }
        out.flush();
        return reply.toByteArray();
    }

    static BINPServiceException notFound(String program) {
        return new BINPServiceException("ERRSERVER", ERR_PROGRAM_NOT_FOUND, "Called program not found: " + program);
    }

    private void cobcall(DataInputStream in, DataOutputStream out, Session session)
            throws IOException, BINPServiceException {
        readUTF8(in); // protocol name
        String program = readUTF8(in);
        String callSession = readUTF8(in);
        int properties = in.readInt();
        for (int i = 0; i < properties; i++)
            readUTF8(in); // call type
        in.readInt(); // state attributes
        String xid = readTransactionInfo(in);
        in.readInt(); // transaction flags
        in.readInt(); // isolation level
        int count = in.readInt();
        List<BINPParameter> parameters = new ArrayList<BINPParameter>(count);
        for (int i = 0; i < count; i++) {
            int usage = in.readByte();
            parameters.add(readParameter(in, usage));
        }

        BINPService service = SERVICES.get(program);
        if (service == null)
            throw notFound(program);

        Branch branch = xid == null ? null : branches.get(xid);
        Map<String, String> work = (branch != null && branch.active) ? branch.work : session.localWork;
        // an initial (stateless) call gets no session state from earlier calls
        Map<String, Object> state = callSession.length() == 0 ? new HashMap<String, Object>() : session.state;
        int rc;
        synchronized (session) {
            rc = service.call(new CallContext(program, state, work, session.userName), parameters);
        }

        out.writeShort(0);
        out.writeInt(TYPE_INT);
        out.writeInt(rc);
        for (BINPParameter p : parameters) {
            if (p.usage == BINPParameter.BY_REFERENCE || p.usage == BINPParameter.OUTPUT_ONLY)
                writeValue(out, p);
        }
    }

    /** Reads a transaction info block; returns the XID as a key, or null when there is none. */
    static String readTransactionInfo(DataInputStream in) throws IOException {
        String xid = null;
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int kind = in.readInt();
            if (kind == 1) {
                byte[] b = readBytes(in, in.readByte() & 0xff);
                StringBuilder sb = new StringBuilder();
                for (byte x : b)
                    sb.append(String.format("%02x", x));
                xid = sb.toString();
            } else {
                skipSerialized(in);
            }
        }
        return xid;
    }

    static void skipSerialized(DataInputStream in) throws IOException {
        readUTF8(in);
        readBytes(in, in.readInt());
    }

    private void transaction(int type, DataInputStream in, Session session)
            throws IOException, BINPServiceException {
        int kind = in.readInt();
        if (kind == 0) { // local
            switch (type) {
            case MSG_START:
                session.localWork = new HashMap<String, String>();
                return;
            case MSG_COMMIT:
                if (session.localWork != null)
                    apply(session.localWork);
                session.localWork = null;
                return;
            case MSG_ROLLBACK:
                session.localWork = null;
                return;
            default:
                throw new BINPServiceException("ERRSERVER", 0, "Not a local transaction operation (" + type + ")");
            }
        }
        String xid = readTransactionInfo(in);
        if (xid == null)
            throw new BINPServiceException("ERRSERVER", -5, "XA operation without an XID");
        Branch branch = branches.get(xid);
        if (type == MSG_START) {
            if (branch == null)
                branches.put(xid, new Branch());
            else
                branch.active = true;
            return;
        }
        if (type == MSG_RECOVER) {
            in.readInt(); // flags
            return;
        }
        if (branch == null)
            throw new BINPServiceException("ERRSERVER", -4, "Unknown transaction branch " + xid);
        switch (type) {
        case MSG_END:
            branch.active = false;
            if (in.readInt() == 3) // TM_FAIL
                branch.rollbackOnly = true;
            return;
        case MSG_PREPARE:
            if (branch.rollbackOnly) {
                branches.remove(xid);
                throw new BINPServiceException("ERRSERVER", 100, "Transaction branch rolled back " + xid);
            }
            branch.prepared = true;
            return;
        case MSG_COMMIT: {
            boolean onePhase = in.readBoolean();
            if (branch.rollbackOnly || (!onePhase && !branch.prepared)) {
                branches.remove(xid);
                throw new BINPServiceException("ERRSERVER", 100, "Transaction branch can not commit " + xid);
            }
            apply(branch.work);
            branches.remove(xid);
            return;
        }
        case MSG_ROLLBACK:
        case MSG_FORGET:
            branches.remove(xid);
            return;
        default:
            throw new BINPServiceException("ERRSERVER", 0, "Unknown transaction operation " + type);
        }
    }

    private void apply(Map<String, String> work) {
        synchronized (store) {
            for (Map.Entry<String, String> e : work.entrySet()) {
                if (e.getValue() == null)
                    store.remove(e.getKey());
                else
                    store.put(e.getKey(), e.getValue());
            }
        }
    }

    // ------------------------------------------------------------------ parameters

    static BINPParameter readParameter(DataInputStream in, int usage) throws IOException {
        int type = in.readInt();
        BINPParameter p = new BINPParameter(usage, type, null);
        switch (type) {
        case TYPE_SHORT: p.value = in.readShort(); break;
        case TYPE_INT: p.value = in.readInt(); break;
        case TYPE_LONG: p.value = in.readLong(); break;
        case TYPE_DOUBLE: p.value = in.readDouble(); break;
        case TYPE_FLOAT: p.value = in.readFloat(); break;
        case TYPE_BYTE: p.value = in.readByte(); break;
        case TYPE_BOOLEAN: p.value = in.readBoolean(); break;
        case TYPE_CHAR: p.value = in.readChar(); break;
        case TYPE_UTF8: {
            int capacity = in.readInt();
            String s = new String(readBytes(in, in.readInt()), StandardCharsets.UTF_8);
            StringBuffer sb = new StringBuffer(Math.max(capacity, s.length()));
            sb.append(s);
            p.value = sb;
            break;
        }
        case TYPE_OPAQUE: {
            long length = in.readLong();
            if (length < 0 || length > in.available())
                throw new IOException("invalid length " + length);
            p.value = readBytes(in, (int) length);
            break;
        }
        case TYPE_SERIALIZED:
            p.className = readUTF8(in);
            p.value = readBytes(in, in.readInt());
            break;
        case TYPE_DECIMAL:
            p.value = new BigDecimal(new String(readBytes(in, in.readInt()), StandardCharsets.US_ASCII));
            break;
        case TYPE_BIGINT:
            p.value = new BigInteger(new String(readBytes(in, in.readInt()), StandardCharsets.US_ASCII));
            break;
        case TYPE_UTF8_CONSTANT:
            p.value = readUTF8(in);
            break;
        case TYPE_STRUCTURE:
        case TYPE_ARRAY: {
            int n = in.readInt();
            List<BINPParameter> elements = new ArrayList<BINPParameter>(n);
            for (int i = 0; i < n; i++)
                elements.add(readParameter(in, usage));
            p.value = elements;
            break;
        }
        default:
            throw new IOException("Unknown parameter type " + type);
        }
        return p;
    }

    /** Writes a parameter's value back as the client reads an updated parameter (no type). */
    static void writeValue(DataOutputStream out, BINPParameter p) throws IOException {
        Object v = p.value;
        switch (p.type) {
        case TYPE_SHORT: out.writeShort(((Number) v).shortValue()); break;
        case TYPE_INT: out.writeInt(((Number) v).intValue()); break;
        case TYPE_LONG: out.writeLong(((Number) v).longValue()); break;
        case TYPE_DOUBLE: out.writeDouble(((Number) v).doubleValue()); break;
        case TYPE_FLOAT: out.writeFloat(((Number) v).floatValue()); break;
        case TYPE_BYTE: out.writeByte(((Number) v).byteValue()); break;
        case TYPE_BOOLEAN: out.writeBoolean((Boolean) v); break;
        case TYPE_CHAR: out.writeChar((Character) v); break;
        case TYPE_UTF8: {
            byte[] b = v.toString().getBytes(StandardCharsets.UTF_8);
            int capacity = v instanceof StringBuffer ? ((StringBuffer) v).capacity() : 0;
            out.writeInt(Math.max(capacity, b.length));
            out.writeInt(b.length);
            out.write(b);
            break;
        }
        case TYPE_OPAQUE: {
            byte[] b = (byte[]) v;
            out.writeLong(b.length);
            out.write(b);
            break;
        }
        case TYPE_SERIALIZED: {
            writeUTF8(out, p.className);
            byte[] b = (byte[]) v;
            out.writeInt(b.length);
            out.write(b);
            break;
        }
        case TYPE_DECIMAL:
        case TYPE_BIGINT: {
            byte[] b = v.toString().getBytes(StandardCharsets.US_ASCII);
            out.writeInt(b.length);
            out.write(b);
            break;
        }
        case TYPE_UTF8_CONSTANT:
            writeUTF8(out, v.toString());
            break;
        case TYPE_STRUCTURE:
        case TYPE_ARRAY: {
            List<BINPParameter> elements = p.getElements();
            out.writeInt(elements.size());
            for (BINPParameter e : elements)
                writeValue(out, e);
            break;
        }
        default:
            throw new IOException("Unknown parameter type " + p.type);
        }
    }

    // ------------------------------------------------------------------ services' view

    /**
     * What a service sees of its call: the program name, the session's state (kept between the
     * calls of a non-initial bean) and the shared key/value store, whose writes go to the open
     * transaction (local or XA) when there is one, and are committed at once otherwise.
     */
    public class CallContext {
        private final String program;
        private final Map<String, Object> state;
        private final Map<String, String> work;
        private final String userName;

        CallContext(String program, Map<String, Object> state, Map<String, String> work, String userName) {
            this.program = program;
            this.state = state;
            this.work = work;
            this.userName = userName;
        }

        /** The same call, with its store writes held in the given work (an ECI unit of work). */
        CallContext withWork(Map<String, String> work) {
            return new CallContext(program, state, work, userName);
        }

        public String getProgram() {
            return program;
        }

        public Map<String, Object> getSessionState() {
            return state;
        }

        public String getUserName() {
            return userName;
        }

        /** Writes a line to the server console. */
        public void writeConsole(String message) {
            synchronized (console) {
                console.add(message);
            }
            System.out.println("CONSOLE: " + message);
        }

        public String get(String key) {
            if (work != null && work.containsKey(key))
                return work.get(key);
            synchronized (store) {
                return store.get(key);
            }
        }

        public void put(String key, String value) {
            if (work != null) {
                work.put(key, value);
            } else {
                Map<String, String> single = new HashMap<String, String>();
                single.put(key, value);
                apply(single);
            }
        }
    }
}
