package com.norberen.cobol.connector.ti;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.spi.CobolManagedConnection;

import javax.transaction.xa.XAResource;

/**
 * XAConnection is used to describe the functionality provided
 * by javax.resource.cci.XAConnection.
 * @see javax.resource.cci.XAConnection
 */

public interface XAConnection
{
    /**
     * Closes the XA connection.
     */
    public void xa_close()
            throws CobolException;

    /**
     * Gives access to the XAResource.
     */
    public XAResource getXAResource(CobolManagedConnection mc)
            throws CobolException;

    /**
     * Gets the SessionID of this connection.
     */
    public String getSessionID()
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
}
