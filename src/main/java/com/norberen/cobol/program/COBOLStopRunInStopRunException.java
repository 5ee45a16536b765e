package com.norberen.cobol.program;

/**
 * For internal use. Thrown when a STOP RUN happens within the STOP RUN of another program.
 */
public class COBOLStopRunInStopRunException extends RuntimeException {
    /**
     * This is not a COBOLException either, so COBOLException handlers let it pass. It carries only
     * the return code.
     */
    private static final long serialVersionUID = -6360425413989532229L;
    private int returnCode;

    public COBOLStopRunInStopRunException(int returnCode) {
        this.returnCode = returnCode;
    }
    
    public int getReturnCode() {
        return returnCode;
    }

}
