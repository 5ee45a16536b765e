/*
 * Answers a numeric permission request with 0 (granted), 1 (denied) or 2 (not supported). Only the
 * current-directory and thread-control requests depend on the run unit, through its
 * inquirePermission checks. ILVERIFY_REQUIRED is always granted. Every other listed code, and any
 * unknown code, gets not supported.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Answers whether a given permission is granted, denied or not supported.
 */
@Callable
public class PermissionsAPI extends SystemProgram
{
    /*
     * The allowed values for the CBL_GET_SECURITY_INFO request
     */
    private static final int SECPERM_CAN_USE_DISPLAY            = 1;
    private static final int SECPERM_CAN_READ_WRITE_ENVIRONMENT  = 2;
    private static final int SECPERM_CAN_CALL_DYNAMIC_NESTED_PROGRAMS = 3;
    private static final int SECPERM_CWD_AVAILABLE               = 4;
    private static final int SECPERM_FAST_DYNAMIC_CALL             = 100;
    private static final int SECPERM_ILVERIFY_REQUIRED             = 101;
    private static final int SECPERM_CONTROL_THREAD                = 102;
    private static final int SECPERM_UNMANAGED_CODE                = 103;

    /*
     * The defined permissions replies.
     */
    private static final int SECPERM_RET_OK            = 0;
    private static final int SECPERM_RET_DENIED        = 1;
    private static final int SECPERM_RET_NOT_SUPPORTED = 2;



    /**
     * The CBL_GET_SECURITY_INFO method.
     */

    @Callable
    public int CBL_GET_SECURITY_INFO(int permission)
    {
        // The run unit is fetched on every call, even for requests whose answer does not depend on
        // it.
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        switch(permission)
        {
            case SECPERM_CAN_USE_DISPLAY:             return SECPERM_RET_NOT_SUPPORTED;
            case SECPERM_CAN_READ_WRITE_ENVIRONMENT:  return SECPERM_RET_NOT_SUPPORTED;
            case SECPERM_CAN_CALL_DYNAMIC_NESTED_PROGRAMS: return SECPERM_RET_NOT_SUPPORTED;
            // Granted or denied depending on the run unit's current-directory permission; never
            // not supported.
            case SECPERM_CWD_AVAILABLE:               return runUnit.inquirePermission.canGetCurrentDirectory()?SECPERM_RET_OK:SECPERM_RET_DENIED;
            case SECPERM_FAST_DYNAMIC_CALL:           return SECPERM_RET_NOT_SUPPORTED;
            case SECPERM_ILVERIFY_REQUIRED:           return SECPERM_RET_OK;
            case SECPERM_CONTROL_THREAD:              return runUnit.inquirePermission.canControlThread()?SECPERM_RET_OK:SECPERM_RET_DENIED;
            case SECPERM_UNMANAGED_CODE:              return SECPERM_RET_NOT_SUPPORTED;
            // Unknown request codes get the same answer as the unsupported listed ones, 2.
            default:
                return SECPERM_RET_NOT_SUPPORTED;
        }
    }
}
