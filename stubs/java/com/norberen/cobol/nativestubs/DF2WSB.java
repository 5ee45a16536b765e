/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * which structure a record takes. The first conditional structure of the loaded file whose
 * conditions all hold for the record wins, else the default structure; the answer is the heap
 * the structure is on and its offset there, 0 when none fits.
 */
package com.norberen.cobol.nativestubs;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.byteRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;

public final class DF2WSB extends SystemProgram {

    public DF2WSB() {
    }

    /** (handle of the file's heap, handle of the second heap, record, charset, heap id, offset) */
    @Callable
    public int DF2WSB_WHAT_STR(Reference fileHeap, Reference secondHeap, byte[] record, byteRef charset, shortRef heapId, intRef offset) throws Exception {
        DFArgs.Area handle = DFArgs.area(fileHeap);
        DFHeap heap = DFHeap.get(handle.s16(0) & 0xFFFF);
        int found = -1;
        if (heap != null) {
            for (int i = 0; i < heap.structures.size() && found < 0; i++) {
                DFHeap.Structure s = heap.structures.get(i);
                boolean any = false;
                boolean all = true;
                for (DFField f : s.fields) {
                    if (f.condition != null) {
                        any = true;
                        all &= f.condition.matches(record, f);
                    }
                }
                if (s.conditional() && any && all) {
                    found = i;
                }
            }
            if (found < 0) {
                found = heap.defaultStructure();
            }
        }
        DFArgs.number(heapId, heap == null ? 0 : heap.id);
        DFArgs.number(offset, found < 0 ? 0 : heap.structureOffset(found));
        return 0;
    }
}
