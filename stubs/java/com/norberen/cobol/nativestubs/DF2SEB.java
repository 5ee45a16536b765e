/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * the structure editor's entries. Each takes the editor's 1941-byte parameter block and leaves
 * its two-character status in it (bytes 1-2): 00 done, 02 a default structure exists already,
 * 04 no structures stored, 06 list empty, 09 field not found, 0A no condition data, 10 file
 * not found, 11 no more entries (or, on the structure list, "structures can be read"),
 * 12 bad debug file, 99 other failure. The editor works on three heaps named in the block: the
 * debug file's, the structures' and the one last switched to (the pass list); the structure and
 * field cursor of the reads below are kept per editor (its field list id).
 */
package com.norberen.cobol.nativestubs;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DF2SEB extends SystemProgram {

    // the parameter block
    private static final int ERROR_FLAG = 1, FIELD_LIST_ID = 12, PASS_LIST_ID = 18, IDY_FILENAME = 20, STR_FILENAME = 282,
            STR_NUM_STRUCTS = 542, STR_HEAP_ID = 546, NUM_OPS = 548, COND_LO_LENGTH = 1053, COND_HI_LENGTH = 1055,
            CHARSET = 1075, COND_TYPE = 1077, COND_NOT = 1079, FIELD_CONV_FLAG = 1081, STRUCTURE_NUM = 1649,
            IDY_HEAP_ID = 1917;

    /** The structure whose fields are read, and the field last read, of one editor. */
    private static final class Cursor {
        int structure = -1;
        int field = -1;
    }

    private static final Map<Integer, Cursor> cursors = new ConcurrentHashMap<Integer, Cursor>();

    public DF2SEB() {
    }

    private static int status(DFArgs.Area p, String code) {
        p.text(ERROR_FLAG, 2, code);
        return code.equals("00") ? 0 : 1;
    }

    private static Cursor cursor(DFArgs.Area p) {
        Integer key = Integer.valueOf(p.s16(FIELD_LIST_ID));
        Cursor c = cursors.get(key);
        if (c == null) {
            c = new Cursor();
            cursors.put(key, c);
        }
        return c;
    }

    /** The heap whose id is at that place of the block, made when there is none yet. */
    private static DFHeap heap(DFArgs.Area p, int at) {
        DFHeap heap = DFHeap.get(p.s16(at) & 0xFFFF);
        if (heap == null) {
            heap = DFHeap.create();
            p.s16(at, heap.id);
        }
        return heap;
    }

    /** The structure numbered (from 1) in the block, or null. */
    private static DFHeap.Structure structure(DFArgs.Area p) {
        DFHeap heap = heap(p, STR_HEAP_ID);
        int index = p.s16(STRUCTURE_NUM) - 1;
        return index >= 0 && index < heap.structures.size() ? heap.structures.get(index) : null;
    }

    /** The field of the numbered structure whose index (from 0) is the block's op count, or null. */
    private static DFField field(DFArgs.Area p) {
        DFHeap.Structure s = structure(p);
        int index = p.s16(NUM_OPS);
        return s != null && index >= 0 && index < s.fields.size() ? s.fields.get(index) : null;
    }

    @Callable
    public int DF2SEB_INIT(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        heap(p, IDY_HEAP_ID);
        heap(p, STR_HEAP_ID);
        cursors.remove(Integer.valueOf(p.s16(FIELD_LIST_ID)));
        return status(p, "00");
    }

    /** Reads the debug file named in the block onto the debug file's heap. */
    @Callable
    public int DF2SEB_LOAD_IDY(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        DFHeap heap = heap(p, IDY_HEAP_ID);
        File file = new File(p.text(IDY_FILENAME, 260));
        if (!file.isFile()) {
            return status(p, "10");
        }
        try {
            heap.entries.clear();
            heap.entries.addAll(DFFiles.readDebugFile(file));
        } catch (IOException | RuntimeException e) {
            heap.entries.clear();
            return status(p, "12");
        }
        return status(p, "00");
    }

    /** After a structure file is loaded onto the structures' heap: the number of structures. */
    @Callable
    public int DF2SEB_SETUP_AFTER_IRD_LOAD(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        p.s16(STR_NUM_STRUCTS, heap(p, STR_HEAP_ID).structures.size());
        return status(p, "00");
    }

    @Callable
    public int DF2SEB_LOAD_IDY_TO_PASS_SCREEN(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        DFHeap heap = heap(p, IDY_HEAP_ID);
        p.s16(PASS_LIST_ID, heap.id);
        return status(p, heap.entries.isEmpty() ? "06" : "00");
    }

    /** Switches to the structure list: 11 when structures can be read from it, 04 when none. */
    @Callable
    public int DF2SEB_LOAD_STR_TO_PASS_SCREEN(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        DFHeap heap = heap(p, STR_HEAP_ID);
        p.s16(PASS_LIST_ID, heap.id);
        p.s16(STR_NUM_STRUCTS, heap.structures.size());
        return status(p, heap.structures.isEmpty() ? "04" : "11");
    }

    /** Chooses the numbered structure for the field reads below. */
    @Callable
    public int DF2SEB_LOAD_STR_FIELDS_TO_PASS_SCREEN(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        Cursor c = cursor(p);
        c.structure = p.s16(STRUCTURE_NUM) - 1;
        c.field = -1;
        return status(p, structure(p) == null ? "04" : "00");
    }

    @Callable
    public int DF2SEB_SET_STR_AND_READ_FIRST_STEDE_FIELD(Reference block, Reference record) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        cursor(p).field = -1;
        p.s16(NUM_OPS, 1);
        return DF2SEB_READ_NEXT_STEDE_FIELD(block, record);
    }

    /** Moves the op count of fields on and reads that field; 11 past the last. */
    @Callable
    public int DF2SEB_READ_NEXT_STEDE_FIELD(Reference block, Reference record) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        Cursor c = cursor(p);
        DFHeap heap = heap(p, STR_HEAP_ID);
        if (c.structure < 0 || c.structure >= heap.structures.size()) {
            return status(p, "04");
        }
        DFHeap.Structure s = heap.structures.get(c.structure);
        int next = c.field + Math.max(1, p.s16(NUM_OPS));
        if (next >= s.fields.size()) {
            return status(p, "11");
        }
        c.field = next;
        s.fields.get(next).write(DFArgs.area(record), next + 1 < s.fields.size() ? DFField.SIZE : 0);
        return status(p, "00");
    }

    /** The condition of the field last read: its values, type and not flag. */
    @Callable
    public int DF2SEB_SEARCH_COND_DATA(Reference block, byte[] low, byte[] high) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        Cursor c = cursor(p);
        DFHeap heap = heap(p, STR_HEAP_ID);
        if (c.structure < 0 || c.structure >= heap.structures.size() || c.field < 0
                || c.field >= heap.structures.get(c.structure).fields.size()) {
            return status(p, "09");
        }
        DFCondition condition = heap.structures.get(c.structure).fields.get(c.field).condition;
        if (condition == null) {
            return status(p, "0A");
        }
        copy(condition.low, low);
        copy(condition.high, high);
        p.s16(COND_TYPE, condition.type);
        p.s16(COND_NOT, condition.not);
        return status(p, "00");
    }

    private static void copy(byte[] from, byte[] to) {
        if (to != null) {
            Arrays.fill(to, (byte) ' ');
            System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
        }
    }

    @Callable
    public int DF2SEB_ADD_DEFAULT(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        if (heap(p, STR_HEAP_ID).defaultStructure() >= 0) {
            return status(p, "02");
        }
        return add(p, "*");
    }

    @Callable
    public int DF2SEB_ADD_CONDITIONAL(Reference block) throws Exception {
        return add(DFArgs.area(block), "C");
    }

    /**
     * Adds a structure made of the debug file entry whose number (from 0) is the op count, and
     * the entries below it; offsets count from its start.
     */
    private static int add(DFArgs.Area p, String type) {
        DFHeap idy = heap(p, IDY_HEAP_ID);
        int index = p.s16(NUM_OPS);
        if (index < 0 || index >= idy.entries.size() || idy.entries.get(index).datatype == DFField.SECTION) {
            return status(p, "09");
        }
        DFField root = idy.entries.get(index);
        DFHeap.Structure s = new DFHeap.Structure();
        s.type = type;
        s.name = root.name;
        s.charset = p.s16(CHARSET) == 2 ? 2 : 1;
        for (int i = index; i < idy.entries.size(); i++) {
            DFField f = idy.entries.get(i);
            if (i > index && (f.datatype == DFField.SECTION || f.level <= root.level)) {
                break;
            }
            DFField copy = f.copy();
            copy.offset = f.offset - root.offset + 1;
            copy.condition = null;
            s.fields.add(copy);
        }
        DFHeap heap = heap(p, STR_HEAP_ID);
        heap.structures.add(s);
        p.s16(STR_NUM_STRUCTS, heap.structures.size());
        return status(p, "00");
    }

    @Callable
    public int DF2SEB_UPDATE_CONVERT_FLAG(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        DFField f = field(p);
        if (f == null) {
            return status(p, "09");
        }
        f.convertible = p.text(FIELD_CONV_FLAG, 1).equals("Y");
        return status(p, "00");
    }

    @Callable
    public int DF2SEB_ADD_CONDITION(Reference block, byte[] low, byte[] high) throws Exception {
        return setCondition(block, low, high);
    }

    @Callable
    public int DF2SEB_UPDATE_CONDITION(Reference block, byte[] low, byte[] high) throws Exception {
        return setCondition(block, low, high);
    }

    /** (block, low value, high value): the condition of the numbered structure's field. */
    private static int setCondition(Reference block, byte[] low, byte[] high) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        DFField f = field(p);
        if (f == null) {
            return status(p, "09");
        }
        low = Arrays.copyOf(low, Math.min(low.length, Math.max(0, p.s16(COND_LO_LENGTH))));
        high = Arrays.copyOf(high, Math.min(high.length, Math.max(0, p.s16(COND_HI_LENGTH))));
        f.condition = new DFCondition(p.s16(COND_TYPE), p.s16(COND_NOT), low, high);
        f.convertible = p.text(FIELD_CONV_FLAG, 1).equals("Y");
        return status(p, "00");
    }

    @Callable
    public int DF2SEB_DELETE_CONDITION(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        DFField f = field(p);
        if (f == null) {
            return status(p, "09");
        }
        f.condition = null;
        return status(p, "00");
    }

    @Callable
    public int DF2SEB_DELETE_STRUCTURE(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        DFHeap heap = heap(p, STR_HEAP_ID);
        int index = p.s16(STRUCTURE_NUM) - 1;
        if (index < 0 || index >= heap.structures.size()) {
            return status(p, "04");
        }
        heap.structures.remove(index);
        p.s16(STR_NUM_STRUCTS, heap.structures.size());
        return status(p, "00");
    }

    /** Writes the structures to the structure file named in the block. */
    @Callable
    public int DF2SEB_SAVE_STR(Reference block) throws Exception {
        DFArgs.Area p = DFArgs.area(block);
        try {
            DFFiles.writeStructures(new File(p.text(STR_FILENAME, 260)), heap(p, STR_HEAP_ID).structures);
        } catch (IOException e) {
            return status(p, "99");
        }
        return status(p, "00");
    }

    /** The character set (1 ANSI, 2 EBCDIC) stays in the block for the structures added next. */
    @Callable
    public int DF2SEB_SET_CHARSET(Reference block) throws Exception {
        return status(DFArgs.area(block), "00");
    }
}
