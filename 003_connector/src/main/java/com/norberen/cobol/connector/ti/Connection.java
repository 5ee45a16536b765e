package com.norberen.cobol.connector.ti;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.spi.CobolManagedConnection;
import com.norberen.cobol.connector.spi.SpiLocalTransaction;

/**
 * Connection is used to describe the functionality provided
 * by javax.resource.cci.Connection.
 * @see javax.resource.cci.Connection
 */

public interface Connection
{

    /** Transaction level none. */
    static final int TRANSACTION_NONE = 0x0000;

    /**
     * Closes the connection.
     */
    public void close()
            throws CobolException;

    /**
     * Starts a transaction.
     *
     * @exception CobolException Exception thrown
     * @see #commit
     * @see #rollback
     */

    public void begin()
            throws CobolException;

    /**
     * Commit the transaction.
     *
     * @exception CobolException Exception thrown
     * @see #begin
     * @see #rollback
     */

    public void commit()
            throws CobolException;

    /**
     * Rolls back the transaction.
     *
     * @exception CobolException Exception thrown
     * @see #begin
     * @see #commit
     */

    public void rollback()
            throws CobolException;

    /**
     * Resets the local transaction.
     */
    public void resetLocalTransaction();

    /**
     * Gives access to the local transaction.
     */
    public SpiLocalTransaction getLocalTransaction(CobolManagedConnection mc)
            throws CobolException;

    /**
     * Clears the warnings.
     *
     * @exception CobolException Exception thrown
     */

    public void clearWarnings()
            throws CobolException;

    /**
     * Returns any warnings associated with the connection
     *
     * @return the warnings, or null if there are none.
     * @exception CobolException Exception thrown
     */

    public Throwable getWarnings()
            throws CobolException;

    /**
     * Returns the MetaData object for this connection.
     */
    public ConnectionMetaData getMetaData()
            throws CobolException;

    /**
     * Gets the SessionID of this connection.
     */
    public String getSessionID()
            throws CobolException;
}
