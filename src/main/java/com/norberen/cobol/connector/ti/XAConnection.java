package com.norberen.cobol.connector.ti;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.spi.CobolManagedConnection;

import javax.resource.ResourceException;
import javax.transaction.xa.XAResource;

/**
 * The XAConnection interface is the implementation specific version of the
 * javax.sql.XAConnection interface and allows you to perform TP Monitor
 * specific functions such as 'xa_start', 'xa_prepare', 'xa_end',
 * 'xa_rollback', 'xa_commit', and 'xa_recover' via the 'xa_resource' method.
 * <p>
 *
 * If started from an XAResource implementation of a JTA transaction manager,
 * the XA methods will be disabled, and only the non-xa transaction manager
 * 'begin', 'commit' and 'rollback' methods will be used.
 * <p>
 *
 * If started from a javax.sql.DataSource object, the XA methods will be enabled
 * and a JTA transaction manager must be used to control the operations. In
 * other words, begins can only be issued from a transaction manager. The
 * transaction managers operations must be invoked during a JTA Transaction. In
 * other words, transaction managers must issue begins on an XAResource object
 * from within a connection object. Note: transaction objects are not used when
 * using a transaction manager.
 * <p>
 *
 *
 */
public interface XAConnection {

    /**
     * Method to call via the transction manager to actually close a connection
     * within the TP Monitor.
     *
     * @throws com.norberen.cobol.CobolException
     */
    void xa_close() throws CobolException;

    /**
     * Returns a XAResource object containing the id of this connection.
     *
     * @param managedConnection managed connection
     * @exception CobolException
     * @return XAResource
     */
    XAResource getXAResource(CobolManagedConnection managedConnection) 
    		throws CobolException;

    /**
     * Returns the bean session identifier associated with this connection.
     *
     * @exception CobolException
     * @return string
     */
    String getSessionID() throws CobolException;

    /**
     * Clears all warnings reported on this connection object. After this method
     * is called, the method getWarnings will return null until a new warning is
     * reported for this connection.
     *
     * @exception CobolException
     *
     */
    void clearWarnings() throws CobolException;

    /**
     * Returns the first warning reported by calls on this connection.
     *
     * @exception CobolException
     * @return Throwable
     */
    Throwable getWarnings() throws CobolException;

    /**
     * Returns a ConnectionMetaData object containing information about the
     * database to which this Connection object represents a connection.
     *
     * @exception CobolException
     * 
     * @return ConnectionMetaData
     */
    ConnectionMetaData getMetaData() throws CobolException;

    /**
     * Returns a flag indicating whether the next bean call is initial.
     *
     * @throws CobolException
     * @return Boolean indicates initial state
     */
    boolean getInitialValue() throws CobolException;

    /**
     * Method to set initial property on next cobcall
     *
     * @param isInitial flag indicating whether bean is initial or not on next
     * intitial connection
     * @throws CobolException
     */
    void setBeanIsInitial(boolean isInitial) throws CobolException;

	/**
	 * @throws ResourceException
	 */
	void reset () throws ResourceException;
	
}
