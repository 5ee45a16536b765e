/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * loading (operation 0) and saving (1) a profile. The 1065-byte block holds the profile's file
 * name, the error byte, section and detail, then the profile: batch process, edit mode,
 * structure file and, for the input and the output file, name, organization, format, record
 * format, minimum and maximum record length (five digits), character set and floating point.
 * The profile file is a plain text of its own: a "[Header]", "[Input-File]" and "[Output-File]"
 * section of "name=value" lines, the names being those the error details use. A load that
 * fails sets the error byte to 1 with the section (0 header, 1 input, 2 output, 99 none) and
 * the detail (the value's number, 99 for the file itself); a failed save sets it to 1.
 */
package com.norberen.cobol.nativestubs;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class DFUTLB extends SystemProgram {

    private static final String[] SECTIONS = { "Header", "Input-File", "Output-File" };
    private static final int INPUT = 525, OUTPUT = 795;

    public DFUTLB() {
    }

    /** (operation, profile block) */
    @Callable
    public int DFUTLB_PROFILEIO(byte operation, Reference profile) throws Exception {
        DFArgs.Area block = DFArgs.area(profile);
        File file = new File(block.text(0, 260));
        block.fill(260, 3, (byte) 0);
        if (operation == 1) {
            try {
                Files.write(file.toPath(), write(block).getBytes(StandardCharsets.ISO_8859_1));
                return 0;
            } catch (IOException e) {
                block.u8(260, 1);
                return 1;
            }
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return error(block, 99, 99);
        }
        int section = -1;
        for (String line : lines) {
            String t = line.trim();
            if (t.isEmpty()) {
                continue;
            }
            if (t.startsWith("[") && t.endsWith("]")) {
                section = indexOf(SECTIONS, t.substring(1, t.length() - 1));
                if (section < 0) {
                    return error(block, 99, 99);
                }
                continue;
            }
            int equals = t.indexOf('=');
            if (section < 0 || equals < 0) {
                return error(block, section < 0 ? 0 : section, 99);
            }
            String name = t.substring(0, equals).trim();
            String value = t.substring(equals + 1).trim();
            try {
                if (!read(block, section, name, value)) {
                    return error(block, section, detail(name));
                }
            } catch (NumberFormatException e) {
                return error(block, section, detail(name));
            }
        }
        return 0;
    }

    private static int error(DFArgs.Area block, int section, int detail) {
        block.u8(260, 1);
        block.u8(261, section);
        block.u8(262, detail);
        return 1;
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private static final String[] DETAILS = { "Batch-Process", "Strt-file", "Edit-Mode", "Filename", "Format", "Organization",
            "Record-Format", "Character-Set", "Floating-Point", "Min-Rec-Length", "Max-Rec-Length" };

    private static int detail(String name) {
        int i = indexOf(DETAILS, name);
        return i < 0 ? 99 : i;
    }

    private static boolean read(DFArgs.Area block, int section, String name, String value) {
        if (section == 0) {
            switch (detail(name)) {
            case 0:
                block.u8(263, Integer.parseInt(value));
                return true;
            case 2:
                block.u8(264, Integer.parseInt(value));
                return true;
            case 1:
                block.text(265, 260, value);
                return true;
            default:
                return false;
            }
        }
        int at = section == 1 ? INPUT : OUTPUT;
        switch (detail(name)) {
        case 3:
            block.text(at, 255, value);
            return true;
        case 5:
            block.u8(at + 255, Integer.parseInt(value));
            return true;
        case 4:
            block.u8(at + 256, Integer.parseInt(value));
            return true;
        case 6:
            block.u8(at + 257, Integer.parseInt(value));
            return true;
        case 9:
            block.text(at + 258, 5, String.format("%05d", Integer.parseInt(value)));
            return true;
        case 10:
            block.text(at + 263, 5, String.format("%05d", Integer.parseInt(value)));
            return true;
        case 7:
            block.u8(at + 268, Integer.parseInt(value));
            return true;
        case 8:
            block.u8(at + 269, Integer.parseInt(value));
            return true;
        default:
            return false;
        }
    }

    private static String write(DFArgs.Area block) {
        StringBuilder out = new StringBuilder();
        out.append("[Header]\n");
        out.append("Batch-Process=").append(block.u8(263)).append('\n');
        out.append("Edit-Mode=").append(block.u8(264)).append('\n');
        out.append("Strt-file=").append(block.text(265, 260)).append('\n');
        for (int s = 1; s <= 2; s++) {
            int at = s == 1 ? INPUT : OUTPUT;
            out.append('[').append(SECTIONS[s]).append("]\n");
            out.append("Filename=").append(block.text(at, 255)).append('\n');
            out.append("Organization=").append(block.u8(at + 255)).append('\n');
            out.append("Format=").append(block.u8(at + 256)).append('\n');
            out.append("Record-Format=").append(block.u8(at + 257)).append('\n');
            out.append("Min-Rec-Length=").append(number(block.text(at + 258, 5))).append('\n');
            out.append("Max-Rec-Length=").append(number(block.text(at + 263, 5))).append('\n');
            out.append("Character-Set=").append(block.u8(at + 268)).append('\n');
            out.append("Floating-Point=").append(block.u8(at + 269)).append('\n');
        }
        return out.toString();
    }

    private static int number(String digits) {
        return digits.matches("[0-9]+") ? Integer.parseInt(digits) : 0;
    }
}
