package com.norberen.cobol.connector.ti;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.spi.CobolManagedConnection;
import com.norberen.cobol.connector.spi.SpiLocalTransaction;

import javax.resource.ResourceException;

/**
 * The Connection interface is the implementation specific version of the
 * javax.sql.Connection interface and allows you to perform TP Monitor specific
 * functions such as 'begin', 'commit', and 'rollback'.
 * <p>
 *
 * Performing a 'begin' before making bean calls will signify that a transaction
 * is taking place. A succesful transaction can be committed by calling
 * 'commit', or can be rolled back using 'rollback'.
 * <p>
 *
 * Note: The above methods can be used on a XA connection where JTA is not the
 * transaction manager.
 * <p>
 *
 */
public interface Connection {

    /**
     * Constant for no transaction lock
     */
    int TRANSACTION_NONE = 0;

    /**
     * Method to call to actually close a connection within the TP Monitor.
     *
     * For XA connections, the physical database connection is not closed, but
     * is returned to the pool of unused connections, so it doesn't have to be
     * reestablished for subsequent requests for a connection.
     *
     * For non-xa we actually close the physical connection.
     *
     * @throws CobolException
     */
    void close() throws CobolException;

    /**
     * Begins a transaction within the TP Monitor.
     *
     * @throws CobolException
     */
    void begin() throws CobolException;
    
    /**
     * Commits a transaction within the TP Monitor.
     *
     * @throws CobolException
     */
    void commit() throws CobolException;

    /**
     * Rolls back a transaction within the TP Monitor.
     *
     * @throws CobolException
     */
    void rollback() throws CobolException;

    /**
     * This will reset the local transaction situation.
     *
     */
	void resetLocalTransaction();

    /**
     * Method to return a local transaction associated with this connection
     * instance.
     *
     * @param managed managed connection
     *
     * @return an instance of a SpiLocalTransaction
     * @throws CobolException
     */
    SpiLocalTransaction getLocalTransaction(CobolManagedConnection managed) throws CobolException;

    /**
     * Clears all warnings reported on this connection object. After this method
     * is called, the method getWarnings will return null until a new warning is
     * reported for this connection.
     *
     * @throws com.norberen.cobol.CobolException
     */
    void clearWarnings() throws CobolException;

    /**
     * Returns the first warning reported by calls on this connection.
     *
     * @throws com.norberen.cobol.CobolException
     * @return Warning object
     */
    Throwable getWarnings() throws CobolException;

    /**
     * Returns a ConnectionMetaData object containing information about the
     * database to which this Connection object represents a connection.
     *
     * @throws com.norberen.cobol.CobolException
     * @return ConnectionMetaData
     */
    ConnectionMetaData getMetaData() throws CobolException;

    /**
     * Returns the bean session identifier associated with this connection.
     *
     * @throws com.norberen.cobol.CobolException
     * @return String
     */
    String getSessionID() throws CobolException;

    /**
     * Returns a flag to determine how the next bean call should be executed,
     * either initial or reentrant.
     *
     * @throws com.norberen.cobol.CobolException
     * @return Boolean indicating initial state
     */
    boolean getInitialValue() throws CobolException;

    /**
     * Method to set initial property on next cobcall
     *
     * @param isInitial flag indicating whether bean is initial or not on next
     * intitial connection
     * @throws com.norberen.cobol.CobolException
     */
    void setBeanIsInitial(boolean isInitial) throws CobolException;

	/**
	 * @throws ResourceException
	 */
	void reset () throws ResourceException;


}
