/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * the structure manager's entries. A heap handle is six bytes: the heap id, then the offset in
 * the heap to read at. DF2SMB_LOAD_STR_FILE loads a structure file onto the handle's heap and
 * fills the 15-byte header (first structure, largest field, number of structures, length, last
 * structure) and the two-byte status ('0' and 0, or '1' and the failure code).
 */
package com.norberen.cobol.nativestubs;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.shortRef;

import java.io.File;

public final class DF2SMB extends SystemProgram {

    public DF2SMB() {
    }

    /** (handle, file name bytes, name length, header, status) */
    @Callable
    public int DF2SMB_LOAD_STR_FILE(Reference handleRef, byte[] fileName, shortRef nameLength, Reference headerRef, Reference statusRef) throws Exception {
        DFArgs.Area handle = DFArgs.area(handleRef);
        DFArgs.Area header = DFArgs.area(headerRef);
        DFArgs.Area status = DFArgs.area(statusRef);
        DFHeap heap = DFHeap.get(handle.s16(0) & 0xFFFF);
        String name = DFArgs.name(fileName, DFArgs.number(nameLength));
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
    @Callable
    public int DF2SMB_READ_STR(Reference handleRef, Reference record) throws Exception {
        DFArgs.Area handle = DFArgs.area(handleRef);
        DFHeap heap = DFHeap.get(handle.s16(0) & 0xFFFF);
        return heap != null && heap.readStructure(handle.s32(2), DFArgs.area(record)) ? 0 : 1;
    }

    /** (handle, 280-byte field): the field at the handle's offset. */
    @Callable
    public int DF2SMB_READ_FIELD(Reference handleRef, Reference record) throws Exception {
        DFArgs.Area handle = DFArgs.area(handleRef);
        DFHeap heap = DFHeap.get(handle.s16(0) & 0xFFFF);
        return heap != null && heap.readField(handle.s32(2), DFArgs.area(record)) ? 0 : 1;
    }
}
