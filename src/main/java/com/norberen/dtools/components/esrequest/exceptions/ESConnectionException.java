/*
 * Checked exception that wraps an ESConnectionError, whose getErrorMessage supplies the message;
 * no cause or superclass message is set.
 */
package com.norberen.dtools.components.esrequest.exceptions;

import com.norberen.dtools.components.esrequest.ESConnectionError;

/**
 * Occurs on generic connection issues.
 *
 */
public class ESConnectionException extends Exception {
    private ESConnectionError _err;

    public ESConnectionException(ESConnectionError err) {
        _err = err;
    }

    public ESConnectionError getError() {
        return _err;
    }

    /**
     * Delegates to the wrapped error, so a null error throws NullPointerException here.
     */
    @Override
    public String getMessage() {
        return _err.getErrorMessage();
    }
}
