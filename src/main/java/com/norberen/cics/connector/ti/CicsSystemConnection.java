/*
 * Wraps one PureCobolBean and exposes it as both a Connection and an XAConnection, passing most
 * calls straight to the bean. One constructor creates a new bean and sets its URL, initial flag
 * and timeouts. The other adopts an existing bean and skips resetting the URL when the bean is
 * already connected to the same URN. Begin, commit and rollback go through the CobolConnection
 * held as a bean property. One XA resource and one local transaction are cached per connection and
 * rebound to whichever managed connection asks for them. Many methods skip the call when there is
 * no bean, while getters such as isConnected and getSessionID throw a CobolException.
 */
package com.norberen.cics.connector.ti;

import com.norberen.cics.client.generic.PureCobolBean;
import com.norberen.cics.connector.logging.LoggerFactory;
import com.norberen.cics.connector.logging.RALogger;
import com.norberen.cics.connector.spi.MFECIManagedConnection;
import com.norberen.cics.connector.spi.SpiLocalTransaction;
import com.norberen.cics.client.transport.CobolConnection;
import com.norberen.cobol.CobolException;
import com.norberen.cobol.lang.ParameterList;

import javax.resource.ResourceException;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

/*
** Class that is responsible for the processing that takes place upon a call to getConnection on the CicsSystemDriver.
*/
public class CicsSystemConnection implements Connection, XAConnection {
	
	private static final long serialVersionUID = 1L;	
	/**
	 * close() and clean() set the logger to null and activateLogger() creates it again, which is
	 * why each debug call first checks it for null.
	 */
	private transient RALogger log = LoggerFactory.getLogger (getClass(), true);

	private SpiLocalTransaction slt= null;
	
	private PureCobolBean pcb=null;
	private int transactionalType;
	/**
	 * These are the values a caller may pass as transactionType; the constructors store the
	 * argument as given without checking it against them.
	 */
	public static final int NO_TRANSACTION = 1;
	public static final int LOCAL_TRANSACTION = 2;
	public static final int XA_TRANSACTION = 3;	

        /**
         * Created on the first getXAResource call and reused afterwards.
         */
        private ProxyXAResource xar;

	private static final String COBOL_BEAN_NOT_INITIALIZED = "Cobol Bean is not initialized";
	
	private CicsSystemConnection() {}
	/**
	 * The URL is set only when non-null; otherwise the new bean keeps its own default. The null
	 * check inside setBeanIsInitial passes here because the bean was just created.
	 */
	public CicsSystemConnection(String cbUrl, int readTimeout, int timeout, int essocketCloseDueToInactivity, int transactionType, boolean trace) throws CobolException, Exception 
	{
		pcb = new PureCobolBean();
		if (cbUrl != null) {
			pcb.setRemoteBeanURL(cbUrl);
		}

		setBeanIsInitial (true);
		pcb.setReadTimeout(readTimeout);
		pcb.setTimeout(timeout);
		pcb.setESSocketCloseDueToInactivity(essocketCloseDueToInactivity);
		transactionalType = transactionType;
		log.setTrace(trace);
	}

	public CicsSystemConnection(String cbUrl, int readTimeout, int timeout, int essocketCloseDueToInactivity, PureCobolBean cbOld, int transactionType, boolean trace) throws CobolException, Exception 
	{
		// If cbOld is null, pcb stays null, so later calls either do nothing or throw
		// COBOL_BEAN_NOT_INITIALIZED.
		pcb = cbOld;
		transactionalType = transactionType;

		if (pcb != null) {
			pcb.setReadTimeout(readTimeout);
			pcb.setTimeout(timeout);
			// The timeouts are still applied, but when the bean is already connected to the same
			// URN the constructor returns here. It then skips the inactivity setting and the trace
			// flag, and keeps the existing connection.
			if (cbUrl != null && pcb.isConnected() && pcb.getServerURN().equals(cbUrl)) {
				return;
			}
			if (cbUrl != null) {
				pcb.setRemoteBeanURL(cbUrl);
			}
			pcb.setESSocketCloseDueToInactivity(essocketCloseDueToInactivity);
		}
		log.setTrace(trace);
	}

	/**
	 * Each non-null value is stored as a separate bean property, so a null argument leaves any
	 * earlier value in place. The password itself is never written to the log.
	 */
	public void setUserBeanProps ( String username, String password, String realm ) throws CobolException {
		if ( username != null ) {
			if (log != null) log.debug("Setting username to " + username);
		    if (pcb != null) pcb.setBeanProperty ( "username", username ) ;
		}
		if ( password != null ) {
			if (log != null) log.debug("Setting password");
		    if (pcb != null) pcb.setBeanProperty ( "password", password ) ;
		}
		if ( realm != null ) {
			if (log != null) log.debug("Setting realm to " + realm);
		    if (pcb != null) pcb.setBeanProperty ( "realm", realm ) ;
		}
	}

	/**
	 * Unlike most setters here, this one has no bean null check, and it stores the value even when
	 * it is null.
	 */
	public void setTrustStoreName(String trustStore) throws CobolException {
        this.pcb.setBeanProperty("trustStoreName", trustStore);
    }

	public void setTrustStorePassword(String trustStorePassword) throws CobolException {
        if (trustStorePassword != null) this.pcb.setBeanProperty("trustStorePassword", trustStorePassword);
    }

	public synchronized void setBeanIsInitial ( boolean flag ) throws CobolException {
		if (pcb != null) {
			pcb.setBeanIsInitial ( flag ) ;
		} else {
			throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
		}
	}
	public synchronized boolean getInitialValue() throws CobolException {
		if (pcb != null) {
			return pcb.getIsInitial();
		} else {
			throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
		}
	}
	public void setSubjectBeanProps ( Subject subject ) throws CobolException {
		if ( subject != null ) {
			if (pcb != null )  pcb.setBeanProperty ( "jaas.subject", subject ) ;
		}
	}
	
	/**
	 *
	 * Disconnects the PureCobolBean instance and releases the logger
	 */
	
	public void close() throws CobolException {
		if (pcb != null) {
			pcb.Disconnect();
			// The session identifier is read after Disconnect, so it reports whatever the bean
			// still holds at that point.
			if (log != null) log.debug("Disconnecting physical connection " + pcb.getSessionIdentifier());
		}
		// From here on the debug calls are skipped until activateLogger() is called.
		log = null;
	}

	public void begin() throws CobolException {
		if (pcb != null) {
			// The CobolConnection is fetched from the bean's properties on each call rather than
			// cached, so it follows any change to that property.
			CobolConnection cc = (CobolConnection) pcb.getBeanProperty("CobolConnection");
			cc.begin();
		}
	}

	public void commit() throws CobolException {
		if (pcb != null) {
			CobolConnection cc = (CobolConnection) pcb.getBeanProperty("CobolConnection");
			cc.commit();
		}
	}

	public void rollback() throws CobolException {
		if (pcb != null) {
			CobolConnection cc = (CobolConnection) pcb.getBeanProperty("CobolConnection");
			cc.rollback();
		}
	}
	public void clearWarnings() throws CobolException {}
	
	public Throwable getWarnings() throws CobolException {	return null;	}
	
	/**
	 * Disconnects the PureCobolBean instance
	 */
	public void xa_close() throws CobolException {
		// Unlike close, this keeps the logger and logs nothing.
		if (pcb != null) {
			pcb.Disconnect();
		}
	}

	/**
	 * An XAResource instance is provided
	 * Note: a single instance is kept and rebound to the given managed connection
	 */
        public synchronized XAResource getXAResource(MFECIManagedConnection mc) throws CobolException {
		// Synchronized so that concurrent first calls create only one proxy. Every caller then
		// shares it, bound to the most recent managed connection.
		if (xar == null) {
			xar = new ProxyXAResource(mc);
			return xar;
		} else {
                        xar.setManagedConnection(mc);
			return xar;
		}
	}

	/**
	 * An SPI LocalTransaction instance is provided
	 * Note: a single instance is kept and rebound to the given managed connection
	 */
        public synchronized SpiLocalTransaction getLocalTransaction(MFECIManagedConnection mc) throws CobolException {
		if (slt == null) {	
			slt = new SpiLocalTransaction();
		}
                slt.setManagedConnection(mc);
		return slt;
	}

	/**
	 * Returns the Metadata for PureCobolBean Connection
	 */
	public ConnectionMetaData getMetaData() throws CobolException {
		// A new metadata object is built on each call; it holds no link to this connection.
		return new CicsMetaData();
	}


	/**
	 * A Session Identifier is returned upon a call to this method
	 */
	public synchronized String getSessionID() throws CobolException {
		if (pcb != null) {
			return pcb.getSessionIdentifier();
		} else {
			throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
		}
	}

	public void activateLogger () {	log = LoggerFactory.getLogger (getClass(), true); }

	/**
	 * Brings the SpiLocalTransaction instance to its initial state
	 */
	public synchronized void resetLocalTransaction () {	if (slt != null) {	slt.setReset();} }

	/**
	 * The next getLocalTransaction call creates a fresh local transaction. The cached XA resource
	 * and the bean are left as they are.
	 */
	public synchronized void clean() {		
		log = null;
		slt = null;
	}
	public boolean isConnected() throws CobolException {
		if (pcb != null) return pcb.isConnected();
		throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
	}
	
	public void setRemoteBeanURL (String urn) throws CobolException
	{
		if (pcb != null) pcb.setRemoteBeanURL(urn);
	}
	
	public void setBeanProperty (String key, Object prop ) throws CobolException
	{
		if (pcb != null) pcb.setBeanProperty(key, prop);
	}

	public void Activate ( ) throws CobolException
	{
		if (pcb != null) pcb.Activate();
	}
	
	public void Passivate ( ) throws CobolException
	{
		if (pcb != null) pcb.Passivate();
	}
	
	public void dispose ( ) throws CobolException, Exception
	{
		if (pcb != null) pcb.dispose();
		else throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
	}
	
	public int cobcall (String programName, ParameterList paramList, ParameterList paramList2) throws CobolException, Exception	{
		if (pcb != null) 
		{ 
			// resetDupStream runs only after cobcall returns normally; if cobcall throws, the
			// reset is skipped.
			int retValue = pcb.cobcall (programName, paramList, paramList2);
			pcb.resetDupStream(); 
			return retValue;
		}
		else throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
	}
	
	public boolean getIsInitial() throws CobolException
	{
		if (pcb != null) 
			return pcb.getIsInitial();
		else throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
	}

	public boolean initialIsNull() throws CobolException
	{
		if (pcb != null)
			return pcb.initialIsNull();
		else throw new CobolException(COBOL_BEAN_NOT_INITIALIZED);
	}

	/**
	 * Returns null when there is no bean instead of throwing, so null can mean either no bean or
	 * no such property.
	 */
	public Object getBeanProperty(String key)
	{
		if (pcb != null)
			return pcb.getBeanProperty(key);
		else return null;
	}

	public int getTransactionalType() { return transactionalType; }

	/**
	 * Does nothing; it only satisfies the Connection interface.
	 */
	public synchronized void reset() throws ResourceException {}

	public void Disconnect() throws CobolException
	{
		if (pcb != null) pcb.Disconnect();
	}
}
