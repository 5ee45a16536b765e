/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * loading a structure file onto a heap. The 515-byte block names the heap (bytes 1-2) and the
 * file (3-257); the result goes to bytes 513-514: '0' and 0 when loaded, else '1' and 3 (the file
 * cannot be read) or 13 (it is not a structure file of this library's form).
 */
package com.norberen.cobol.nativestubs;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;

import java.io.File;
import java.io.IOException;

public final class DF2STRCNV extends SystemProgram {

    public DF2STRCNV() {
    }

    @Callable
    public int DF2STRCNV_CONVERT_STR(Reference params) throws Exception {
        DFArgs.Area block = DFArgs.area(params);
        DFHeap heap = DFHeap.get(block.s16(1) & 0xFFFF);
        int code = heap == null ? 3 : load(heap, new File(block.text(3, 255)));
        block.text(513, 1, code == 0 ? "0" : "1");
        block.u8(514, code);
        return code;
    }

    /** Replaces the heap's structures by the file's: 0, or the failure code. */
    static int load(DFHeap heap, File file) {
        try {
            heap.structures.clear();
            heap.structures.addAll(DFFiles.readStructures(file));
            return 0;
        } catch (DFFiles.FormatException e) {
            return 13;
        } catch (IOException e) {
            return 3;
        }
    }
}
