package com.norberen.cics.connector.ccl;

/**
 * Object to hold abend information from a mainframe abend.
 * Wraps an abend code and an abend code type;
 */
public class AbendException extends Exception {

    /**
     * Both fields stay null with the default constructor. The one-argument constructor leaves only
     * abendCodeType null.
     */
    private String       abendCode;
    private AbendCodeType abendCodeType;

    /**
     * Default constructor.
     */
    public AbendException() {
    }
    
    /**
     * Constructor that takes just an abend code.
     * @param abendCode Abend Code
     */
    public AbendException( String abendCode ) {
        this.abendCode = abendCode;
    }

    /**
     * Constructor which takes an abend code and an abend code type.
     * @param abendCode Abend Code
     * @param abendCodeType Abend Code Type
     */
    public AbendException( String abendCode, AbendCodeType abendCodeType ) {
        this.abendCode = abendCode;
        this.abendCodeType = abendCodeType;
    } 

    /**
     * Obtain the abend code type.
     * @return Abend code type
     */
    public AbendCodeType getAbendCodeType() {
        // Null unless the two-argument constructor was used, so callers must allow for a missing
        // type.
        return abendCodeType;
    }

    /**
     * Obtain the abend code.
     * @return Abend code
     */
    public String getAbendCode() {
        return abendCode;
    }
    
}
