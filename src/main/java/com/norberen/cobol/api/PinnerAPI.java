package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * .NET pinning APIs; not supported here.
 */
@Callable
public class PinnerAPI extends SystemProgram
{
    /**
     * Not supported; raises runtime error 107.
     * CBL_DOTNET_PIN
     */
    @Callable
    @Deprecated
    public int CBL_DOTNET_PIN(Reference pinReference)
    {
        // Always throws runtime error 107 with the text ".NET API", so no int is ever returned.
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107, ".NET API");
    }

    /**
     * Not supported; raises runtime error 107.
     * CBL_DOTNET_UNPIN
     */
    @Callable
    @Deprecated
    public int CBL_DOTNET_UNPIN(Reference pinReference)
    {
        // Always throws runtime error 107 with the text ".NET API", just as CBL_DOTNET_PIN does.
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107, ".NET API");
    }
}
