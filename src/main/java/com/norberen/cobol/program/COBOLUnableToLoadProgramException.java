/*
 * Program-load exception that uses error 198 when a cause is given and error 173 when not, passing
 * the program name as supplementary text.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.RunUnit;

public class COBOLUnableToLoadProgramException extends COBOLProgramLoadException {
    private static final long serialVersionUID = -1882643175350742781L;

    public COBOLUnableToLoadProgramException(RunUnit runUnit, Throwable t, String programName) {
        super(runUnit, 198, t, programName);
    }

    public COBOLUnableToLoadProgramException(RunUnit runUnit, String programName) {
        super(runUnit, 173, programName);
    }
    
}
