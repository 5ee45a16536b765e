/*
 * Checked exception that carries the StructureEditorStatus an engine call reported; getMessage
 * returns that status's localised message rather than one given to the superclass.
 */
package com.norberen.dtools.components.structureio.structureeditor;

public class StructureEditorEngineException extends Exception
{
    private StructureEditorStatus _structureStatus;  

    public StructureEditorEngineException(StructureEditorStatus status)
    {
        _structureStatus = status;
    }
    
    public StructureEditorStatus getStructureStatus()
    {
        return _structureStatus;
    }
    
    @Override
    public String getMessage() {
        return _structureStatus.getMessage();
    }
}
