package com.norberen.cics.connector.ccl;

/**
 * Placeholder for any exceptions being thrown from the mainframe CICS system.
 */
public class ExciRespException extends Exception {
    
    private final int exciResp1;
    private final int exciResp2;

    /**
     * Set once by every constructor through setRcMsg. It stays null for any code pair without text
     * below.
     */
    private String rcMsg;

    /**
     * This constructor takes two codes that relate to the return information
     * from a CICS EXCI error condition.
     *
     * @param exciResp1 The first return code
     * @param exciResp2 The second return code
     */
    public ExciRespException(int exciResp1, int exciResp2) {
        this.exciResp1 = exciResp1;
        this.exciResp2 = exciResp2;
        // Must run after both codes are assigned, because setRcMsg reads them.
        this.setRcMsg();
    }

    /**
     * This constructor takes two codes that relate to the return information
     * from a CICS EXCI error condition and a message text.
     *
     * @param exciResp1 The first return code
     * @param exciResp2 The second return code
     * @param msg The text message for the error
     */
    public ExciRespException(int exciResp1, int exciResp2, String msg) {
        super(msg);   // call superclass constructor
        this.exciResp1 = exciResp1;
        this.exciResp2 = exciResp2;
        this.setRcMsg();
    }

    /**
     * This constructor takes two codes that relate to the return information
     * from a CICS EXCI error condition and a throwable object.
     *
     * @param exciResp1 The first return code
     * @param exciResp2 The second return code
     * @param thrw The Throwable object that caused the error
     */
    public ExciRespException(int exciResp1, int exciResp2, Throwable thrw) {
        // The message of thrw, if present, becomes this exception's message.
        super(thrw);   // call superclass constructor
        this.exciResp1 = exciResp1;
        this.exciResp2 = exciResp2;
        this.setRcMsg();
    }

    /**
     * This constructor takes two codes that relate to the return information
     * from a CICS EXCI error condition, a message text and a throwable object.
     *
     * @param exciResp1 The first return code
     * @param exciResp2 The second return code
     * @param msg The text message for the error
     * @param thrw The Throwable object that caused the error
     */
    public ExciRespException(int exciResp1, int exciResp2, String msg, Throwable thrw) {
        super(msg, thrw);   // call superclass constructor
        this.exciResp1 = exciResp1;
        this.exciResp2 = exciResp2;
        this.setRcMsg();
    }

    /**
     * Obtain the value of the EXCIRESP1 code.
     * 
     * @return int Code associated with the EXCIRESP1 variable
     */
    public int getExciResp1() {
        return exciResp1;
    }

    /**
     * Obtain the value of the EXCIRESP2 code.
     * 
     * @return int Code associated with the EXCIRESP2 variable
     */
    public int getExciResp2() {
        return exciResp2;
    }

    /**
     * Obtain the appropriate ExciRespException return to code message.
     * 
     * @return String Represents the return to code message.
     */
    public String getRcMsg()
    {
        return rcMsg;
    }

    /**
     * The outer switch selects on exciResp1 and the inner one on exciResp2. Any pair not listed
     * leaves rcMsg null, and text is returned only for the listed pairs.
     */
    void setRcMsg() {

        switch (exciResp1)
        {
            // 0x45 (69 decimal) groups USERID lookup failures.
            case 0x45:
                switch (exciResp2) 
                {
                    case 0x08:
                        // The //NOI18N markers keep these fixed English texts out of the resource
                        // bundle, unlike the CommAreaSize_Error message.
                        rcMsg = "The USERID is not known to the external security manager."; //NOI18N
                        break;
                    case 0x1E:
                        rcMsg = "The USERID is all blanks or nulls."; //NOI18N
                        break;
                    // A known exciResp1 with an unlisted exciResp2 also leaves rcMsg null.
                    default:
                        break;
                }
                break;

            // 0x46 (70 decimal) groups password, OIDCARD and authorisation failures during
            // sign-on.
            case 0x46:
                switch (exciResp2) 
                {
                    case 0x01:
                        rcMsg = "A password or password phrase is required."; //NOI18N
                        break;
                    case 0x02:
                        rcMsg = "The supplied password or password phrase is wrong."; //NOI18N
                        break;
                    case 0x03:
                        rcMsg = "A new password or password phrase is required."; //NOI18N
                        break;
                    case 0x04:
                        rcMsg = "The new password or password phrase is not acceptable."; //NOI18N
                        break;                               
                    case 0x05:
                        rcMsg = "An OIDCARD is required."; //NOI18N
                        break;
                    case 0x06:
                        rcMsg = "The supplied OIDCARD is wrong."; //NOI18N
                        break; 
                    case 0x10:
                        rcMsg = "The USERID is not authorized to use this terminal."; //NOI18N
                        break;
                    case 0x11:
                        rcMsg = "The USERID is not authorized to use the application."; //NOI18N
                        break;
                    case 0x13:
                        rcMsg = "The USERID is revoked."; //NOI18N
                        break;
                    case 0x14:
                        rcMsg = "The USERID's access to the specified group has been revoked."; //NOI18N
                        break;                        
                    case 0x15:
                        rcMsg = "The sign-on failed during SECLABEL checking."; //NOI18N
                        break;
                    case 0x16:
                        rcMsg = "The sign-on failed because the ESM is not currently accepting sign-on."; //NOI18N
                        break;                      
                    case 0x17:
                        rcMsg = "The GROUPID is not known to the ESM."; //NOI18N
                        break;
                    case 0x18:
                        rcMsg = "The USERID is not contained in the GROUPID."; //NOI18N
                        break;                                                                   
                    default:
                        break;

                }   // end inner switch
                break;

            // 0x16 (22 decimal) groups out-of-range phrase lengths.
            case 0x16:
                switch (exciResp2) 
                {
                    case 0x01:
                        rcMsg = "PHRASELEN was out-of-range ."; //NOI18N
                        break;
                    case 0x02:
                        rcMsg = "NEWPHRASELEN was out-of-range."; //NOI18N
                        break;
                    default:
                        break;
                }
                break;

            // 0x10 (16 decimal) groups the remaining sign-on failures. Its last case, 0xC8, is 200
            // decimal.
            case 0x10:
                switch (exciResp2)
                {
                    case 0x02:
                        rcMsg = "A password cannot be used to change a password phrase or a password phrase cannot be used to change a password."; //NOI18N
                        break;
                    case 0x09:
                        rcMsg = "The terminal is already signed on."; //NOI18N
                        break;
                    case 0x0B:
                        rcMsg = "No terminal is associated with this task."; //NOI18N
                        break;
                    case 0x0C:
                        rcMsg = "The response from CICS security modules is unrecognized."; //NOI18N
                        break;
                    case 0x0D:
                        rcMsg = "There is an unknown return code in ESMRESP from the external security manager; or the external security manager (ESM) is not active, or has failed in an unexpected way.";//NOI18N
                        break;
                    case 0x0E:
                        rcMsg = "The required national language is not available.";//NOI18N
                        break;
                    case 0x0F:
                        rcMsg = "Signon was attempted using transaction routing without using the CRTE transaction.";//NOI18N
                        break;
                    case 0x12:
                        rcMsg = "The CICS ESM interface is not initialized (SEC=NO specified as a System initialization parameter)."; //NOI18N
                        break;
                    case 0x19:
                        rcMsg = "The terminal is of an invalid type."; //NOI18N
                        break;
                    case 0x1A:
                        rcMsg = "An error occurred during SNSCOPE checking. The limit of MVS\u2122 ENQ requests was reached."; //NOI18N
                        break;
                    case 0x1B:
                        rcMsg = "The external security manager (ESM) is not active."; //NOI18N
                        break;
                    case 0x1C:
                        rcMsg = "The required national language is invalid."; //NOI18N
                        break;
                    case 0x1D:
                        rcMsg = "The user is already signed on. This relates to the sign-on scope checking."; //NOI18N
                        break;
                    case 0xC8:
                        rcMsg = "Command not allowed for a distributed program link server program."; //NOI18N
                        break;
                    default:
                        break;
                }
                break;

            default:
                // Assigns null explicitly, which gives the same result as leaving the field unset.
                rcMsg = null;
        }
    }
}
