/*
 * Holds shared status codes and a helper that turns a bad parameter into a runtime error.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IObjectControl;

public class ARUtils
{
	public static final int RM_OK = 0;
	public static final int RM_NOT_OK = 1;
    public static final int ACU_OK = 0;
    public static final int ACU_BAD_PARAM = 1;

    public static void parameterError(IObjectControl objectControl, String message)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        // Always throws error 181, tied to the caller's run unit; it never returns normally.
        throw new COBOLRuntimeException(ru, 181, message);
    }
}
