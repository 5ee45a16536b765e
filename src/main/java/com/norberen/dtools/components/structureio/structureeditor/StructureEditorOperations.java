/*
 * Operation codes, each kept both as an int and as a byteRef made from that int once, when the
 * constant is created.
 */
package com.norberen.dtools.components.structureio.structureeditor;

import com.norberen.cobol.references.byteRef;

public enum StructureEditorOperations
{
    INITILISE_STRT_FN(1),
    LOAD_IDY_FN(2),
    GET_SCRN_SCREEN_FN(5),
    EXPAND_TO_OTHERS_FN(11);
    
    private final int _code;
    private final byteRef _byteRef;
    
    private StructureEditorOperations(int code)
    {
        _code = code;
        // The byte cast keeps only the low eight bits; all four codes here fit.
        _byteRef = new byteRef((byte)code);
    }
    
    public int getCode()
    {
        return _code;
    }
    
    public byteRef getByteRef()
    {
        return _byteRef;
    }
}
