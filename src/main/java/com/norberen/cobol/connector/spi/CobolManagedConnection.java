package com.norberen.cobol.connector.spi;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.AdapterResources;
import com.norberen.cobol.connector.cci.CobolConnection;
import com.norberen.cobol.connector.cci.MFCobolConnection;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.ti.CobolSystemConnection;
import com.norberen.cobol.connector.ti.Connection;
import com.norberen.cobol.connector.ti.ProxyXAResource;
import com.norberen.cobol.connector.ti.XAConnection;

import java.io.PrintWriter;
import java.io.Serializable;
import java.security.Principal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

/**
 * This class implements the ManagedConnection interface.
 * 
 */
public class CobolManagedConnection implements ManagedConnection,
		Serializable 
{

    private  final long serialVersionUID = 1L; 
	private transient RALogger log =  LoggerFactory.getLogger(this.getClass(),true);
    private static String EMPTY_STRING = "";
    private XAConnection xacon;
	private Connection con;
    private CobolConnectionEventListener cobolConnListener;
	private String user;
	private Subject subject;
	private ManagedConnectionFactory mcf;
	private boolean supportsXA, supportsLocalTx,  destroyed;
	private Set connectionSet;

    private boolean disposed = false , xa_disposed = false;
    private boolean force_cleanup = false, stateful = false;
    private final boolean debug = false;
    private String sessionId;

    // Counts across all instances (read by ESRA): connection handles (GUIDs) handed out and
    // closed, physical connections created and destroyed, and connections disposed.
    private static long GUIDSCreated = 0;
    private static long GUIDSDestroyed = 0;
    private static long PhyConnCreated = 0;
    private static long PhyConnDestroyed = 0;
    private static long DisposedCount = 0;

    public static synchronized void addGUID(String GUID) {
        GUIDSCreated++;
    }

    public static synchronized void deleteGUID(String GUID) {
        GUIDSDestroyed++;
    }

    public static synchronized long getGUIDSCreated() {
        return GUIDSCreated;
    }

    public static synchronized long getGUIDSDestroyed() {
        return GUIDSDestroyed;
    }

    public static synchronized long getGUIDSInUse() {
        return GUIDSCreated - GUIDSDestroyed;
    }

    public static synchronized void addPhy() {
        PhyConnCreated++;
    }

    public static synchronized void deletePhy() {
        PhyConnDestroyed++;
    }

    public static synchronized long getPhyCreated() {
        return PhyConnCreated;
    }

    public static synchronized long getPhyDestroyed() {
        return PhyConnDestroyed;
    }

    public static synchronized long getPhyInUse() {
        return PhyConnCreated - PhyConnDestroyed;
    }

    public static synchronized void DisposedCount() {
        DisposedCount++;
    }

    public static synchronized long getDispose() {
        return DisposedCount;
    }

	/**
	 * This constructor is used to create a CobolManagedConnection.
	 * 
	 * @param mcf ManagedConnectionFactory for this connection. 
	 * @param user User name
	 * @param xacon XAConnection
	 * @param con Connection
	 * @param supportsXA Flag which indicates if XA is supported in this
	 *        connection.
	 * @param supportsLocalTx Flag which indicates if LocalTx is supported
	 *        in this Connection 	 
	 * @throws CobolException
     *
	 */
	CobolManagedConnection(ManagedConnectionFactory mcf, String user,
			XAConnection xacon, Connection con, boolean supportsXA, boolean supportsLocalTx)
			throws CobolException 
	{
		// The factory must be set before getTrace() below, because the trace flag is read from it.
		this.mcf = mcf;
		this.user = user;
        log.setTrace(getTrace());
        synchronized(this) {
        this.xacon = xacon;
		this.con = con;
        }
        // When both connections are present the XA session id is assigned last and wins;
        // getSessionId uses the same order.
        if (con != null)
            sessionId = con.getSessionID();
        if (xacon != null)
            sessionId = xacon.getSessionID();
        this.supportsXA = supportsXA;
		this.supportsLocalTx = supportsLocalTx;
		connectionSet = new HashSet();
        cobolConnListener = new CobolConnectionEventListener(this);
        addPhy();
        if (con != null && log != null)
            log.debug("Connection GUID is " + con.getSessionID());
        if (xacon != null &&  log != null)
            log.debug("XA Connection GUID is " + xacon.getSessionID());
	}

	/**
	 * The constructor is used to create a CobolManagedConnection.
	 * 
	 * @param mcf ManagedConnectionFactory for this connection.
	 * @param subject Subject
	 * @param xacon XAConnection
	 * @param con Connection
	 * @param supportsXA Flag which indicates if XA is supported in this
	 *        connection.
	 * @param supportsLocalTx Flag which indicates if LocalTx is supported
	 *        in this Connection 	 
	 * @exception com.norberen.cobol.CobolException
     *
	 */
	CobolManagedConnection(ManagedConnectionFactory mcf, Subject subject,
			XAConnection xacon, Connection con, boolean supportsXA, boolean supportsLocalTx)
			throws com.norberen.cobol.CobolException 
	{
		this.mcf = mcf;
		this.subject = subject;
        log.setTrace(getTrace());
        synchronized(this) {
        this.xacon = xacon;
		this.con = con;
        }
        if (con != null)
            sessionId = con.getSessionID();
        if (xacon != null)
            sessionId = xacon.getSessionID();
		this.supportsXA = supportsXA;
		this.supportsLocalTx = supportsLocalTx;
		connectionSet = new HashSet();
        cobolConnListener = new CobolConnectionEventListener(this);
        addPhy();
        if (con != null && log != null)
            log.debug("Connection GUID is " + con.getSessionID());
        if (xacon != null &&  log != null)
            log.debug("XA Connection GUID is " + xacon.getSessionID());
	}

	/**
     * This method is called by the application server before returning a
     * connection to the pool. This provides an opportunity to reinitialize flag
     * and State associated with current connection so that the Connection can be
     * reused.
	 * 
	 * @throws ResourceException
	 */
	public synchronized void resetMC() throws javax.resource.ResourceException {
		
		disposed = false;
		xa_disposed = false;
        force_cleanup = false;
		destroyed = false;

		if (con != null)
			con.reset();
		if (xacon != null)
			xacon.reset();
		clearConnectionSet();
	}
	
	/**
	 * Closes and removes all connection handles of this ManagedConnection.
	 * 
	 * @throws javax.resource.ResourceException
     *      
     */
    private synchronized void clearConnectionSet() throws ResourceException {
		// After destroy the set is null, so this becomes a no-op rather than failing.
		if (connectionSet == null)
			return;

		// Every open handle is closed before the set is emptied, so no handle survives a reset or
		// a new getConnection.
		Iterator iterator = connectionSet.iterator();
		while (iterator.hasNext()) {
			CobolConnection c = (CobolConnection) iterator.next();
			if ( c != null)
				c.close();
   			c = null;
		}
		connectionSet.clear();
	}

    /**
     * Replaces only the XA connection; the cached sessionId is refreshed on the next getSessionId
     * call, not here.
     */
    public synchronized void setXAConnection(XAConnection xacon) {
        this.xacon = xacon;
    }

    /**
     * Assumes the XAResource handed out by the XA connection is a ProxyXAResource; any other type
     * fails the cast. No-op when there is no XA connection.
     */
    public synchronized void resetXAFlow() throws CobolException 
    {
        if (xacon != null)
            ((ProxyXAResource)xacon.getXAResource(this)).resetXAFlow();
    }

    public synchronized void setStateful(boolean stateful) {
        this.stateful = stateful;
    }

    /**
	 * Set the caller principal 
	 * 
	 * @param principal the transaction execution principal
	 */
	public void setCallerPrincipal(Principal principal) {
	}

	/**
	 * Activates the underlying Cobol connections and restores the logger.
	 *
	 */
	
	public void activate() throws javax.resource.ResourceException {
		// Each physical connection is activated before its own logger is restored.
		try {

			if (con != null)
			{
				if (log != null)
					log.debug("Activating Cobol Connection" + con.getSessionID());
				((CobolSystemConnection) con).Activate();
                ((CobolSystemConnection) con).activateLogger();
			}
			if (xacon != null)
			{
				if (log != null)
					log.debug("Activating Cobol Connection" + xacon.getSessionID());
				((CobolSystemConnection) xacon).Activate();
                ((CobolSystemConnection) xacon).activateLogger();
			}
			// The logger is rebuilt here because passivate sets it to null and, being transient,
			// it is also null after deserialization.
			log =  LoggerFactory.getLogger(this.getClass(),true);
			log.setTrace(getTrace());
            if(null != cobolConnListener)
                cobolConnListener.activate();
		} 
		catch (CobolException e) 
		{
			ResourceException resex = new ResourceException("Exception: " + e.getMessage());
			resex.setLinkedException(e);
			if (log != null)
				log.error(resex);
			throw resex;
		}

	}

    /**
     * Passivates the underlying Cobol connections and releases the logger.
     * 
     * @throws javax.resource.ResourceException
     *      
     */
    public void passivate() throws javax.resource.ResourceException {
		// Passivation runs on the plain connection first, then the XA connection.
		try {

			if (con != null) {
				if (log != null)
					log.debug("Passivating Cobol Connection" + con.getSessionID());
				((CobolSystemConnection) con).Passivate();
			}
			if (xacon != null) {
				if (log != null)
					log.debug("Passivating Cobol Connection" + xacon.getSessionID());
				((CobolSystemConnection) xacon).Passivate();
			}
			// The logger is dropped last, so a failure above can still be logged; until activate
			// runs again every guarded log call is skipped.
			log = null;
		} catch (CobolException e) {
			ResourceException resex = new ResourceException("Exception: " + e.getMessage());
			resex.setLinkedException(e);
			if (log != null)
				log.error(resex);
			throw resex;
		}
	}

    /**
	 * 
	 * @param con
     *      
     */
    public synchronized void setConnection(Connection con) {
        this.con = con;
    }

    /**
	 * 
	 * @param supportsXA
     *      
	 */
	public synchronized void setSupportsXA(boolean supportsXA) {
		this.supportsXA = supportsXA;
	}

    /**
	 * 
	 * @param supportsLocalTx
     *      
	 */
	public synchronized void setSupportsLocalTx(boolean supportsLocalTx) {
		this.supportsLocalTx = supportsLocalTx;
	}

    /**
	 * 
	 * @param user
     *      
	 */
	public synchronized void setUser(String user) {
		this.user = user;
	}

    /**
	 * 
	 * @param subject
     *      
	 */
	public synchronized void setSubject(Subject subject) {
		this.subject = subject;
	}

    /**
	 * 
	 * @param mcf
     *      
	 */
	public synchronized void setManagedConnectionFactory(ManagedConnectionFactory mcf) {
		this.mcf = mcf;
	}

    /**
	 * 
	 * @return The XAConnection currently associated with this 
     *      ManagedConnection
	 */
	public XAConnection getXAConnection() {
		return xacon;
	}

    /**
     * 
     * @return The Connection currently associated with this 
     * ManagedConnection
     */
    public Connection getConnection() {
        return con;
    }

    /**
	 * 
	 * @return Flag indicating whether this ManagedConnection supports XA 
	 *         transactions
	 */
	public boolean getSupportsXA() {
		return supportsXA;
	}

    /**
	 * 
	 * @return Flag indicating whether this ManagedConnection supports
	 *         local transactions
	 */
	public boolean getSupportsLocalTx() {
		return supportsLocalTx;
	}

    /**
	 * 
	 * @return The username to be used to establish this Managed
	 *         Connection
	 */
	public String getUser() {
		return user;
	}

    /**
	 * 
	 * @return The subject currently associated with this Managed
	 *         Connection
	 */
	public Subject getSubject() {
		return subject;
	}

    /**
	 * 
	 * @return The ManagedConnectionFactory that created and therefore
	 *         is associated with this ManagedConnection
	 */
	public ManagedConnectionFactory getManagedConnectionFactory() {
		return mcf;
	}

    /**
	 * 
	 * @param subject
     * @param info
     * @return The connection created by the ManagedConnection
     * @throws javax.resource.ResourceException
     * 
	 */
	public Object getConnection(Subject subject,
			ConnectionRequestInfo info) throws ResourceException 
	{
		if (log != null)
			log.debug("CobolManagedConnection::getConnection called");
		if (info != null) 
        {

			CobolConnectionRequestInfo cobolinfo = (CobolConnectionRequestInfo)info;
            // Credentials are checked only for usage value 1. With no credential the request
            // passes only if this connection has no user; a different user name is rejected
            // because reauthentication is not supported.
            if((cobolinfo.getUsage()) == 1)
            {
                PasswordCredential pc = Util.getPasswordCredential(mcf, subject, cobolinfo);
				if (pc == null)
                {
					if ((this.user != null)) 
                    {
						javax.resource.spi.SecurityException ex = new javax.resource.spi.SecurityException(
								AdapterResources.getString("cobolManagedConnection.principalDoesNotMatch") +
								AdapterResources.getString("cobolManagedConnection.reauthenticationNotSupported"));
                        if (log != null)
                           log.error(ex);
                        throw ex;

					}
                } 
                else if (! pc.getUserName().equals(user)) 
                {
                    javax.resource.spi.SecurityException ex = new javax.resource.spi.SecurityException(
							AdapterResources.getString("cobolManagedConnection.principalDoesNotMatch") +
							AdapterResources.getString("cobolManagedConnection.reauthenticationNotSupported"));
                    if (log != null)
					   log.error(ex);
					throw ex;
                }
            }

		}

		// Checked after the credential test, so a security failure is reported even on a destroyed
		// connection.
		checkIfDestroyed();		
		javax.resource.cci.Connection cobolcon = new aCobolCon(this);

		if (log != null)
			log.debug("Create a connection handle");

		// Existing handles are closed before the new one is added, so at most one handle is live
		// per managed connection.
		clearConnectionSet();
		if (log != null)
			log.debug("clear the connection handle set associated with Managed Connection" + this);

		addCobolConnection((CobolConnection)cobolcon);
		addGUID(sessionId);
		if (log != null)
			log.debug("Add connection handle to the connection set" + cobolcon);

		return cobolcon;
	}

    /**
     * 
     * @throws javax.resource.ResourceException
     * 
	 */
	public synchronized void destroy() throws javax.resource.ResourceException 
    {
        if (log!=null)
             log.debug("Destroying connection" + getSessionId());
        
		try 
		{ 
			
			// Repeated calls return here, making destroy idempotent.
			if (destroyed) return;
			// xaTx is 1 only when the XA connection reports transactional type 3; that case and
			// the stateful case keep the physical connections.
			int xaTx = 0;
			if (xacon != null && ((CobolSystemConnection) xacon).
					getTransactionalType() == 3)
			   xaTx = 1;
            // Only a stateless, non-XA connection forces cleanup to close handles and dispose even
            // when the connection is not marked initial.
            if (stateful == false && xaTx == 0)
                force_cleanup = true;
			if (log != null)
				log.debug("Calling cleanup from destroy");
			// cleanup runs before destroyed is set, because cleanup calls checkIfDestroyed and
			// would throw afterwards.
			cleanup();
            // Reset straight away so a later cleanup on a reused connection is not forced.
            force_cleanup = false;
			if (stateful == false && xaTx == 0)
            {
			    // The physical pipe is closed and cleaned only when the connection already reports
			    // it is not connected.
			    if (con != null && ((CobolSystemConnection) con).isConnected() == false) {					

					if (log != null)
						log.debug("Closing the physical pipe to EIS !!!");

                    con.close();
                    ((CobolSystemConnection)con).clean();
			    }

			    if (xacon != null && ((CobolSystemConnection) xacon).isConnected() == false) {					

			        if (log != null)
				        log.debug("Closing the physical pipe to EIS !!!");
                   	xacon.xa_close();
                    ((CobolSystemConnection)xacon).clean();
                }
			}
			if (log != null)
				log.debug("Managed Connection Destroyed ***");
			
            destroyed = true;
            deletePhy();
		    log = null;
			// References are dropped only in the stateless non-XA case; stateful or XA connections
			// keep their physical connections.
			if (stateful == false && xaTx == 0)
            {
			    con = null;
			    xacon = null;
		    }
			// Handles are closed before the set is nulled; after that add and remove are no-ops
			// and events are no longer delivered.
			clearConnectionSet();
			connectionSet = null;
            cobolConnListener = null;

        } catch (CobolException e)
		{
            throwResourceException(e);
         }
	}

    public synchronized void dispose() throws javax.resource.ResourceException 
    {
        // Any exception, not only CobolException, is wrapped in a ResourceException with the cause
        // linked.
        try {

            if (con != null) {
                if (log != null) {
                	String sessionID = con.getSessionID();
                	log.debug("Disposing Cobol Connection" + (sessionID == null ? EMPTY_STRING : sessionID));
                }
                if (log != null)
                	log.debug("Disposing the physical pipe to ES !!!");
                ((CobolSystemConnection) con).dispose();
                DisposedCount();
            }
            if (xacon != null) {
                if (log != null) {
                	String sessionID = xacon.getSessionID();
                	log.debug("Disposing Cobol Connection" + (sessionID == null ? EMPTY_STRING : sessionID));
                }
                if (log != null)
                	log.debug("Disposing the physical pipe to ES !!!");
                ((CobolSystemConnection) xacon).dispose();
                DisposedCount();
            }

        } catch (Exception e) {
				ResourceException resex = new ResourceException("Exception: " + e.getMessage());
				resex.setLinkedException(e);
				if (log != null)
					log.error(resex);
				throw resex;
        }
    }

    /**
     * 
     * @throws javax.resource.ResourceException
     * 
	 */
	public synchronized void cleanup() throws javax.resource.ResourceException
    {
		try {

			boolean cleaned = false;
			int xaTx = 0;
			if (xacon != null && ((CobolSystemConnection) xacon).
					getTransactionalType() == 3)
			   xaTx = 1;
        	if (log != null)
        		log.debug("cleanup called for connection " + this.getSessionId());


			// A destroyed connection cannot be cleaned up; this throws IllegalStateException.
			checkIfDestroyed();
				
			// Handles are closed once: for the plain connection or a forced cleanup first, else
			// for the XA connection.
			if (con != null || force_cleanup == true) {
				clearConnectionSet();
				if (connectionSet != null)
					connectionSet.clear();
				cleaned = true;
			}
			if (cleaned == false)
            {
			    if (xacon != null || force_cleanup == true) {
				    clearConnectionSet();
                    if (connectionSet != null)
					    connectionSet.clear();
			    }
            }
			if (con != null
					&& ((CobolSystemConnection) con).isConnected()
							== false) {
				clearConnectionSet();
			}

			if (xacon != null && ((CobolSystemConnection) xacon).
					isConnected()
							== false) {
				clearConnectionSet();
			}

			// Physical disposal needs a live connection and neither disposed flag set.
			if (((con != null
					&& ((CobolSystemConnection) con).isConnected()
							== true) ||
					(xacon != null 
							&& ((CobolSystemConnection) xacon).
							    isConnected() == true)) 
			   &&
					disposed == false && xa_disposed == false	
			) 
			{
				// Disposal skips XA connections of transactional type 3 and requires the
				// connection to be initial unless cleanup is forced.
				if (!(xaTx == 1) &&						
						con != null
						&& ((CobolSystemConnection) con).isConnected() == true
						&& (((CobolSystemConnection) con).getIsInitial() == true || force_cleanup == true)
						&& disposed == false)
                { 
                    if (log != null) {
                    	String sessionID = con.getSessionID();
                    	log.debug("Disposing Cobol Connection" + (sessionID == null ? EMPTY_STRING : sessionID));
                    }
					((CobolSystemConnection) con).close();
					((CobolSystemConnection) con).dispose();
					// Marks the physical connection disposed so a second cleanup does not close it
					// again; associateConnection and resetMC clear this flag.
					disposed = true;
				}					
			}

		} catch (CobolException e) {
			throwResourceException(e);
		} catch (Exception e) {
				ResourceException resex = new ResourceException("Exception: " + e.getMessage());
				resex.setLinkedException(e);
				if (log != null)
					log.error(resex);
				throw resex;
		}

	}

    /**
	 * @param obj
     * 
	 */
	public synchronized void associateConnection(Object obj)
			throws javax.resource.ResourceException {
		
		// Only aCobolCon handles can be moved here; any other object raises IllegalStateException.
		checkIfDestroyed();

		if (obj instanceof aCobolCon) {
			aCobolCon cobolcon = (aCobolCon) obj;
			// Both disposed flags are reset so cleanup can dispose the physical connection again
			// after this reuse.
			disposed = false; //Disposed false because the Managed connection is used again
			xa_disposed = false; //xa_disposed false because the Managed connection is used again
			cobolcon.associateConnection(this);
		} 
        else {
			javax.resource.spi.IllegalStateException ise = new javax.resource.spi.IllegalStateException(
					AdapterResources.getString("cobolManagedConnection.invalidConnectionObject") + obj);
			if (log != null)
				log.error(ise);
			throw ise;
		}

	}

    /*
     * addConnectionEventListener method in the interface ManagedConnection
     * 
     * @param connectionEventListener
	 */
	public synchronized void addConnectionEventListener
			(ConnectionEventListener connectionEventListener) {
                if(null != cobolConnListener)
                    cobolConnListener.addConnectorListener(connectionEventListener);
	}

    /*
	 * removeConnectionEventListener method in the interface ManagedConnection
	 * 
	 * @param connectionEventListener
	 */
	public synchronized void removeConnectionEventListener
            (ConnectionEventListener connectionEventListener) { 
                if(null != cobolConnListener)
                    cobolConnListener.removeConnectorListener(connectionEventListener);
    }

    /**
	 * 
	 * @return an XAResource object requested by the transaction manager
	 * @throws javax.resource.ResourceException
	 */
	public synchronized XAResource getXAResource() throws javax.resource.ResourceException
    {

		// The XA support check comes before the destroyed check, so an unsupported request always
		// gets NotSupportedException.
		if (!supportsXA) {
			throw (new NotSupportedException(AdapterResources.getString("cobolManagedConnection.xaTransactionNotSupported")));
		}
		try {
			checkIfDestroyed();
			// With XA supported but no XA connection, null is returned rather than an exception.
			if (xacon == null)
				return null;
										
			XAResource xares = xacon.getXAResource(this);
			if (log != null)
				log.debug("Returning :" + xares);
			return xares;
		} 
		catch (CobolException e)
		{
			throwResourceException(e);
			// Never reached, since throwResourceException always throws.
			return null;
		}
	}

	/**
	 *
	 * @return Object representing the local transaction of the connection
	 *         established on this ManagedConnection
	 * @throws javax.resource.ResourceException
	 */
	public LocalTransaction getLocalTransaction() throws javax.resource.ResourceException {
		if (!(supportsLocalTx)) 
			throw (new NotSupportedException(AdapterResources.getString("cobolManagedConnection.localTransactionNotSupported")));
		try
		{
			checkIfDestroyed();
			// The plain connection is preferred; the XA connection supplies the local transaction
			// only when there is no plain one.
			if (con != null)
				return con.getLocalTransaction(this);
			else if (xacon != null)
				return ((CobolSystemConnection)xacon).getLocalTransaction(this);
            else 
                return null;
		} 
		catch (CobolException e) {
			throwResourceException(e);
			return null;
		}
	}

    /**
	 * 
	 * @return The MetaData associated with the ManagedConnection
	 * @throws javax.resource.ResourceException
	 */
	public ManagedConnectionMetaData getMetaData() 
        throws javax.resource.ResourceException {
		checkIfDestroyed();
		return new CobolManagedConnectionMetaData(this);
	}

    /**
	 * 
	 * @param param the log writer, ignored
	 */
	public void setLogWriter(PrintWriter param) throws
			javax.resource.ResourceException {
		return;
	}

    /**
	 * 
	 * @return The log writer associated with the ManagedConnection.
	 *         By default, we return null, indicating 'no logging'.
	 * @throws javax.resource.ResourceException
	 */
	public PrintWriter getLogWriter() throws
			javax.resource.ResourceException {
		return null;
	}

	public synchronized Connection getCobolConnection()
			throws javax.resource.ResourceException {
		checkIfDestroyed();
		return con;
	}

	public synchronized XAConnection getXACobolConnection()
			throws javax.resource.ResourceException {
		checkIfDestroyed();
		return this.xacon;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * 
	 * @return The username to be used to make a connection
	 */
	public String getUserName() {
		return user;
	}

    /**
	 * send events to ConnectorListeners when events happen
	 * on ManagedConnection
	 * @param eventType
	 * @param ex
	 */

	public void sendEvent(int eventType, Exception ex) {
		boolean txFlag = false;
		if (xacon != null && 
				((CobolSystemConnection)xacon).
				getTransactionalType() == 3)
			txFlag = true;
        // Events are silently dropped once destroy has cleared the listener.
        if(null != cobolConnListener)
            cobolConnListener.sendEvent(eventType, ex, null);
	}

    /**
	 * send events to ConnectorListeners when events happen
	 * on ManagedConnection
	 * @param eventType
	 * @param ex
	 * @param conObj
	 */

	public void sendEvent(int eventType, Exception ex, Object conObj) {
		boolean txFlag = false;
		if (xacon != null && ((CobolSystemConnection)xacon).
				getTransactionalType() == 3) {
			txFlag = true;
		}
        if(null != cobolConnListener)
            cobolConnListener.sendEvent(eventType, ex, conObj);
	}

    /**
     * 
     * @param cobolcon
     */
    public synchronized void removeCobolConnection(CobolConnection cobolcon) {
        // No-op after destroy, when the set is null. Each handle removed counts as closed.
        if (connectionSet != null && connectionSet.remove(cobolcon))
            deleteGUID(sessionId);
    }

    /**
     * 
     * @param cobolcon
     */
    public synchronized void addCobolConnection(CobolConnection cobolcon) {
        if (connectionSet != null)
            connectionSet.add(cobolcon);
    }
	
	 /**
     * Check if the managed connection has been destroyed
     *
     * @throws javax.resource.ResourceException
     */
    private void checkIfDestroyed() throws javax.resource.ResourceException {
        // destroy sets this flag and only resetMC clears it.
        if (destroyed) {
            throw new javax.resource.spi.IllegalStateException(
                    AdapterResources.getString("cobolManagedConnection.managedConnectionIsClosed"));
        }
    }

    /**
     * @return the session id of the underlying connection
     * @throws ResourceException
     */
    public String getSessionId() throws javax.resource.ResourceException {
        try {
            // The XA session id wins when both exist; with neither, the value cached at
            // construction is returned.
            if (con != null) {
                sessionId = con.getSessionID();
            }
            if (xacon != null) {
                sessionId = xacon.getSessionID();
            }
            return (sessionId);
        } catch (CobolException e) {
            // Always throws, so the following return only satisfies the compiler.
            throwResourceException(e);
            return null;
        }
    }

    /**
     * 
     * @param ce
     *      
     * @throws ResourceException
     */
    private void throwResourceException(CobolException ce) throws ResourceException {
        // Wraps the CobolException with its message and keeps it as the linked exception, logging
        // only while a logger is active.
        ResourceException ex = new ResourceException("CobolException: "
                + ce.getMessage());
        ex.setLinkedException(ce);
        if (log != null)
            log.error(ex);
        throw ex;
    }

    /**
     *
     */
    public synchronized void resetLocalTransaction()
    {
        if(con != null){
        con.resetLocalTransaction();
        }
    }

    /**
     * @return whether this ManagedConnection is stateful
     */
    public boolean getStateful() {
		return stateful;
	}

    /**
     * Returns the trace value from factory
     * @return
     */
    public boolean getTrace()
    {
        boolean trace = false;
        
        ManagedConnectionFactory mcf = this.getManagedConnectionFactory();
        // Falls back to false for a null factory or any factory type not listed here.
        if (mcf instanceof CobolManagedConnectionFactory)
            trace = ((CobolManagedConnectionFactory)mcf).getTrace();
        else if (mcf instanceof CobolNoTxManagedConnectionFactory)
            trace = ((CobolNoTxManagedConnectionFactory)mcf).getTrace();
        else if (mcf instanceof CobolLocalTxManagedConnectionFactory)
            trace = ((CobolLocalTxManagedConnectionFactory)mcf).getTrace();
        return trace;
    }


    /**
	 * This class implements the CobolConnection interface. Application
	 * components, e.g. servlets/ejbs, use this interface to interact with
	 * the NorbeRen backend system.
	 * 
	 */
    public class aCobolCon extends CobolConnection 
			implements javax.resource.cci.Connection, MFCobolConnection, Serializable {

		aCobolCon(CobolManagedConnection mc) {
			super(mc);
		}

        protected void invalidate() {
			super.invalidate();
		}

		protected synchronized void associateConnection(CobolManagedConnection mconn)
				throws ResourceException {
			// The handle is rebound together with the new managed connection's session id.
			super.associateConnection(mconn, mconn.getSessionId());
		}

		public void close() throws ResourceException {
			super.close();
		}

	}	

}		//class CobolManagedConnection Ends
