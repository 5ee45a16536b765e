/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * setting up a field's value: zero for numeric items, spaces for the others.
 */
package com.norberen.cobol.nativestubs;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.byteRef;

public final class DF2FTB extends SystemProgram {

    public DF2FTB() {
    }

    /** (field, data, display, charset) */
    @Callable
    public int DF2FTB_RESET_FIELD(Reference fieldRecord, byte[] data, byte[] display, byteRef charset, byteRef descriptor) throws Exception {
        DFField field = DFField.read(DFArgs.area(fieldRecord));
        DFFieldValue value = new DFFieldValue(field, DFArgs.number(charset));
        byte[] initial = value.initial();
        System.arraycopy(initial, 0, data, 0, Math.min(initial.length, data.length));
        DF2FTDB.show(value.display(initial), display);
        return 0;
    }
}
