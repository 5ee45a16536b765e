/*
 * Lists the command types, with toString returning the verb text, such as "OPEN", instead of the
 * constant name.
 */
package com.norberen.dtools.components.esrequest.enums;

/**
 * ES Command Types
 *
 */
public enum ESOperation {
    OPEN_FILE("OPEN"),
    CLOSE_FILE("CLOSE"),
    DELETE_RECORD("DELETE"),
    INSERT_RECORD("INSERT"),
    EDIT_RECORD("EDIT"),
    CHECK("CHECK");

    private String _name;

    ESOperation(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
