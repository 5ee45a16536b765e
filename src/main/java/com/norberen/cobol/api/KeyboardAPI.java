/*
 * Forwards keyboard reads to native procedures looked up by name on first use and cached per
 * instance. A failed lookup throws COBOLRuntimeException with code 107 and stores nothing, so the
 * next call tries again.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;

@SuppressWarnings("Duplicates")
@Callable
public class KeyboardAPI extends SystemProgram {
    /**
     * Null until the first successful lookup; each KeyboardAPI instance performs its own lookup.
     */
    private IProcedurePointer npCBL_GET_KBD_STATUS;
    private IProcedurePointer npCBL_READ_KBD_CHAR;

    @Callable
    public int CBL_READ_KBD_CHAR(Reference character) {
        // Acquire procedure pointer (if not already got one)
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        if (npCBL_READ_KBD_CHAR == null) {
            // Held in a local so the field is set only once the lookup succeeds.
            IProcedurePointer np = RuntimePlatform.getNativeProcedurePointer("CBL_READ_KBD_CHAR", ru);
            if (np == null) {
                throw new COBOLRuntimeException(ru, 107, "Native CBL_READ_KBD_CHAR not found");
            } else {
                npCBL_READ_KBD_CHAR = np;
            }
        }

        // The native result is unboxed to int, so anything other than an Integer throws
        // ClassCastException.
        return (int) npCBL_READ_KBD_CHAR.call(0, new Object[] { character });
    }

    @Callable
    public int CBL_GET_KBD_STATUS(Reference ascii) {
        // Acquire procedure pointer (if not already got one)
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        if (npCBL_GET_KBD_STATUS == null) {
            // Assigned directly; a null result is still left in the field, so the null check below
            // and the next call both retry.
            npCBL_GET_KBD_STATUS = RuntimePlatform.getNativeProcedurePointer("CBL_GET_KBD_STATUS", ru);
            if (npCBL_GET_KBD_STATUS == null) {
                throw new COBOLRuntimeException(ru, 107, "Native CBL_GET_KBD_STATUS not found");
            }
        }

        return (int) npCBL_GET_KBD_STATUS.call(0, new Object[] { ascii });
    }
}
