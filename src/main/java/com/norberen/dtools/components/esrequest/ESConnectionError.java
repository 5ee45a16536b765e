/*
 * Pairs each error phrase, such as USER NOT SPECIFIED, with a localized message, and offers a
 * lookup from phrase back to constant; several constants share one message key.
 */
package com.norberen.dtools.components.esrequest;

import com.norberen.dtools.nls.NLS;

import java.util.HashMap;
import java.util.Map;

public enum ESConnectionError {
    /**
     * Messages are fetched from NLS.get once, when the enum class initializes, not on each lookup.
     */
    USER_NOT_SPECIFIED("USER NOT SPECIFIED", NLS.get("FileSystem.ConnectionError.InvalidUserPasswordCombination")),
    INSUFFICIENT_ACCESS("INSUFFICIENT ACCESS", NLS.get("FileSystem.ConnectionError.InsufficientAccess")),
    USER_NOT_FOUND("USER NOT FOUND", NLS.get("FileSystem.ConnectionError.InvalidUserPasswordCombination")),
    INVALID_PASSWORD("INVALID PASSWORD", NLS.get("FileSystem.ConnectionError.InvalidUserPasswordCombination")),
    NO_PASSWORD("NO PASSWORD", NLS.get("FileSystem.ConnectionError.NoPassword")),
    SIGNON_ERROR("SIGNON ERROR", NLS.get("FileSystem.ConnectionError.SignonError")),
    INVALID_DSN("INVALID DSN", NLS.get("FileSystem.ConnectionError.InvalidDSN")),
    /**
     * The phrase is longer than the constant name, so lookups must pass the full text TIMEOUT
     * ERROR, RELEASING LOCK.
     */
    TIMEOUT_ERROR("TIMEOUT ERROR, RELEASING LOCK", NLS.get("FileSystem.ConnectionError.TimeoutError")),
    REQID_NOT_FOUND("REQID NOT FOUND", NLS.get("FileSystem.ConnectionError.TimeoutError")),
    REQID_NOT_SUPPLIED("REQID NOT SUPPLIED", NLS.get("FileSystem.ConnectionError.TimeoutError")),
    USER_NOT_AUTHORISED("USER NOT AUTHORISED", NLS.get("FileSystem.ConnectionError.InvalidUserPasswordCombination"));

    private String _name;
    private String _errorMessage;

    ESConnectionError(String name, String errorMessage) {
        _name = name;
        _errorMessage = errorMessage;
    }

    public String getName() {
        return _name;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    /**
     * Filled in the static block after all constants exist, because an enum constructor may not
     * access a non-constant static field.
     */
    private static final Map<String, ESConnectionError> _errorsByName;
    static {
        _errorsByName = new HashMap<>();
        for (ESConnectionError e : ESConnectionError.values()) {
            _errorsByName.put(e.getName(), e);
        }
    }

    /**
     * Exact, case-sensitive match on the phrase; an unknown phrase or null returns null instead of
     * throwing.
     */
    public static ESConnectionError getConnectionError(String name) {
        return _errorsByName.get(name);
    }
}
