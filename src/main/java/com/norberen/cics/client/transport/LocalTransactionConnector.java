package com.norberen.cics.client.transport;

import com.norberen.cobol.CobolException;

/**
 * LocalTransactionConnector
 *
 * Implemented by connections that support local transactions. CobolConnection checks for this interface before
 * running begin, commit and rollback.
 *
 */
public interface LocalTransactionConnector {
    /**
     * Start Transaction
     *
     * @exception com.norberen.cobol.CobolException
     */
    public void begin() throws CobolException;

    /**
     * Commit Transaction
     *
     * @exception com.norberen.cobol.CobolException
     */
    public void commit() throws CobolException;

    /**
     * Rollback transaction
     *
     * @exception com.norberen.cobol.CobolException
     */
    public void rollback() throws CobolException;
}
