/*
 * Maps lock kinds to the operand text used in a command, and converts an OpenMode into the lock it
 * needs.
 */
package com.norberen.dtools.components.esrequest.enums;

import com.norberen.dtools.common.enums.OpenMode;

/**
 * ES Command Lock Types
 *
 */
public enum ESLockType {
    SHARED_LOCK("SHARED"),
    EXCLUSIVE_LOCK("EXCLUSIVE");

    private final String _operand;
    ESLockType(final String operand){
        this._operand = operand;
    }

    public String getOperand(){
        return this._operand;
    }

    /**
     * Only EXCLUSIVE gives an exclusive lock; every other mode becomes shared, and a null mode
     * throws NullPointerException at the switch.
     */
    public static ESLockType convertOpenModeToLock(OpenMode mode) {
        switch (mode) {
            case EXCLUSIVE:
                return EXCLUSIVE_LOCK;
            default:
                return SHARED_LOCK;
        }

    }
}
