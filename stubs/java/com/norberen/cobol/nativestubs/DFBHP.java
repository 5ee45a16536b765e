/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * its heap entries. DFBHP_CREATE makes an empty heap and returns its id, in a short reference or
 * in the first two bytes of a heap handle (the next four, the position in the heap, are zeroed);
 * DFBHP_READ_FIELD and DFBHP_READ_STRUCTURE copy the field or structure at an offset of a heap
 * into the caller's record and return nonzero when there is none.
 */
package com.norberen.cobol.nativestubs;

public final class DFBHP {

    private DFBHP() {
    }

    /** (heap id or handle) */
    public static int DFBHP_CREATE(Object[] args) throws Exception {
        DFHeap heap = DFHeap.create();
        if (args[0] instanceof com.norberen.cobol.references.shortRef) {
            DFArgs.number(args[0], heap.id);
        } else {
            DFArgs.Area handle = DFArgs.area(args[0]);
            handle.s16(0, heap.id);
            handle.s32(2, 0);
        }
        return 0;
    }

    /** (heap id, offset, 280-byte field) */
    public static int DFBHP_READ_FIELD(Object[] args) throws Exception {
        DFHeap heap = DFHeap.get(DFArgs.number(args[0]) & 0xFFFF);
        return heap != null && heap.readField(DFArgs.number(args[1]), DFArgs.area(args[2])) ? 0 : 1;
    }

    /** (heap id, offset, 226-byte structure) */
    public static int DFBHP_READ_STRUCTURE(Object[] args) throws Exception {
        DFHeap heap = DFHeap.get(DFArgs.number(args[0]) & 0xFFFF);
        return heap != null && heap.readStructure(DFArgs.number(args[1]), DFArgs.area(args[2])) ? 0 : 1;
    }
}
