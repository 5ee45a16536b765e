/*
 * Stands in for the server's ECI function (CASA_ECI_Function) that the ECI resource adapter
 * (com.norberen.cics) calls through the stand-in BINPServer. It unpacks the ECI request the
 * adapter packs (CCLParams: header, then a CommArea or a channel with containers), runs the named
 * transaction program from PROGRAMS, and packs the reply as MFECIInteraction.unpack reads it:
 * EXCI_RESP1, EXCI_RESP2, abend code, abend type and LUW token, then the program's CommArea or
 * channel. A program's key/value writes go to the server's store, inside the connection's local
 * transaction when one is open. Under the extended mode they are held for the unit of work (LUW)
 * of the request's token, a new one when the token is 0, whose token the reply carries; a commit
 * request applies them and a backout request drops them. Neither runs a program.
 */
package com.norberen.stubs.binp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ECIFunction implements BINPService {

    /** response codes sent for a program that is not installed */
    public static final int PGMIDERR = 27, PGMIDERR_NOT_DEFINED = 1;
    /** abend types as the reply carries them */
    public static final byte ABEND_USER = 2;
    /** extend modes as the request carries them */
    static final int EXTENDED = 1, COMMIT = 2, BACKOUT = 3;

    static final Charset EBCDIC = Charset.forName("Cp1047");
    static final byte FLAG_CHANNEL = 0x01;

    /** A transaction program: changes the request's CommArea or channel in place, or abends. */
    public interface Program {
        void run(Request request, BINPServer.CallContext context) throws Abend;
    }

    /** Thrown by a program to end its task with an abend code. */
    public static class Abend extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        public Abend(String code) {
            super(code);
            this.code = code;
        }
    }

    /** The transaction programs this function runs, by program name. */
    public static final Map<String, Program> PROGRAMS = new ConcurrentHashMap<String, Program>();

    /** The held work of each open unit of work, by LUW token. */
    private final Map<Integer, Map<String, String>> units = new ConcurrentHashMap<Integer, Map<String, String>>();
    private final AtomicInteger lastToken = new AtomicInteger();

    static {
        // UPPER: the CommArea, or every character container, upper-cased
        PROGRAMS.put("UPPER", new Program() {
            public void run(Request r, BINPServer.CallContext context) {
                if (r.channel == null) {
                    r.commArea = text(r.commArea).toUpperCase().getBytes(StandardCharsets.ISO_8859_1);
                    return;
                }
                for (Container c : r.channel.containers)
                    if (c.type == Container.CHAR)
                        c.data = text(c.data).toUpperCase().getBytes(StandardCharsets.ISO_8859_1);
            }
        });
        // ABEND: ends with a user abend; the code is the CommArea's first 4 characters
        PROGRAMS.put("ABEND", new Program() {
            public void run(Request r, BINPServer.CallContext context) throws Abend {
                String code = (r.commArea == null ? "" : text(r.commArea)) + "ABND";
                throw new Abend(code.substring(0, 4));
            }
        });
        // STORE: the CommArea "key=value" is written to the store
        PROGRAMS.put("STORE", new Program() {
            public void run(Request r, BINPServer.CallContext context) throws Abend {
                String s = text(r.commArea).trim();
                int eq = s.indexOf('=');
                if (eq <= 0)
                    throw new Abend("STKY");
                context.put(s.substring(0, eq), s.substring(eq + 1));
            }
        });
        // FETCH: the CommArea "key" is replaced by the stored value, blank-padded to its length
        PROGRAMS.put("FETCH", new Program() {
            public void run(Request r, BINPServer.CallContext context) {
                String value = context.get(text(r.commArea).trim());
                byte[] area = new byte[r.commArea == null ? 0 : r.commArea.length];
                Arrays.fill(area, (byte) ' ');
                byte[] v = (value == null ? "" : value).getBytes(StandardCharsets.ISO_8859_1);
                System.arraycopy(v, 0, area, 0, Math.min(v.length, area.length));
                r.commArea = area;
            }
        });
    }

    public int call(BINPServer.CallContext context, List<BINPParameter> parameters) throws BINPServiceException {
        if (parameters.size() != 1 || parameters.get(0).type != BINPServer.TYPE_OPAQUE)
            throw new BINPServiceException("ERRAPP", 181, "CASA_ECI_Function takes one parameter, the ECI request");
        BINPParameter p = parameters.get(0);
        Request request;
        try {
            request = Request.unpack((byte[]) p.value);
        } catch (IOException e) {
            throw new BINPServiceException("ERRAPP", 181, "Malformed ECI request: " + e.getMessage());
        }
        int resp1 = 0, resp2 = 0;
        String abendCode = "    ";
        byte abendType = 0;
        Program program = PROGRAMS.get(request.program);
        if (request.extendMode == COMMIT || request.extendMode == BACKOUT) {
            Map<String, String> work = units.remove(request.luwToken);
            if (work != null && request.extendMode == COMMIT)
                for (Map.Entry<String, String> e : work.entrySet())
                    context.put(e.getKey(), e.getValue());
            request.luwToken = 0;
        } else if (program == null) {
            resp1 = PGMIDERR;
            resp2 = PGMIDERR_NOT_DEFINED;
        } else {
            if (request.extendMode == EXTENDED) {
                if (request.luwToken == 0)
                    request.luwToken = lastToken.incrementAndGet();
                Map<String, String> work = units.get(request.luwToken);
                if (work == null)
                    units.put(request.luwToken, work = new HashMap<String, String>());
                context = context.withWork(work);
            }
            try {
                program.run(request, context);
            } catch (Abend a) {
                abendCode = a.code;
                abendType = ABEND_USER;
            }
        }
        try {
            p.value = request.reply(resp1, resp2, abendCode, abendType);
        } catch (IOException e) {
            throw new BINPServiceException("ERRSERVER", 0, e.getMessage());
        }
        return 0;
    }

    static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.ISO_8859_1);
    }

    /** One container of a channel. */
    public static class Container {
        static final int BIT = 1, CHAR = 2;
        public String name;
        public int valueOnReturn;
        public int type;
        public short ccsid;
        public byte[] data;
    }

    /** A channel with its containers. */
    public static class Channel {
        public String name;
        public short ccsid;
        public List<Container> containers = new ArrayList<Container>();
    }

    /** An unpacked ECI request. A program changes commArea or channel. */
    public static class Request {
        public int extendMode;
        public int luwToken;
        public String program, transactionId, userId, sysId, sysName;
        public byte[] commArea;
        public Channel channel;

        static Request unpack(byte[] b) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            Request r = new Request();
            in.readShort(); // version
            in.readShort(); // call type
            r.extendMode = in.readShort();
            int flags = in.readByte();
            r.luwToken = in.readInt();
            r.program = name(in, 8);
            r.transactionId = name(in, 4);
            r.userId = name(in, 8);
            name(in, 8); // password
            r.sysId = name(in, 4);
            r.sysName = name(in, 8);
            if ((flags & FLAG_CHANNEL) != 0) {
                r.channel = readChannel(in);
            } else {
                r.commArea = new byte[in.readUnsignedShort()];
                in.readFully(r.commArea);
            }
            return r;
        }

        static String name(DataInputStream in, int length) throws IOException {
            byte[] b = new byte[length];
            in.readFully(b);
            return new String(b, EBCDIC).trim();
        }

        static Channel readChannel(DataInputStream in) throws IOException {
            byte[] marker = new byte[3];
            in.readFully(marker);
            in.readLong(); // total length
            if (marker[0] != 0 || marker[1] != 3 || (marker[2] & 0xFF) != 0xF0 || (in.readByte() & 0xFF) != 0xF0)
                throw new IOException("no channel");
            in.readShort(); // header length
            if (!name(in, 8).equals(">DFHCHAN"))
                throw new IOException("no channel header");
            Channel ch = new Channel();
            ch.name = name(in, 16);
            in.readFully(new byte[8]);
            ch.ccsid = in.readShort();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                if (in.readShort() <= 0)
                    continue;
                if (!name(in, 8).equals(">DFHCHDR"))
                    throw new IOException("no container header");
                Container c = new Container();
                c.name = name(in, 16);
                c.valueOnReturn = in.readByte() & 0xFF;
                c.type = in.readByte();
                in.readShort();
                c.ccsid = in.readShort();
                if (c.valueOnReturn != 0x80) {
                    int length = in.readInt() - 4;
                    if (length < 0 || length > in.available())
                        throw new IOException("invalid container length " + length);
                    c.data = new byte[length];
                    in.readFully(c.data);
                }
                ch.containers.add(c);
            }
            return ch;
        }

        byte[] reply(int resp1, int resp2, String abendCode, byte abendType) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(resp1);
            out.writeInt(resp2);
            out.write((abendCode + "    ").substring(0, 4).getBytes(StandardCharsets.US_ASCII));
            out.writeByte(abendType);
            out.writeInt(luwToken);
            if (channel != null)
                writeChannel(out);
            else if (commArea != null)
                out.write(commArea);
            out.flush();
            return bytes.toByteArray();
        }

        void writeChannel(DataOutputStream out) throws IOException {
            ByteArrayOutputStream cb = new ByteArrayOutputStream();
            DataOutputStream c = new DataOutputStream(cb);
            for (Container k : channel.containers) {
                c.writeShort(32);
                c.write(field(">DFHCHDR", 8));
                c.write(field(k.name, 16));
                c.writeByte(k.valueOnReturn);
                c.writeByte(k.type);
                c.writeShort(0);
                c.writeShort(k.ccsid);
                if (k.valueOnReturn != 0x80) {
                    byte[] d = k.data == null ? new byte[0] : k.data;
                    c.writeInt(d.length + 4);
                    c.write(d);
                }
            }
            out.write(new byte[] { 0x00, 0x03, (byte) 0xF0 });
            out.writeLong(3 + 8 + 1 + 40 + cb.size());
            out.writeByte(0xF0);
            out.writeShort(40);
            out.write(field(">DFHCHAN", 8));
            out.write(field(channel.name, 16));
            out.write(new byte[8]);
            out.writeShort(channel.ccsid);
            out.writeInt(channel.containers.size());
            cb.writeTo(out);
        }

        static byte[] field(String s, int length) {
            byte[] f = new byte[length];
            Arrays.fill(f, (byte) 0x40);
            byte[] v = s.getBytes(EBCDIC);
            System.arraycopy(v, 0, f, 0, Math.min(v.length, length));
            return f;
        }
    }
}
