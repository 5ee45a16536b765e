/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack.
 * The files it reads and writes, in plain forms of its own:
 *  - a debug file (.idy) is read as the program's data description text: sentences such as
 *    "FD CUSTFILE.", "WORKING-STORAGE SECTION." and "01 CUST-REC. 05 CUST-ID PIC 9(5) COMP-3."
 *    (PIC/PICTURE, USAGE or bare DISPLAY, COMP, COMP-4, BINARY, COMP-5, COMP-X, COMP-3,
 *    PACKED-DECIMAL, OCCURS n, REDEFINES; VALUE and level 66/88 entries are skipped); comment
 *    lines start with '*' or "*>";
 *  - a structure file (.str) is a tab-separated text: a first line "DFSTR 1", then per structure
 *    "S type charset name" and per field
 *    "F level name datatype offset size signed before after convertible picture"
 *    optionally followed by "C type not low-hex high-hex" for the field's condition.
 */
package com.norberen.cobol.nativestubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

final class DFFiles {

    static final String STR_MAGIC = "DFSTR 1";

    private DFFiles() {
    }

    /** A file that is there but not of the expected form. */
    static final class FormatException extends IOException {
        private static final long serialVersionUID = 1L;

        FormatException(String message) {
            super(message);
        }
    }

    // ---- debug file ----

    /** The entries of the debug file: the program, DATA DIVISION, then sections and items. */
    static List<DFField> readDebugFile(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        StringBuilder body = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            String t = line.trim();
            if (t.startsWith("*") || t.isEmpty()) {
                continue;
            }
            if (t.indexOf('\0') >= 0) {
                throw new FormatException("Not a data description: " + file);
            }
            int comment = t.indexOf("*>");
            body.append(comment >= 0 ? t.substring(0, comment) : t).append(' ');
        }
        String program = file.getName().replaceFirst("\\.[^.]*$", "").toUpperCase(Locale.ROOT);
        List<DFField> entries = new ArrayList<DFField>();
        entries.add(DFField.section(program));
        entries.add(DFField.section("DATA DIVISION"));
        boolean inSection = false;
        Deque<DFField> open = new ArrayDeque<DFField>();
        List<int[]> openExtra = new ArrayList<int[]>();
        int position = 0;
        int items = 0;
        for (String sentence : body.toString().split("\\.(\\s|$)")) {
            String[] tokens = sentence.trim().split("\\s+");
            if (tokens.length == 0 || tokens[0].isEmpty()) {
                continue;
            }
            String first = tokens[0].toUpperCase(Locale.ROOT);
            if (!first.matches("\\d+")) {
                if (first.equals("PROGRAM-ID") && tokens.length > 1) {
                    entries.set(0, DFField.section(tokens[1].toUpperCase(Locale.ROOT)));
                } else if (first.equals("FD") || first.equals("SD")) {
                    position = closeAll(open, openExtra, position);
                    entries.add(DFField.section(first + " " + (tokens.length > 1 ? tokens[1] : "")));
                    inSection = true;
                } else if (tokens.length == 2 && tokens[1].equalsIgnoreCase("SECTION")) {
                    position = closeAll(open, openExtra, position);
                    entries.add(DFField.section(first + " SECTION"));
                    inSection = true;
                }
                continue;
            }
            int level = Integer.parseInt(first);
            if (level == 66 || level == 88) {
                continue;
            }
            if (level == 77) {
                level = 1;
            }
            if (!inSection) {
                entries.add(DFField.section("WORKING-STORAGE SECTION"));
                inSection = true;
            }
            // close the groups this item is not part of
            while (!open.isEmpty() && open.peek().level >= level) {
                position = close(open, openExtra, position);
            }
            if (level == 1) {
                position = 0;
            }
            DFField field = new DFField();
            field.level = level;
            field.name = tokens.length > 1 && !isKeyword(tokens[1]) ? tokens[1].toUpperCase(Locale.ROOT) : "FILLER";
            String pic = null;
            String usage = "DISPLAY";
            int occurs = 1;
            int resume = -1;
            for (int i = 1; i < tokens.length; i++) {
                String t = tokens[i].toUpperCase(Locale.ROOT);
                if ((t.equals("PIC") || t.equals("PICTURE")) && i + 1 < tokens.length) {
                    i += tokens[i + 1].equalsIgnoreCase("IS") ? 1 : 0;
                    pic = tokens[++i].toUpperCase(Locale.ROOT);
                } else if (t.equals("OCCURS") && i + 1 < tokens.length && tokens[i + 1].matches("\\d+")) {
                    occurs = Integer.parseInt(tokens[++i]);
                } else if (t.equals("REDEFINES") && i + 1 < tokens.length) {
                    DFField redefined = find(entries, tokens[++i].toUpperCase(Locale.ROOT));
                    if (redefined != null) {
                        resume = position;
                        position = redefined.offset - 1;
                    }
                } else if (t.equals("VALUE") || t.equals("VALUES")) {
                    break;
                } else if (isUsage(t)) {
                    usage = t;
                }
            }
            field.offset = position + 1;
            if (pic == null) {
                field.datatype = DFField.GROUP;
                open.push(field);
                openExtra.add(0, new int[] { occurs, resume });
            } else {
                describe(field, pic, usage);
                field.size *= occurs;
                position += field.size;
                if (resume >= 0) {
                    position = Math.max(position, resume);
                }
            }
            entries.add(field);
            items++;
        }
        closeAll(open, openExtra, position);
        if (items == 0) {
            throw new FormatException("No data items in " + file);
        }
        return entries;
    }

    private static int close(Deque<DFField> open, List<int[]> extra, int position) {
        DFField group = open.pop();
        int[] e = extra.remove(0);
        group.size = (position - (group.offset - 1)) * e[0];
        position = group.offset - 1 + group.size;
        return e[1] >= 0 ? Math.max(position, e[1]) : position;
    }

    private static int closeAll(Deque<DFField> open, List<int[]> extra, int position) {
        while (!open.isEmpty()) {
            position = close(open, extra, position);
        }
        return position;
    }

    private static DFField find(List<DFField> entries, String name) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (name.equals(entries.get(i).name) && entries.get(i).datatype != DFField.SECTION) {
                return entries.get(i);
            }
        }
        return null;
    }

    private static boolean isKeyword(String token) {
        String t = token.toUpperCase(Locale.ROOT);
        return t.equals("PIC") || t.equals("PICTURE") || t.equals("OCCURS") || t.equals("REDEFINES") || t.equals("VALUE")
                || t.equals("USAGE") || isUsage(t);
    }

    private static boolean isUsage(String t) {
        return t.matches("DISPLAY|BINARY|PACKED-DECIMAL|COMP(UTATIONAL)?(-[0-9X])?");
    }

    /** Sets type, size, sign and digits from the picture and usage. */
    static void describe(DFField field, String pic, String usage) {
        String expanded = expand(pic);
        String u = usage.replace("COMPUTATIONAL", "COMP");
        field.picture = pic + (u.equals("DISPLAY") ? "" : " " + u);
        boolean numeric = expanded.matches("S?[9PV]+");
        if (!numeric) {
            field.datatype = expanded.matches("A+") ? DFField.ALPHABETIC : DFField.ALPHANUMERIC;
            field.size = expanded.length();
            return;
        }
        field.signed = expanded.startsWith("S");
        int point = expanded.indexOf('V');
        String digits = expanded.replace("S", "");
        field.before = point < 0 ? count(digits, '9') : count(expanded.substring(0, point), '9');
        field.after = point < 0 ? 0 : count(expanded.substring(point), '9');
        int all = field.before + field.after;
        if (u.equals("COMP-3") || u.equals("PACKED-DECIMAL")) {
            field.datatype = DFField.COMP_3;
            field.size = all / 2 + 1;
        } else if (u.equals("COMP") || u.equals("COMP-4") || u.equals("BINARY") || u.equals("COMP-5") || u.equals("COMP-X")) {
            field.datatype = u.equals("COMP-5") ? DFField.COMP_5 : u.equals("COMP-X") ? DFField.COMP_X : DFField.COMP;
            field.size = all <= 2 && u.equals("COMP-X") ? 1 : all <= 4 ? 2 : all <= 9 ? 4 : 8;
        } else {
            field.datatype = DFField.NUMERIC_DISPLAY;
            field.size = all;
        }
    }

    private static int count(String s, char c) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            n += s.charAt(i) == c ? 1 : 0;
        }
        return n;
    }

    /** "S9(3)V99" as "S999V99". */
    private static String expand(String pic) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pic.length(); i++) {
            char c = pic.charAt(i);
            if (c == '(' && out.length() > 0) {
                int end = pic.indexOf(')', i);
                int n = Integer.parseInt(pic.substring(i + 1, end));
                char last = out.charAt(out.length() - 1);
                for (int k = 1; k < n; k++) {
                    out.append(last);
                }
                i = end;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    // ---- structure file ----

    static void writeStructures(File file, List<DFHeap.Structure> structures) throws IOException {
        StringBuilder out = new StringBuilder(STR_MAGIC).append('\n');
        for (DFHeap.Structure s : structures) {
            out.append(String.join("\t", "S", s.type, String.valueOf(s.charset), s.name)).append('\n');
            for (DFField f : s.fields) {
                out.append(String.join("\t", "F", String.valueOf(f.level), f.name, String.valueOf(f.datatype),
                        String.valueOf(f.offset), String.valueOf(f.size), f.signed ? "1" : "0", String.valueOf(f.before),
                        String.valueOf(f.after), f.convertible ? "Y" : "N", f.picture)).append('\n');
                if (f.condition != null) {
                    out.append(String.join("\t", "C", String.valueOf(f.condition.type), String.valueOf(f.condition.not),
                            hex(f.condition.low), hex(f.condition.high))).append('\n');
                }
            }
        }
        Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    static List<DFHeap.Structure> readStructures(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
        if (lines.isEmpty() || !lines.get(0).trim().equals(STR_MAGIC)) {
            throw new FormatException("Not a structure file: " + file);
        }
        List<DFHeap.Structure> structures = new ArrayList<DFHeap.Structure>();
        DFHeap.Structure current = null;
        DFField last = null;
        try {
            for (String line : lines.subList(1, lines.size())) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] v = line.split("\t", -1);
                if (v[0].equals("S")) {
                    current = new DFHeap.Structure();
                    current.type = v[1];
                    current.charset = Integer.parseInt(v[2]);
                    current.name = v[3];
                    structures.add(current);
                } else if (v[0].equals("F") && current != null) {
                    last = new DFField();
                    last.level = Integer.parseInt(v[1]);
                    last.name = v[2];
                    last.datatype = Integer.parseInt(v[3]);
                    last.offset = Integer.parseInt(v[4]);
                    last.size = Integer.parseInt(v[5]);
                    last.signed = v[6].equals("1");
                    last.before = Integer.parseInt(v[7]);
                    last.after = Integer.parseInt(v[8]);
                    last.convertible = v[9].equals("Y");
                    last.picture = v[10];
                    current.fields.add(last);
                } else if (v[0].equals("C") && last != null) {
                    last.condition = new DFCondition(Integer.parseInt(v[1]), Integer.parseInt(v[2]), unhex(v[3]), unhex(v[4]));
                } else {
                    throw new FormatException("Bad line in " + file + ": " + line);
                }
            }
        } catch (RuntimeException e) {
            throw new FormatException("Bad structure file " + file + ": " + e);
        }
        return structures;
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b & 0xFF));
        }
        return s.toString();
    }

    private static byte[] unhex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
