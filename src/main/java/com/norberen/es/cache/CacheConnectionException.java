package com.norberen.es.cache;

import com.norberen.es.internal.coherence.data.ProcessorStatus;

/**
 * Exceptions that occur prior to or during a connection are {@link
 * CacheConnectionException}s, these are unconditionally fatal errors and error
 * recovery is unlikely.
 *
 */
public class CacheConnectionException extends CacheStatusException {
    private static final long serialVersionUID = -3775167401071661479L;

    /**
     * @param exception
     */
    public CacheConnectionException(final Exception exception) {
        // With no status supplied, the cause is reported as EC_NO_CONTEXT_ERROR, so getStatus
        // always has a code to return.
        this(exception, ProcessorStatus.EC_NO_CONTEXT_ERROR);
    }

    /**
     * @param exception
     * @param status
     */
    public CacheConnectionException(final Exception exception, final ProcessorStatus status) {
        super(exception, status);
    }

}
