/*
 * Maps the status codes returned by the structure editor engine to constants, each paired with a
 * message fetched through NLS once, when the enum is initialised. findError turns a raw code into
 * its constant. isOK lets callers treat every constant other than OK as a failure.
 */
package com.norberen.dtools.components.structureio.structureeditor;

import com.norberen.dtools.nls.NLS;

public enum StructureEditorStatus
{
    OK("00", NLS.get("STEDE00")),
    
    DEFAULT_STRUCTURE_ALREADY_EXISTS("02", NLS.get("STEDE02")),
    
    DEFAULT_STRUCTURE_ALREADY_EXISTS_NOT_EXIST("03", NLS.get("STEDE03")),
    
    NO_STRUCTURES_STORED("04", NLS.get("STEDE04")),
    
    STRUCTURES_LOST("05", NLS.get("STEDE05")),
    
    LIST_EMPTY("06", NLS.get("STEDE06")),
    
    NON_STR_FILE("34", NLS.get("STEDE34")),
    
    STRUCTURE_IGNORED("08", NLS.get("STEDE08")),
    
    FIELD_NOT_FOUND("09", NLS.get("STEDE09")),
    
    COND_DATA_NOT_FOUND("0A", NLS.get("STEDE0A")),
    
    NO_CONDITION_SPECIFIED("0B", NLS.get("STEDE0B")),
    
    ODO_NOT_IN_RECORD("0C", NLS.get("STEDE0C")),
    
    COULD_NOT_FIND_FILE_BAD_IDY("10", NLS.get("STEDE10")),
    
    BOUNDARY_ERROR("11", NLS.get("STEDE11")),
    
    BAD_IDY_FILE("12", NLS.get("STEDE12")),
    
    HEAP_ERROR("HP", NLS.get("STEDEHP")),
    
    NO_CONDITIONS_IN_CONDITIONAL_LAYOUT_WHEN_SAVING("NC", NLS.get("STEDENC")),
    
    UNKNOWN_ERROR("99", NLS.get("STEDE99"));
    
    /**
     * Two characters, not always digits, as "HP" and "NC" show.
     */
    final String _errorCode;
    final String _message;

    private StructureEditorStatus(String errorCode, String message)
    {
        _errorCode = errorCode;
        _message = message;
    }
    
    public String getErrorCode()
    {
        return _errorCode;
    }
    
    /**
     * Only OK passes; every other constant, STRUCTURE_IGNORED included, makes
     * checkStedeStatusForError throw.
     */
    public boolean isOK()
    {
        return (this == OK);
    }
    
    /**
     * Linear scan with case-sensitive equals: "0a" or "00 " match nothing and, like null, yield
     * UNKNOWN_ERROR.
     */
    public static StructureEditorStatus findError(String code)
    {
        for (StructureEditorStatus status : StructureEditorStatus.values())
        {
            if (status.getErrorCode().equals(code))
            {
                return status;
            }
        }
        return UNKNOWN_ERROR;
    }

    public String getMessage() {
        return _message;
    }
}
