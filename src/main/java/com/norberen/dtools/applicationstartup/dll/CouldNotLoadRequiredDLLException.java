/*
 * Holds the DLL that failed to load and builds the message only when asked, filling a localised
 * format with the JVM bitness, which is recorded at construction, and the DLL's platform file
 * name.
 */
package com.norberen.dtools.applicationstartup.dll;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.nls.NLS;

/**
 * Exception thrown if a required DLL could not be loaded.
 *
 */
public class CouldNotLoadRequiredDLLException extends Exception {

    private DLL _dll;
    private int _bit;
    
    public CouldNotLoadRequiredDLLException(DLL dll) {
        _dll = dll;
        _bit = ApplicationEnvironment.is64BitJVM() ? 64 : 32;
    }
    
    @Override
    public String getMessage() {
        return String.format(NLS.get("Application.FailLoadingLibrary"),
                _bit, _dll.getFileName());
    }
    
}
