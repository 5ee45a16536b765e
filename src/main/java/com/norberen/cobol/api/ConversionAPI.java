/*
 * Exposes CBL_XCB as a COBOL-callable routine that takes four references but reads none of them
 * and always raises a runtime error.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

@Callable
public class ConversionAPI extends SystemProgram {
	@Callable
    public void CBL_XCB(Reference token, Reference type, Reference buffer, Reference retVal) {
        // Raises COBOLRuntimeException with code 107 for the current run unit.
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }
}
