/*
 * Enumerates the outcomes of checking a record against a structure, each paired with a localized
 * message.
 */
package com.norberen.dtools.components.structureio.components.data;

import com.norberen.dtools.nls.NLS;

public enum StructureValidity {
    /**
     * VALID has no message; every other constant fetches its text from NLS once, when the enum is
     * initialized.
     */
    VALID(""),
    INVALID_FIELDS_INVALID(NLS.get("StructureValidity.InvalidFields")),
    INVALID_RECORD_SMALLER_THAN_STR(NLS.get("StructureValidity.RecordSmallerThanStr")),
    INVALID_RECORD_LARGER_THAN_STR(NLS.get("StructureValidity.RecordLargerThanStr")),
    INVALID_ODO(NLS.get("StructureValidity.ODOOutOfRange"));


    private final String _invalidErrorMessage;
    StructureValidity(String errorMessage){
        _invalidErrorMessage = errorMessage;
    }

    public String getMessage() {
        return _invalidErrorMessage;
    }

    public boolean isValid() {
        return this == VALID;
    }
}
