package com.norberen.cobol.cdi2;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Reference;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reader of a program's .idy file, called as cdi2(control, block, data, unused).
 * <p>
 * The control block holds the status at byte 1, the request code (2 bytes, COMP-5) at 4 and the
 * open handle (big-endian) at 8..11. The position is kept in the caller's block, not here, so a
 * caller can save and restore it by copying bytes.
 * <p>
 * The .idy file is plain text, one entry a line; blank lines and lines starting with # are skipped:
 * <pre>
 * datetime   YYMMDDHHMMSSCC        compile time stamp, compared with the .tcz program header
 * collection NAME                  optional collection name
 * source     START END PATH        listing lines START..END come from PATH; the first is the main
 *                                  source, later ones are its copy files in order
 * block                            the next statement starts a new block (node)
 * section    LINE COL NAME         section header statement
 * paragraph  LINE COL NAME         paragraph header statement
 * statement  LINE COL [LINE:COL ...] statement, with the further lines it runs onto
 * </pre>
 * Line numbers are listing (sequence) numbers: a copy file's lines follow the COPY statement.
 */
@Callable
public class cdi2 extends SystemProgram {

    static final int ST_OK = 0;
    static final int ST_NOT_FOUND = 1;
    static final int ST_NO_MORE = 4;
    static final int ST_NOT_OPEN = 9;
    /** Open failures report a character, as it goes into the message text. */
    static final int ST_OPEN_MISSING = '3';
    static final int ST_OPEN_FORMAT = '9';

    static final short VERB_STATEMENT = 1;
    static final short VERB_PARAGRAPH = 253;
    static final short VERB_SECTION = 254;

    private static final AtomicInteger nextHandle = new AtomicInteger(1);
    private static final Map<Integer, Idy> open = new ConcurrentHashMap<>();

    @Callable
    public int cdi2(Reference control, Reference block, Reference data, Reference unused) {
        int request = Comp5.load32bitU(control.bytes, control.index + 4, 2);
        int status;
        if (request == 2) {
            status = open(control, data);
        } else {
            Idy idy = open.get(getInt(control, 8));
            if (idy == null) {
                status = ST_NOT_OPEN;
            } else if (request == 5) {
                open.remove(getInt(control, 8));
                status = ST_OK;
            } else {
                status = request(idy, request, block, data);
            }
        }
        control.bytes[control.index + 1] = (byte) status;
        return status;
    }

    private int open(Reference control, Reference data) {
        String name = new String(data.bytes, data.index, data.length, StandardCharsets.ISO_8859_1).trim();
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1);
        }
        Idy idy;
        try {
            idy = Idy.parse(Files.readAllLines(Paths.get(name), StandardCharsets.ISO_8859_1));
        } catch (IOException | RuntimeException e) {
            return !(e instanceof java.nio.file.InvalidPathException) && Files.exists(Paths.get(name)) ? ST_OPEN_FORMAT : ST_OPEN_MISSING;
        }
        int handle = nextHandle.getAndIncrement();
        open.put(handle, idy);
        putInt(control, 8, handle);
        putInt(control, 12, 0);
        return ST_OK;
    }

    private int request(Idy idy, int request, Reference block, Reference data) {
        switch (request) {
            case 10: // first statement
                return position(idy, block, 0);
            case 12: // next statement
                return position(idy, block, getInt(block, 4) + 1);
            case 14: // previous statement
                return position(idy, block, getInt(block, 4) - 1);
            case 13: // statement by anim id
                return position(idy, block, getInt(block, 4));
            case 17: { // first statement on a line
                int line = getInt(block, 12);
                int column = block.bytes[block.index + 16] & 0xFF;
                boolean later = false;
                for (int i = 0; i < idy.stmts.size(); i++) {
                    Stmt s = idy.stmts.get(i);
                    if (s.line == line && s.column >= column) {
                        return position(idy, block, i);
                    }
                    later |= s.line > line;
                }
                return later ? ST_NOT_FOUND : ST_NO_MORE;
            }
            case 132: { // first statement of a node
                int node = ((block.bytes[block.index + 36] & 0xFF) << 8) + (block.bytes[block.index + 37] & 0xFF);
                return node < idy.nodes.size() ? position(idy, block, idy.nodes.get(node)) : ST_NO_MORE;
            }
            case 133: { // node holding the current statement
                int id = getInt(block, 4);
                int node = 0;
                for (int n = 0; n < idy.nodes.size(); n++) {
                    if (idy.nodes.get(n) <= id) {
                        node = n;
                    }
                }
                block.bytes[block.index + 36] = (byte) (node >> 8);
                block.bytes[block.index + 37] = (byte) node;
                return ST_OK;
            }
            case 20: { // label id of the current statement, 0 for none
                int id = getInt(block, 4);
                int label = id >= 0 && id < idy.stmts.size() ? idy.stmts.get(id).label : 0;
                putInt(data, 0, label);
                return ST_OK;
            }
            case 24: { // label text by label id
                int label = getInt(block, 4);
                if (label < 1 || label > idy.labels.size()) {
                    return ST_NOT_FOUND;
                }
                byte[] text = idy.labels.get(label - 1).getBytes(StandardCharsets.ISO_8859_1);
                int len = Math.min(text.length, 36);
                System.arraycopy(text, 0, block.bytes, block.index + 48, len);
                block.bytes[block.index + 84] = (byte) len;
                return ST_OK;
            }
            case 53: // first reference of the statement at +8
                putInt(block, 16, 0);
                return reference(idy, block);
            case 54: // next reference
                putInt(block, 16, getInt(block, 16) + 1);
                return reference(idy, block);
            case 44: // first source file (the main source)
                putInt(block, 24, 0);
                return sourceFile(idy, block, data);
            case 45: // next copy file
                putInt(block, 24, getInt(block, 24) + 1);
                return sourceFile(idy, block, data);
            case 46: // location of the current source file
                return sourceFile(idy, block, data);
            case 66: // file and raw line of a sequence number
            case 67: { // raw line of a sequence number
                int seqno = getInt(block, 8);
                Source src = idy.innermost(seqno);
                if (src == null) {
                    return ST_NOT_FOUND;
                }
                putInt(block, 16, idy.rawLine(src, seqno));
                putText(block, data, 2, 2, src.path);
                return ST_OK;
            }
            case 55: { // compile date (6) and time (8)
                String stamp = (idy.dateTime + "              ").substring(0, 14);
                byte[] b = stamp.getBytes(StandardCharsets.ISO_8859_1);
                System.arraycopy(b, 0, block.bytes, block.index + 8, 14);
                return ST_OK;
            }
            case 77: // collection name
                if (idy.collection.isEmpty()) {
                    return ST_NO_MORE;
                }
                putText(block, data, 4, 4, idy.collection);
                return ST_OK;
            case 138: { // basic counts
                int count = idy.stmts.size();
                int first = count == 0 ? 0 : idy.stmts.get(0).line;
                int last = count == 0 ? 0 : idy.stmts.get(count - 1).line;
                putInt(block, 0, count);
                putInt(block, 381, count);
                Comp5.store16bit((short) first, block.bytes, block.index + 338);
                Comp5.store16bit((short) last, block.bytes, block.index + 340);
                return ST_OK;
            }
            default:
                return ST_NOT_FOUND;
        }
    }

    // Fills the position block (id +4, line +12, column +16, verb +18) from statement id.
    private static int position(Idy idy, Reference block, int id) {
        if (id < 0 || id >= idy.stmts.size()) {
            return ST_NO_MORE;
        }
        Stmt s = idy.stmts.get(id);
        putInt(block, 4, id);
        putInt(block, 12, s.line);
        block.bytes[block.index + 16] = (byte) s.column;
        block.bytes[block.index + 18] = (byte) s.verb;
        return ST_OK;
    }

    // Reference n (+16) of statement +8 goes to line +12 and column +24.
    private static int reference(Idy idy, Reference block) {
        int id = getInt(block, 8);
        int n = getInt(block, 16);
        if (id < 0 || id >= idy.stmts.size() || n < 0 || n >= idy.stmts.get(id).refs.size()) {
            return ST_NO_MORE;
        }
        int[] ref = idy.stmts.get(id).refs.get(n);
        putInt(block, 12, ref[0]);
        block.bytes[block.index + 24] = (byte) ref[1];
        return ST_OK;
    }

    // Source file n (+24): start +8, end +12, path into data with its length at +2.
    private static int sourceFile(Idy idy, Reference block, Reference data) {
        int n = getInt(block, 24);
        if (n < 0 || n >= idy.sources.size()) {
            return ST_NO_MORE;
        }
        Source src = idy.sources.get(n);
        putInt(block, 8, src.start);
        putInt(block, 12, src.end);
        putText(block, data, 2, 2, src.path);
        return ST_OK;
    }

    // Moves text into data (blank filled) and its length into block at lenAt (lenSize bytes).
    private static void putText(Reference block, Reference data, int lenAt, int lenSize, String text) {
        byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
        int len = Math.min(b.length, data.length);
        java.util.Arrays.fill(data.bytes, data.index, data.index + data.length, (byte) ' ');
        System.arraycopy(b, 0, data.bytes, data.index, len);
        for (int i = lenSize - 1, v = len; i >= 0; i--, v >>= 8) {
            block.bytes[block.index + lenAt + i] = (byte) v;
        }
    }

    static int getInt(Reference r, int at) {
        int i = r.index + at;
        return ((r.bytes[i] & 0xFF) << 24) | ((r.bytes[i + 1] & 0xFF) << 16) | ((r.bytes[i + 2] & 0xFF) << 8) | (r.bytes[i + 3] & 0xFF);
    }

    static void putInt(Reference r, int at, int v) {
        int i = r.index + at;
        r.bytes[i] = (byte) (v >> 24);
        r.bytes[i + 1] = (byte) (v >> 16);
        r.bytes[i + 2] = (byte) (v >> 8);
        r.bytes[i + 3] = (byte) v;
    }

    static final class Stmt {
        int line;
        int column;
        short verb;
        int label;
        List<int[]> refs = new ArrayList<>();
    }

    static final class Source {
        int start;
        int end;
        String path;
    }

    /** One parsed .idy file. */
    static final class Idy {
        String dateTime = "";
        String collection = "";
        List<Source> sources = new ArrayList<>();
        List<Stmt> stmts = new ArrayList<>();
        /** Statement id that starts each node. */
        List<Integer> nodes = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        static Idy parse(List<String> lines) {
            Idy idy = new Idy();
            for (String text : lines) {
                String line = text.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\s+", 4);
                switch (f[0]) {
                    case "datetime":
                        idy.dateTime = f[1];
                        break;
                    case "collection":
                        idy.collection = line.substring(f[0].length()).trim();
                        break;
                    case "source": {
                        Source s = new Source();
                        s.start = Integer.parseInt(f[1]);
                        s.end = Integer.parseInt(f[2]);
                        s.path = f[3];
                        idy.sources.add(s);
                        break;
                    }
                    case "block":
                        idy.nodes.add(idy.stmts.size());
                        break;
                    case "section":
                    case "paragraph":
                    case "statement": {
                        Stmt s = new Stmt();
                        s.line = Integer.parseInt(f[1]);
                        s.column = Integer.parseInt(f[2]);
                        if (f[0].equals("statement")) {
                            s.verb = VERB_STATEMENT;
                            if (f.length > 3) {
                                for (String ref : f[3].split("\\s+")) {
                                    String[] lc = ref.split(":");
                                    s.refs.add(new int[] {Integer.parseInt(lc[0]), Integer.parseInt(lc[1])});
                                }
                            }
                        } else {
                            s.verb = f[0].equals("section") ? VERB_SECTION : VERB_PARAGRAPH;
                            idy.labels.add(f[3]);
                            s.label = idy.labels.size();
                        }
                        idy.stmts.add(s);
                        break;
                    }
                    default:
                        throw new IllegalArgumentException(line);
                }
            }
            return idy;
        }

        /** The source holding seqno that starts last, so a copy file wins over its includer. */
        Source innermost(int seqno) {
            Source found = null;
            for (Source s : sources) {
                if (seqno >= s.start && seqno <= s.end && (found == null || s.start >= found.start)) {
                    found = s;
                }
            }
            return found;
        }

        /** Line within its own file: the lines of copy files nested before seqno do not count. */
        int rawLine(Source src, int seqno) {
            int raw = seqno - src.start + 1;
            for (Source c : sources) {
                if (c != src && c.start > src.start && c.end < seqno && c.end <= src.end && isDirectChild(src, c)) {
                    raw -= c.end - c.start + 1;
                }
            }
            return raw;
        }

        private boolean isDirectChild(Source parent, Source c) {
            for (Source m : sources) {
                if (m != parent && m != c && m.start <= c.start && m.end >= c.end && m.start >= parent.start && m.end <= parent.end
                        && (m.start > parent.start || m.end < parent.end)) {
                    return false;
                }
            }
            return true;
        }
    }
}
