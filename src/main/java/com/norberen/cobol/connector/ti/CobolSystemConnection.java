package com.norberen.cobol.connector.ti;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.spi.CobolManagedConnection;
import com.norberen.cobol.connector.spi.SpiLocalTransaction;
import com.norberen.cobol.connector.transport.CobolConnection;
import com.norberen.cobol.lang.ParameterList;

import javax.resource.ResourceException;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

/**
 * This implementation of the CobolSystemConnection interface encapsulates the PureCobolBean object and
 * removes all dependencies of the caller from the Bean (other than the actual
 * client classes themselves.)
 */
public class CobolSystemConnection implements Connection, XAConnection {

    private static final long serialVersionUID = 1L;

    /**
     * Log object for producing work diagnostics
     */
    private transient RALogger log = LoggerFactory.getLogger(getClass(),true);
    /**
     * Local transaction associated with this connection.
     */
    private SpiLocalTransaction slt = null;
    /**
     * Cobol Bean object to actually execute on.
     */
    private PureCobolBean pcb = null;
    /**
     * the type of transaction in which this will operate
     */
    private int transactionalType;
    /**
     * No transaction type constant
     */
    public static final int NO_TRANSACTION = 1;
    /**
     * Local transaction type constant
     */
    public static final int LOCAL_TRANSACTION = 2;
    /**
     * XA Transaction type constant
     */
    public static final int XA_TRANSACTION = 3;
    /**
     * XAResource object to actually execute on.
     */
    private ProxyXAResource xar;
    /**
     * error message 
     */
    private static final String COBOL_BEAN_NOT_INITIALIZED = 
    		"Cobol Bean is not initialized";
    /**
     * Counts closes across all instances in the JVM; both close and xa_close add one.
     */
    private static long Disconnects = 0;

    public static synchronized long getDisconnects() {
        return Disconnects;
    }

    /**
     * Cobol Connection Constructor
     *
     */
    private CobolSystemConnection() {
    }

    /**
     * Constructor for the CobolSystemConnection. Establishes a non-managed
     * connection.
     *
     * @param url
     
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @throws CobolException
     * @throws Exception 
     */
    public CobolSystemConnection(String url,
            int readTimeout, 
            int timeout, 
            int socketCloseInactivity, 
            int transactionalType, 
            boolean trace, 
            boolean enhancedTrace)
            throws CobolException,Exception {

        // The non-managed constructor always creates its own bean. A null url leaves the bean's
        // remote URL as the bean sets it by default.
        this.pcb = new PureCobolBean();
        if (url != null) {		
            this.pcb.setRemoteBeanURL(url);	
        }

        // This must come after the bean is created, because setBeanIsInitial throws when pcb is
        // null. It marks the first call on a fresh connection as initial.
        this.setBeanIsInitial(true);

        this.pcb.setReadTimeout(readTimeout);
        // The timeout is taken in seconds and passed on in milliseconds, so 30 becomes 30000,
        // while readTimeout is passed unscaled. Above 2147483 seconds the int product wraps.
        this.pcb.setTimeout(timeout * 1000);
        this.pcb.setEnhancedTrace(enhancedTrace);
        this.pcb.setTrace(trace);
        this.pcb.setESSocketCloseDueToInactivity(socketCloseInactivity);
        this.transactionalType = transactionalType;
        // The log field is set when the object is created, so it is never null here in either
        // constructor.
        this.log.setTrace(trace);
    }

    /**
     * Constructor for the CobolSystemConnection with an exisitng physical
     * connection. Allows connection pooling.
     *
     * @param url
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param pcb
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @throws CobolException
     * @throws Exception 
     */
    public CobolSystemConnection(String url,
            int readTimeout, 
            int timeout, 
            int socketCloseInactivity, 
            PureCobolBean pcb, 
            int transactionalType, 
            boolean trace, 
            boolean enhancedTrace)
            throws CobolException, Exception {

        // The pooled bean may be null. Then every bean setting below is skipped, getters such as
        // getSessionID throw, and setters do nothing.
        this.pcb = pcb;
        this.transactionalType = transactionalType;

        if (this.pcb != null) {
                    				
            this.pcb.setReadTimeout(readTimeout);
            this.pcb.setTimeout(timeout * 1000);
            this.pcb.setEnhancedTrace(enhancedTrace);
            this.pcb.setTrace(trace);

            if (url != null) {
		// If the bean is already connected to the same URN as url, the live connection is kept and
		// the URL is not set again. Statements after this return do not run on this path.
		if (this.pcb.isConnected()) {
                    String serverUrn = this.pcb.getServerURN();

                    if (serverUrn.equals(url)) {
                        return; // don't do disconnect / connect
                    }
		}

                // This point is reached when the bean is not connected or is connected to a
                // different URN.
                this.pcb.setRemoteBeanURL(url);

            }
						
            this.pcb.setESSocketCloseDueToInactivity(socketCloseInactivity);
        }
        this.log.setTrace(trace);
    }

    /**
     *
     * Sets user bean properties on initial connection
     *
     * @param username
     * @param password
     * @param realm
     * @throws CobolException
     */
    public void setUserBeanProps(String username, 
    		String password, 
    		String realm) throws CobolException {

        // Each of username, password and realm is optional, and a null leaves that bean property
        // unset. The log checks are needed because close() and clean() set log to null. The
        // password value itself is never written to the log.
        if (username != null) {
            if (this.log != null) {
                this.log.debug("Setting username to " + username);
            }
            if (this.pcb != null) {
                this.pcb.setBeanProperty("username", username);
            }
        }

        if (password != null) {
            if (this.log != null) {
                this.log.debug("Setting password");
            }
            if (this.pcb != null) {
                this.pcb.setBeanProperty("password", password);
            }
        }

        if (realm != null) {
            if (this.log != null) {
                this.log.debug("Setting realm to " + realm);
            }
            if (this.pcb != null) {
                this.pcb.setBeanProperty("realm", realm);
            }
        }
    }

    /**
     * callse 'setBeanIsInitial' on the encapsulated PureCobolBean object
     *
     * @param isInitial flag indicating whether bean is initial or not on
     * intitial connection
     * @throws CobolException
     */
    @Override
    public synchronized void setBeanIsInitial(boolean isInitial) 
    		throws CobolException {

        if (this.pcb != null) {
            this.pcb.setBeanIsInitial(isInitial);
        } else {
            throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
        }
    }

    /**
     * @return whether last bean call was initial or not
     * @throws CobolException
     */
    @Override
    public synchronized boolean getInitialValue() throws CobolException {
    	
        if (this.pcb != null) {
            return this.pcb.getIsInitial();
        } else {
            throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
        }
    }

    /**
     *
     * Sets JAAS bean properties on initial connection
     *
     * @param subject
     * @throws CobolException
     */
    public void setSubjectBeanProps(Subject subject) throws CobolException {

        if (subject != null && this.pcb != null) {
            this.pcb.setBeanProperty("jaas.subject", subject);
        }
    }

    /**
     * calls disconnect on the encapsulated PureCobolBean object
     *
     * @throws CobolException
     */
    @Override
    public void close() throws CobolException {
        // The session identifier is read for the log message after Disconnect, while pcb is still
        // held.
        if (this.pcb != null) {
            this.pcb.Disconnect();
            synchronized (CobolSystemConnection.class) {
                Disconnects++;
            }
            if (this.log != null) {
                this.log.debug("Disconnecting physical connection "
                        + this.pcb.getSessionIdentifier());
            }
        }

        // After close, log stays null until activateLogger is called, which is why every log use
        // in this class checks for null.
        this.log = null;
    }

    /**
     * calls 'begin' on the wrapped object
     *
     * @throws CobolException
     */
    @Override
    public void begin() throws CobolException {

        // The transport connection is looked up from the bean property on every call, not cached.
        // Without a bean, begin, commit and rollback do nothing instead of throwing.
        if (this.pcb != null) {
            ((CobolConnection) this.pcb.getBeanProperty("CobolConnection")).begin();
        }
    }

    /**
     * calls 'commit' on the wrapped object
     *
     * @throws CobolException
     */
    @Override
    public void commit() throws CobolException {

        if (this.pcb != null) {
            ((CobolConnection) this.pcb.getBeanProperty("CobolConnection")).commit();
        }
    }

    /**
     * calls 'rollback' on the wrapped object
     *
     * @throws CobolException
     */
    @Override
    public void rollback() throws CobolException {

        if (this.pcb != null) {
            ((CobolConnection) this.pcb.getBeanProperty("CobolConnection")).rollback();
        }
    }

    /**
     * Does nothing.
     *
     * @throws CobolException
     */
    @Override
    public void clearWarnings() throws CobolException {
    }

    /**
     * Always returns null.
     *
     * @throws CobolException
     * @return Throwable
     */
    @Override
    public Throwable getWarnings() throws CobolException {
        return null;
    }

    /**
     * calls 'disconnect' on the wrapped object
     *
     * @throws CobolException
     */
    @Override
    public void xa_close() throws CobolException {

        // Unlike close(), this keeps the logger.
        if (this.pcb != null) {
            this.pcb.Disconnect();
            synchronized (CobolSystemConnection.class) {
                Disconnects++;
            }
        }
    }

    /**
     * Returns the XAResource of this connection, bound to the given managed
     * connection
     *
     * @param managedConnection managed connection
     * @throws CobolException
     * @return XAResource
     */
    @Override
    public synchronized XAResource getXAResource(CobolManagedConnection managedConnection) throws CobolException {
        //Currently we only have one xar.

        if (this.xar == null) {
            // Each connection has one XAResource. Later calls rebind that same object to the given
            // managed connection instead of creating another.
            this.xar = new ProxyXAResource(managedConnection);
            return this.xar;
        }

        this.xar.setManagedConnection(managedConnection);
        return this.xar;
    }

    /**
     * Returns the local transaction of this connection, bound to the given
     * managed connection
     *
     * @param managedConnection managed connection
     * @throws CobolException
     * @return SpiLocalTransaction
     */
    @Override
    public synchronized SpiLocalTransaction getLocalTransaction(CobolManagedConnection managedConnection)
            throws CobolException {		
        // The local transaction is created on first request and rebound on every call. After
        // clean() drops it, the next call creates a fresh one.
        if (this.slt == null) {
            this.slt = new SpiLocalTransaction();
        }
        this.slt.setManagedConnection(managedConnection);
        return this.slt;
    }

    /**
     * Returns an implementation specifc meta data object
     *
     * @throws CobolException
     * @return ConnectionMetaData
     */
    @Override
    public ConnectionMetaData getMetaData() throws CobolException {
        // A new metadata object is returned on every call.
        return new CobolMetaData();
    }

    /**
     * @return the session identifier of the bean
     * @throws CobolException
     */
    @Override
    public synchronized String getSessionID() throws CobolException {

        if (this.pcb != null) {
            return this.pcb.getSessionIdentifier();
        } else {
            throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
        }
    }

    /**
     * Activates the trace
     */
    public void activateLogger() {
        this.log = LoggerFactory.getLogger(getClass(),true);
    }

    /**
     * Marks the associated local transaction reset
     */
    @Override
    public synchronized void resetLocalTransaction() {
        // This does nothing until getLocalTransaction has been called, or after clean().
        if (this.slt != null) {
            this.slt.setReset();
        }
    }

    /**
     * Nulls the log and local transaction object to prepare for use in
     * pooling
     *
     *
     */
    public synchronized void clean() {
        
        // Only the logger and the local transaction are dropped. The bean and the XAResource stay
        // for reuse, and logging stays off until activateLogger.
        this.log = null;
        this.slt = null;

    }

    /**
     * Method to decide if the CobolSytemConnection object is still connected to
     * the TP Monitor
     *
     * @return whether connected or not
     * @throws CobolException
     */
    public boolean isConnected() throws CobolException {
        if (this.pcb != null) {
            return this.pcb.isConnected();
        } else {
            throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
        }
    }

    /**
     * @param url of remote bean
     * @throws CobolException
     */
    public void setRemoteBeanURL(String url) throws CobolException {
        // Setters and lifecycle calls in this class do nothing without a bean, while methods that
        // must return bean state, and dispose, throw instead.
        if (this.pcb != null) {
            this.pcb.setRemoteBeanURL(url);
        }	
    }

    /**
     * Sets the named property of to the value specified.
     *
     * @param name name of property
     * @param value value of property
     * @throws CobolException
     */
    public void setBeanProperty(String name, Object value)
            throws CobolException {
        if (this.pcb != null) {
            this.pcb.setBeanProperty(name, value);
        }
    }

    /**
     * Method that allows for the Activation and re-initialization of a bean
     * that has beeen passivated.
     *
     * @throws CobolException
     */
    public void Activate() throws CobolException {
        if (this.pcb != null) {
            this.pcb.Activate();
        }
    }

    /**
     * Method that allows you to do recycle the CobolSystemConnection by
     * instructing it to remove all of its internal properties
     *
     * @throws com.norberen.cobol.CobolException
     */
    public void Passivate() throws CobolException {
        if (this.pcb != null) {
            this.pcb.Passivate();
        }
    }

    /**
     * Method that allows you to dispose of the physical DTF bean on the
     * Enterprise Server. Here, a call will actually be made to the server, and
     * it is then up to the Enterprise Server to decide how to handle disposing
     * of the bean, depending on how the administrator has setup the Enterprise
     * Server options.
     * @throws com.norberen.cobol.CobolException
     */
    public void dispose() throws CobolException, Exception {
        if (this.pcb != null) {
            this.pcb.dispose();
        } else {
            throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
        }

    }

    /**
     * Allows you to execute a Cobol call on a remote program using the bean
     * associated with theis connection via the callname and parameter list of
     * arguments to be passed.
     *
     * @param callname program name to be executed.
     * @param pamList request parameters
     * @param response response parameters
     *
     * @return application response
     * @throws CobolException
     * @throws Exception
     */
    public int cobcall(String callname, ParameterList pamList, ParameterList response)
            throws CobolException, Exception {

        if (this.pcb != null) {
            // resetDupStream runs only when cobcall returns normally. An exception from cobcall
            // skips it and propagates.
            int ret = this.pcb.cobcall(callname, pamList, response);
            //required to reset the callname in the duplex stream.
            this.pcb.resetDupStream();
            return ret;
        } else {
            throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
        }
    }

    /**
     * Method to return the status of the is initial flag associated with the
     * next cobcall.
     * @throws com.norberen.cobol.CobolException
     * @return Boolean indicating initial state
     */
    public boolean getIsInitial() throws CobolException {
        if (this.pcb != null) {
            return this.pcb.getIsInitial();
        } else {
            throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
        }
    }

    /**
     * Method to return the status of whether the last bean call was initial or
     * not.
     * @throws com.norberen.cobol.CobolException
     * @return Boolean indicating initial state
     */
    public boolean initialIsNull() throws CobolException {
        if (this.pcb != null) {
            return this.pcb.initialIsNull();
        } else {
            throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
        }
    }

    /**
     * Method to return a Bean Property associated with this connection
     *
     *
     * @param name
     * @return the bean property
     */
    public Object getBeanProperty(String name) {

        // Unlike the other getters, this returns null instead of throwing when there is no bean.
        if (this.pcb != null) {
            return this.pcb.getBeanProperty(name);
        }

        return null;
    }

    /**
     * @return the transaction mode in which this connection is executing
     */
    public int getTransactionalType() {
        return this.transactionalType;
    }

	/**
	 * This does nothing, so a caller cannot rely on it to clear transaction or bean state.
	 */
	@Override
	public void reset() throws ResourceException {
	}

        /**
         * Method to disconnect from the remote bean
         * @throws com.norberen.cobol.CobolException
         */
        public void Disconnect() throws CobolException {

            if (this.pcb != null) {
                this.pcb.Disconnect();
            }
        }
}
