/*
 * Wraps each runtime CodeSetFunction in a local constant and exposes it through getRTSValue.
 * DTCodePage passes these values to CodePage.codeSetConvert to convert bytes between EBCDIC and
 * ASCII.
 */
package com.norberen.dtools.components.editing.codeset;

import com.norberen.cobol.runtime.core.CodeSetFunction;

public enum DTCodeSetFunction
{
    EBCDIC_TO_ASCII(CodeSetFunction.CS_EBCDIC_SB),
    ASCII_TO_EBCDIC(CodeSetFunction.CS_SB_EBCDIC),
    EBCDIC_TO_ASCII_DBCS(CodeSetFunction.CS_EBCDIC_DB),
    ASCII_TO_EBCDIC_DBCS(CodeSetFunction.CS_DB_EBCDIC);
    
    private CodeSetFunction _rtsCodesetFunction;
    
    private DTCodeSetFunction(CodeSetFunction codesetFunction)
    {
        _rtsCodesetFunction = codesetFunction;
    }
    
    public CodeSetFunction getRTSValue()
    {
        return _rtsCodesetFunction;
    }
}
