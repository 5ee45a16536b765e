package com.norberen.es.cache;

import com.norberen.es.internal.coherence.data.ProcessorStatus;

/**
 * Base of all cache exceptions - though {@link Exception}, you should not
 * automatically conclude that these are exceptional conditions. The status
 * of the failed operation is carried with the exception.
 */
public class CacheStatusException extends Exception {
    private static final long serialVersionUID = -3183739036421168928L;
    /**
     * Must be non-null, because getStatus dereferences it without a check.
     */
    private ProcessorStatus _status;

    /**
     * @param exception
     * @param status
     */
    public CacheStatusException(final Exception exception, final ProcessorStatus status) {
        super(exception);
        _status = status;
    }

    /**
     * Get Cache Status
     * 
     * @return status
     */
    public int getStatus() {
        // Returns the raw numeric code rather than the enum, so callers compare against raw
        // values.
        return _status.getRawValue();
    }
}
