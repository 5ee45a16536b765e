/*
 * Two parameterless entry points with no state; each always throws a COBOLRuntimeException with
 * code 107, bound to the current run unit, and never returns.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * OneCycle APIs; not supported, each call raises runtime error 107.
 */
@Callable
public class OneCycleAPI extends SystemProgram
{
    /**
     * CBL_X90
     */
    @Callable
    public void CBL_X90()
    {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }

    /**
     * CBL_XB5
     */
    @Callable
    public void CBL_XB5()
    {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }
}
