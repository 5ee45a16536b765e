/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack.
 * One entry of a record layout: a section heading, a group or an elementary item with its
 * picture and usage, its 1-based offset in the record and its size; and how it is handed to the
 * callers as the 280-byte field record of the structure editor and structure manager.
 */
package com.norberen.cobol.nativestubs;

final class DFField {

    /** Data types as the callers know them (descriptor codes). */
    static final int NUMERIC_DISPLAY = 0, COMP = 1, COMP_5 = 2, COMP_X = 3, ALPHANUMERIC = 8, ALPHABETIC = 10,
            COMP_3 = 18, GROUP = 20, SECTION = 0xFF;

    static final int SIZE = 280;

    int level;
    String name;
    String picture = "";
    int datatype;
    int offset = 1;
    int size;
    boolean signed;
    int before;
    int after;
    boolean convertible;
    /** The field's condition (conditional structures only), or null. */
    DFCondition condition;

    DFField copy() {
        DFField f = new DFField();
        f.level = level;
        f.name = name;
        f.picture = picture;
        f.datatype = datatype;
        f.offset = offset;
        f.size = size;
        f.signed = signed;
        f.before = before;
        f.after = after;
        f.convertible = convertible;
        f.condition = condition;
        return f;
    }

    static DFField section(String name) {
        DFField f = new DFField();
        f.name = name;
        f.datatype = SECTION;
        return f;
    }

    boolean isNumeric() {
        return datatype == NUMERIC_DISPLAY || datatype == COMP || datatype == COMP_5 || datatype == COMP_X
                || datatype == COMP_3;
    }

    /** Characters the value takes on screen: sign, integer digits, point and decimals. */
    int displayLength() {
        if (isNumeric()) {
            return (signed ? 1 : 0) + before + (after > 0 ? after + 1 : 0);
        }
        return size;
    }

    /** Writes the 280-byte field record; next is the distance to the following entry, 0 for none. */
    void write(DFArgs.Area a, int next) {
        a.fill(0, SIZE, (byte) 0);
        a.text(1, 85, "");
        a.text(86, 25, "");
        a.text(111, 12, "");
        a.text(201, 79, "");
        a.s32(197, next);
        a.u8(126, datatype);
        if (datatype == SECTION) {
            a.text(1, 85, name);
            return;
        }
        a.u8(0, level);
        a.text(1, 1, condition != null ? "*" : " ");
        a.text(2, 1, convertible ? "Y" : " ");
        a.text(3, 3, String.format("%02d", level));
        a.text(6, 80, name);
        a.text(86, 25, picture);
        a.u8(123, name.length());
        a.u8(124, name.length());
        a.s16(127, datatype == COMP || datatype == COMP_5 || datatype == COMP_X || datatype == COMP_3 ? 1 : 0);
        a.s16(129, datatype == NUMERIC_DISPLAY ? 1 : 0);
        a.u8(131, datatype == GROUP ? 1 : 0);
        a.b32(132, size);
        a.s16(136, offset);
        a.s16(140, displayLength());
        a.s16(142, displayLength());
        a.s16(144, signed ? 1 : 0);
        a.s16(151, before);
        a.s16(153, after);
    }

    /** The item as the field converter gets it back from its caller. */
    static DFField read(DFArgs.Area a) {
        DFField f = new DFField();
        f.datatype = a.u8(126);
        f.level = a.u8(0);
        f.name = a.text(6, 80);
        f.picture = a.text(86, 25);
        f.size = a.b32(132);
        f.offset = a.s16(136);
        f.signed = a.s16(144) == 1;
        f.before = a.s16(151);
        f.after = a.s16(153);
        return f;
    }
}
