/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * its heap entries. DFBHP_CREATE makes an empty heap and returns its id, in a short reference or
 * in the first two bytes of a heap handle (the next four, the position in the heap, are zeroed);
 * DFBHP_READ_FIELD and DFBHP_READ_STRUCTURE copy the field or structure at an offset of a heap
 * into the caller's record and return nonzero when there is none.
 */
package com.norberen.cobol.nativestubs;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;

public final class DFBHP extends SystemProgram {

    public DFBHP() {
    }

    /** (heap id or handle) */
    @Callable
    public int DFBHP_CREATE(Object heapId) throws Exception {
        DFHeap heap = DFHeap.create();
        if (heapId instanceof shortRef) {
            DFArgs.number(heapId, heap.id);
        } else {
            DFArgs.Area handle = DFArgs.area(heapId);
            handle.s16(0, heap.id);
            handle.s32(2, 0);
        }
        return 0;
    }

    /** (heap id, offset, 280-byte field) */
    @Callable
    public int DFBHP_READ_FIELD(shortRef heapId, intRef offset, Reference record) throws Exception {
        DFHeap heap = DFHeap.get(DFArgs.number(heapId) & 0xFFFF);
        return heap != null && heap.readField(DFArgs.number(offset), DFArgs.area(record)) ? 0 : 1;
    }

    /** (heap id, offset, 226-byte structure) */
    @Callable
    public int DFBHP_READ_STRUCTURE(shortRef heapId, intRef offset, Reference record) throws Exception {
        DFHeap heap = DFHeap.get(DFArgs.number(heapId) & 0xFFFF);
        return heap != null && heap.readStructure(DFArgs.number(offset), DFArgs.area(record)) ? 0 : 1;
    }
}
