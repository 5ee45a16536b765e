/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * the structure manager's entries. A heap handle is six bytes: the heap id, then the offset in
 * the heap to read at. DF2SMB_LOAD_STR_FILE loads a structure file onto the handle's heap and
 * fills the 15-byte header (first structure, largest field, number of structures, length, last
 * structure) and the two-byte status ('0' and 0, or '1' and the failure code).
 */
package com.norberen.cobol.nativestubs;

import java.io.File;

public final class DF2SMB {

    private DF2SMB() {
    }

    /** (handle, file name bytes, name length, header, status) */
    public static int DF2SMB_LOAD_STR_FILE(Object[] args) throws Exception {
        DFArgs.Area handle = DFArgs.area(args[0]);
        DFArgs.Area header = DFArgs.area(args[3]);
        DFArgs.Area status = DFArgs.area(args[4]);
        DFHeap heap = DFHeap.get(handle.s16(0) & 0xFFFF);
        String name = DFArgs.name(DFArgs.bytes(args[1]), DFArgs.number(args[2]));
        int code = heap == null ? 3 : DF2STRCNV.load(heap, new File(name));
        status.text(0, 1, code == 0 ? "0" : "1");
        status.u8(1, code);
        if (code == 0) {
            header.s32(0, 1);
            header.s16(4, heap.maxFieldSize());
            header.u8(6, heap.structures.size());
            header.s32(7, heap.totalSize());
            header.s32(11, heap.structures.isEmpty() ? 0 : heap.structureOffset(heap.structures.size() - 1));
        }
        return code;
    }

    /** (handle, 226-byte structure): the structure at the handle's offset. */
    public static int DF2SMB_READ_STR(Object[] args) throws Exception {
        DFArgs.Area handle = DFArgs.area(args[0]);
        DFHeap heap = DFHeap.get(handle.s16(0) & 0xFFFF);
        return heap != null && heap.readStructure(handle.s32(2), DFArgs.area(args[1])) ? 0 : 1;
    }

    /** (handle, 280-byte field): the field at the handle's offset. */
    public static int DF2SMB_READ_FIELD(Object[] args) throws Exception {
        DFArgs.Area handle = DFArgs.area(args[0]);
        DFHeap heap = DFHeap.get(handle.s16(0) & 0xFFFF);
        return heap != null && heap.readField(handle.s32(2), DFArgs.area(args[1])) ? 0 : 1;
    }
}
