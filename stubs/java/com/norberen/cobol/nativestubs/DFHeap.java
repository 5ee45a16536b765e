/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack.
 * The library's heaps, by id: a heap holds either the entries of a debug file (sections, groups
 * and items, one 280-byte field record each from offset 1 on) or structures. A structure takes
 * 226 bytes at its offset, its fields follow it at 280 bytes each; the next structure follows its
 * last field. Offsets in the records handed out are relative: a structure's next offset and
 * field-list start, and a field's next offset, count from the entry itself; 0 ends a chain.
 */
package com.norberen.cobol.nativestubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DFHeap {

    static final int STRUCTURE_SIZE = 226;

    /** A record layout as stored in a structure file. */
    static final class Structure {
        /** "*" for the default structure, "C" for a conditional one. */
        String type = "*";
        String name;
        int charset = 1;
        final List<DFField> fields = new ArrayList<DFField>();

        int blockSize() {
            return STRUCTURE_SIZE + DFField.SIZE * fields.size();
        }

        int recordSize() {
            return fields.isEmpty() ? 0 : fields.get(0).size;
        }

        boolean conditional() {
            return !"*".equals(type);
        }

        void write(DFArgs.Area a, int next) {
            a.fill(0, STRUCTURE_SIZE, (byte) 0);
            a.text(0, 1, type);
            a.text(1, 64, name);
            a.text(65, 64, name);
            a.text(184, 32, "");
            int maxName = 0;
            int maxPic = 0;
            for (DFField f : fields) {
                maxName = Math.max(maxName, f.name.length());
                maxPic = Math.max(maxPic, f.picture.length());
            }
            a.s16(133, recordSize());
            a.s16(135, maxName);
            a.s16(137, maxPic);
            a.s16(139, maxName + maxPic);
            a.u8(141, charset);
            a.s32(149, next);
            a.s32(153, STRUCTURE_SIZE);
            a.s32(157, blockSize() - DFField.SIZE);
            int conditions = 0;
            for (DFField f : fields) {
                conditions += f.condition != null ? 1 : 0;
            }
            a.u8(177, conditions);
            a.s16(222, recordSize());
            a.s16(224, recordSize());
        }
    }

    private static final Map<Integer, DFHeap> heaps = new ConcurrentHashMap<Integer, DFHeap>();
    private static int lastId;

    final int id;
    /** Debug file entries, when this heap holds a debug file. */
    final List<DFField> entries = new ArrayList<DFField>();
    final List<Structure> structures = new ArrayList<Structure>();

    private DFHeap(int id) {
        this.id = id;
    }

    static synchronized DFHeap create() {
        DFHeap heap = new DFHeap(++lastId);
        heaps.put(heap.id, heap);
        return heap;
    }

    /** The heap of that id, or null. */
    static DFHeap get(int id) {
        return heaps.get(id);
    }

    int structureOffset(int index) {
        int offset = 1;
        for (int i = 0; i < index; i++) {
            offset += structures.get(i).blockSize();
        }
        return offset;
    }

    /** The structure starting at the offset, or -1. */
    int structureAt(int offset) {
        for (int i = 0, at = 1; i < structures.size(); at += structures.get(i).blockSize(), i++) {
            if (at == offset) {
                return i;
            }
        }
        return -1;
    }

    int totalSize() {
        return structureOffset(structures.size()) - 1;
    }

    /** Writes the structure at the offset; false when none starts there. */
    boolean readStructure(int offset, DFArgs.Area out) {
        int index = structureAt(offset);
        if (index < 0) {
            return false;
        }
        Structure s = structures.get(index);
        s.write(out, index + 1 < structures.size() ? s.blockSize() : 0);
        return true;
    }

    /** Writes the debug file entry or structure field at the offset; false when none is there. */
    boolean readField(int offset, DFArgs.Area out) {
        if (!entries.isEmpty()) {
            if (offset < 1 || (offset - 1) % DFField.SIZE != 0 || (offset - 1) / DFField.SIZE >= entries.size()) {
                return false;
            }
            int index = (offset - 1) / DFField.SIZE;
            entries.get(index).write(out, index + 1 < entries.size() ? DFField.SIZE : 0);
            return true;
        }
        for (int i = 0, at = 1; i < structures.size(); at += structures.get(i).blockSize(), i++) {
            Structure s = structures.get(i);
            int relative = offset - at - STRUCTURE_SIZE;
            if (relative >= 0 && relative % DFField.SIZE == 0 && relative / DFField.SIZE < s.fields.size()) {
                int index = relative / DFField.SIZE;
                s.fields.get(index).write(out, index + 1 < s.fields.size() ? DFField.SIZE : 0);
                return true;
            }
        }
        return false;
    }

    int maxFieldSize() {
        int max = 0;
        for (Structure s : structures) {
            for (DFField f : s.fields) {
                max = Math.max(max, f.size);
            }
        }
        return max;
    }

    /** The default structure's index, or -1. */
    int defaultStructure() {
        for (int i = 0; i < structures.size(); i++) {
            if (!structures.get(i).conditional()) {
                return i;
            }
        }
        return -1;
    }
}
