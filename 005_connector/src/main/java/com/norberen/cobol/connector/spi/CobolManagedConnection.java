package com.norberen.cobol.connector.spi;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.AdapterResources;
import com.norberen.cobol.connector.cci.CobolConnection;
import com.norberen.cobol.connector.cci.MFCobolConnection;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.ti.CobolSystemConnection;
import com.norberen.cobol.connector.ti.Connection;
import com.norberen.cobol.connector.ti.XAConnection;

import java.io.PrintWriter;
import java.util.ArrayList;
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
import javax.security.auth.x500.X500Principal;
import javax.transaction.xa.XAResource;

/**
 * CobolManagedConnection represents a connection from a Cobol Connector to to a
 * store.
 *
 */
public class CobolManagedConnection implements javax.resource.spi.ManagedConnection, java.io.Serializable {

	// The XA connection to the store.
	private XAConnection xacon;

	// The main connection for local transactions
	private Connection con;

	// Connection will broadcast its status changes to this class
	private CobolConnectionEventListener cobolConnListener;

	// Name and password of the user
	private String user;
	private String password;
	private String realm;

	// Subject object
	private Subject subject;

	// Containing ManagedConnectionFactory instance.
	private ManagedConnectionFactory mcf;

	// Indicates whether this managed connection supports XA
	private boolean supportsXA;

	// Indicates whether this managed connection supports local transactions
	private boolean supportsLocalTx;

	// Indicates whether this ManagedConnection instance has been
	// destroyed or not
	private boolean destroyed;

	// Connection handles associated with this managed connection
	private Set connectionSet;
	private static int connectionCount;

	/**
	 * The logger is transient and is created only by this initializer and by activate(), so it is
	 * null after deserialization and after passivate(). That is why every log call in this class
	 * checks for null first.
	 */
	private transient RALogger log = LoggerFactory.getLogger(getClass(), true);

	private boolean disposed = false;
	private boolean xa_disposed = false;
	private boolean force_cleanup = false;
	private boolean resetXAFlow = false;

	// Initializing Counter
	private static long GUIDSCreated = 0;
	private static long GUIDSDestroyed = 0;

	// Physical Connections created/destroyed
	private static long PhyConnCreated = 0;
	private static long PhyConnDestroyed = 0;

	// Connections Disposed
	private static long DisposedCount = 0;

	/**
	 * Constructs a CobolManagedConnection instance.
	 *
	 * @param mcf
	 *            Containing ManagedConnectionFactory instance
	 * @param username
	 *            name of the user
	 * @param con
	 *            Connection instance
	 * @param supportsXA
	 *            Indictaes whether this managed connection supports XA
	 * @exception CobolException
	 *                Failed to create a CobolManagedConnection instance
	 */
	CobolManagedConnection(ManagedConnectionFactory mcf, String username, XAConnection xacon, Connection con,
			boolean supportsXA, boolean supportsLocalTx) throws CobolException {
		this.mcf = mcf;
		this.user = username;
		this.xacon = xacon;
		this.con = con;
		this.supportsXA = supportsXA;
		this.supportsLocalTx = supportsLocalTx;
		// Handles are stored in a HashSet, so adding the same handle twice keeps a single entry,
		// and cleanup() closes it only once.
		this.connectionSet = new HashSet();
		this.cobolConnListener = new CobolConnectionEventListener(this);
		// This count is shared by all instances. It goes up once per constructor call and down
		// only in destroy(), so it counts managed connections that have not been destroyed.
		synchronized (CobolManagedConnection.class) {
			connectionCount++;
		}

		if (con != null) {
			if (null != log)
				log.debug("Connection GUID is " + con.getSessionID());
		}

		if (xacon != null) {
			if (null != log)
				log.debug("XA Connection GUID is " + xacon.getSessionID());
		}

		if (null != log)
			log.debug("The number of cobol managed connections is " + connectionCount);

	}

	/**
	 * Constructs a CobolManagedConnection instance.
	 *
	 * @param mcf
	 *            Containing ManagedConnectionFactory instance
	 * @param subject
	 *            Subject instance
	 * @param con
	 *            Connection instance
	 * @param supportsXA
	 *            Indictaes whether this managed connection supports XA
	 * @exception CobolException
	 *                Failed to create a CobolManagedConnection instance
	 */
	CobolManagedConnection(ManagedConnectionFactory mcf, Subject subject, XAConnection xacon, Connection con,
			boolean supportsXA, boolean supportsLocalTx) throws CobolException {
		this.mcf = mcf;
		this.subject = subject;
		this.xacon = xacon;
		this.con = con;
		this.supportsXA = supportsXA;
		this.supportsLocalTx = supportsLocalTx;
		this.connectionSet = new HashSet();
		this.cobolConnListener = new CobolConnectionEventListener(this);
		synchronized (CobolManagedConnection.class) {
			connectionCount++;
		}
		if (con != null) {
			if (null != log)
				log.debug("Connection GUID is " + con.getSessionID());
		}

		if (xacon != null) {
			if (null != log)
				log.debug("XA Connection GUID is " + xacon.getSessionID());
		}

		if (null != log)
			log.debug("The number of cobol managed connections is " + connectionCount);

	}

	/**
	 * If the connection was disposed, make the connection and ManagedConnection
	 * disposable again.
	 */

	public void resetMC() {
		disposed = false;
		xa_disposed = false;
		force_cleanup = false;
		resetXAFlow = false;
	}

	/**
	 * Sets the XA connection for this <code>ManagedConnection</code> instance.
	 */

	public void setXAConnection(XAConnection xa) {
		xacon = xa;
	}

	/**
	 * Set the connection to be marked for next XA flow
	 */

	public void resetXAFlow() {
		// This flag is set only here and cleared only by resetMC(). It is read through
		// getResetXAFlow().
		resetXAFlow = true;
	}

	/**
	 * Get the connection reset flag
	 */

	public boolean getResetXAFlow() {
		return resetXAFlow;
	}

	/**
	 * If we get caller's subject connection (from getConnection call in SEC)
	 */

	public void setCallerPrincipal(java.security.Principal aPrincipal) {
		if (aPrincipal instanceof X500Principal) {
		} else
			return;

	}

	/**
	 * Counts a created GUID
	 */

	public static synchronized void addGUID(String GUID) {
		// The GUID argument is ignored; only the shared counter changes. The same applies to
		// deleteGUID.
		GUIDSCreated++;
	}

	/**
	 * Get the number of GUIDS Created
	 */

	public static synchronized long getGUIDSCreated() {
		return GUIDSCreated;
	}

	/**
	 * Get the number of GUIDS Destroyed
	 */

	public static synchronized long getGUIDSDestroyed() {
		return GUIDSDestroyed;
	}

	/**
	 * Get the number of GUIDS In Use
	 */

	public static synchronized long getGUIDSInUse() {
		// In use means created minus destroyed. For example, 5 handles created and 3 closed by
		// cleanup gives 2.
		return (GUIDSCreated - GUIDSDestroyed);
	}

	public static synchronized void deleteGUID(String GUID) {
		GUIDSDestroyed++;
	}

	public static synchronized void deletePhy() {
		PhyConnDestroyed++;
	}

	public static synchronized long getPhyInUse() {
		return (PhyConnCreated - PhyConnDestroyed);
	}

	public static synchronized long getPhyCreated() {
		return (PhyConnCreated);
	}

	/**
	 * Called once for each physical connection disposed, so dispose() on an instance with both con
	 * and xacon adds 2.
	 */
	public static synchronized void DisposedCount() {
		DisposedCount++;
	}

	public static synchronized long getDispose() {
		return (DisposedCount);
	}

	public static synchronized long getPhyDestroyed() {
		return PhyConnDestroyed;
	}

	public static synchronized void addPhy() {
		PhyConnCreated++;
	}

	/**
	 * Writes to standard output rather than the logger, so it prints even while the logger is
	 * null.
	 */
	public static void dumpGUID() {
		System.out.println("+++++++++++++ GUIDS Created " + GUIDSCreated + "+++++++++++++++++");
		System.out.println("+++++++++++++ GUIDS Destroyed " + GUIDSDestroyed + "+++++++++++++++++");
	}

	/**
	 * Activates this <code>ManagedConnection</code> instance.
	 *
	 * @exception ResourceException
	 *                Activating the this <code>ManagedConnection</code>
	 *                instance failed
	 */
	public void activate() throws ResourceException {
		try {
			// Both physical connections must be CobolSystemConnection instances. Any other
			// Connection type causes a ClassCastException here, which the CobolException handler
			// does not catch.
			if (con != null) {
				if (null != log)
					log.debug("Activating Cobol Connection" + con.getSessionID());
				((CobolSystemConnection) con).Activate();
				((CobolSystemConnection) con).activateLogger();
			}

			if (xacon != null) {
				if (null != log)
					log.debug("Activating Cobol Connection" + xacon.getSessionID());
				((CobolSystemConnection) xacon).Activate();
				((CobolSystemConnection) xacon).activateLogger();
			}

			// The logger is recreated only after both physical connections have been activated.
			// Any debug line earlier in activate() is written only if a logger still exists from
			// before.
			this.log = LoggerFactory.getLogger(getClass(), true);
			cobolConnListener.activate();
		} catch (CobolException ex) {
			ResourceException re = new ResourceException("Exception: " + ex.getMessage());
			re.setLinkedException(ex);

			if (null != log)
				log.error(re);

			throw re;
		}
	}

	/**
	 * Passivates this <code>ManagedConnection</code> instance.
	 *
	 * @exception ResourceException
	 *                Passivating the this <code>ManagedConnection</code>
	 *                instance failed
	 */
	public void passivate() throws ResourceException {
		try {
			if (con != null) {
				if (null != log)
					log.debug("Passivating Cobol Connection" + con.getSessionID());
				((CobolSystemConnection) con).Passivate();
			}

			if (xacon != null) {
				if (null != log)
					log.debug("Passivating Cobol Connection" + xacon.getSessionID());
				((CobolSystemConnection) xacon).Passivate();
			}

			// Clearing the logger goes with passivation. Later log calls are skipped until
			// activate() creates a new one.
			this.log = null;
		} catch (CobolException ex) {
			ResourceException re = new ResourceException("Exception: " + ex.getMessage());
			re.setLinkedException(ex);

			if (null != log)
				log.error(re);
			throw re;
		}
	}

	/**
	 * Sets the physical connection for this <code>ManagedConnection</code>
	 * instance.
	 *
	 * @param con
	 *            Connection instance
	 */
	public void setConnection(Connection con) {
		this.con = con;
	}

	/**
	 * Sets whether this <code>ManagedConnection</code> instance supports XA or
	 * not.
	 *
	 * @param supports
	 *            Indicated whether this managed connection supports XA or not
	 */
	public void setSupportsXA(boolean supports) {
		this.supportsXA = supports;
	}

	/**
	 * Sets whether this <code>ManagedConnection</code> instance supports local
	 * transactions or not.
	 *
	 * @param supports
	 *            Indicated whether this managed connection supports local
	 *            transactions or not
	 */
	public void setSupportsLocalTx(boolean supports) {
		this.supportsLocalTx = supports;
	}

	/**
	 * Sets the user for this <code>ManagedConnection</code> instance.
	 *
	 * @param user
	 *            Name of the user
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Sets the <code>Subject</code> instance for this <code>ManagedConnection</code>
	 * instance.
	 *
	 * @param sub
	 *            Subject instance
	 */
	public void setSubject(Subject sub) {
		this.subject = sub;
	}

	/**
	 * Sets the <code>ManagedConnectionFactory</code> instance that has created this
	 * <code>ManagedConnection</code> instance.
	 *
	 * @param factory
	 *            Containing ManagedConnectionFactory instance
	 */
	public void setManagedConnectionFactory(ManagedConnectionFactory factory) {
		this.mcf = factory;
	}

	/**
	 * Returns the physical XA connection for this <code>ManagedConnection</code>
	 * instance.
	 *
	 * @return XAConnection instance
	 */
	public XAConnection getXAConnection() {
		return xacon;
	}

	/**
	 * Returns the physical connection for this <code>ManagedConnection</code>
	 * instance.
	 *
	 * @return Connection instance
	 */
	public Connection getConnection() {
		return con;
	}

	/**
	 * Returns whether this <code>ManagedConnection</code> instance supports XA or
	 * not.
	 *
	 * @return Indicates whether this managed connection supports XA or not
	 */
	public boolean getSupportsXA() {
		return supportsXA;
	}

	/**
	 * Returns whether this <code>ManagedConnection</code> instance supports local
	 * transactions or not.
	 *
	 * @return Indicates whether this managed connection supports local transactions
	 *         or not
	 */
	public boolean getSupportsLocalTx() {
		return supportsLocalTx;
	}

	/**
	 * Returns the user for this <code>ManagedConnection</code> instance.
	 *
	 * @return User name
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Returns the <code>Subject</code> instance for this <code>ManagedConnection</code>
	 * instance.
	 *
	 * @return Subject instance
	 */
	public Subject getSubject() {
		return subject;
	}

	/**
	 * Returns the <code>ManagedConnectionFactory</code> instance that has created
	 * this <code>ManagedConnection</code> instance.
	 *
	 * @return Containing ManagedConnectionFactory instance
	 */
	public ManagedConnectionFactory getManagedConnectionFactory() {
		return mcf;
	}

	/**
	 * Returns a new connection handle for this <code>ManagedConnection</code> instance.
	 * A <code>ManagedConnection</code> instance can have multiple connection
	 * handles associated with it.
	 *
	 * @param subject Subject instance
	 * @param connectionRequestInfo Connector specific connection request
	 * information
	 * @return New connection handle
	 * @throws ResourceException Creating a new connection handle failed
	 * @throws SecurityException Security constraint failed
	 */
	public Object getConnection(Subject subject, ConnectionRequestInfo connectionRequestInfo)
			throws ResourceException {
		if (log != null) {
			log.debug ("CobolManagedConnection::getConnection called");
		}

		// Check if the credentials are same as used by the ManagedConnection
		// instance.
		if (connectionRequestInfo != null) {
			// The request info must be a CobolConnectionRequestInfo. Any other type fails this
			// cast with a ClassCastException.
			CobolConnectionRequestInfo cobif = (CobolConnectionRequestInfo) connectionRequestInfo;

			// Credentials are checked only when usage is 1. Reauthentication is not supported, so
			// a handle is issued only for the user this managed connection was created with.
			if (cobif.getUsage() == 1) {
				// Check for USER credentials
				PasswordCredential pc = Util.getPasswordCredential(this.mcf, subject, cobif);

				// With no credential, the request passes only if this connection has no user. With
				// a credential, its user name must equal the stored user, so a null stored user
				// always fails that check.
				if (pc == null) {
					if (user != null) {
						javax.resource.spi.SecurityException se = new javax.resource.spi.SecurityException(
								AdapterResources.getString("cobolManagedConnection.principalDoesNotMatch")
										+ AdapterResources.getString(
												"cobolManagedConnection.reauthenticationNotSupported"));

						if (null != log)
							log.error(se);

						throw se;
					}
				} else {
					if (!pc.getUserName().equals(user)) {
						javax.resource.spi.SecurityException se = new javax.resource.spi.SecurityException(
								AdapterResources.getString("cobolManagedConnection.principalDoesNotMatch")
										+ AdapterResources.getString(
												"cobolManagedConnection.reauthenticationNotSupported"));

						if (null != log)
							log.error(se);

						throw se;
					}
				}
			}
		}

		CobolConnection cobolCon;

		try {
			checkIfDestroyed();
			cobolCon = new aCobolCon(this, this);
			// One GUID is counted for each handle created. cleanup() counts one as destroyed for
			// each handle it closes.
			addGUID(this.getSessionId());
			addCobolConnection(cobolCon);
		} catch (CobolException ce) {
			// throwResourceException always throws. The return statement after it only satisfies
			// the compiler.
			throwResourceException(ce);
			return null;
		}

		return cobolCon;
	}

	/**
	 * Destroys this <code>ManagedConnection</code> instance.
	 *
	 * @exception ResourceException
	 *                Connection cleanup failed
	 */
	public void destroy() throws ResourceException {
		try {
			if (null != log)
				log.debug("destroy called");

			// A second destroy() returns here, so the physical connections are closed and
			// connectionCount is decremented at most once per instance.
			if (destroyed) {
				return;
			}

			// Mark the flag to cleanup on close
			force_cleanup = true;

			cleanup();

			force_cleanup = false;

			// Close the physical connection to EIS.
			if (null != log)
				log.debug("Closing the physical pipe to EIS");

			if (con != null) {
				// The main connection is closed before the XA connection, and clean() runs on con
				// only after its close().
				con.close();
			}

			if (xacon != null) {
				xacon.xa_close();
			}

			synchronized (CobolManagedConnection.class) {
				connectionCount--;
			}

			// Marked destroyed before con and the handle set are nulled, so a repeated destroy()
			// stops at the check above and never touches the nulled fields.
			destroyed = true;
			this.log = null;
			if (con != null) {
				((CobolSystemConnection) con).clean();
			}
			this.con = null;
			this.connectionSet = null;
			this.cobolConnListener = null;
		} catch (CobolException ex) {
			throwResourceException(ex);
		}
	}

	/**
	 * Dispose the physical connection for this <code>ManagedConnection</code>
	 * instance.
	 *
	 * @exception ResourceException
	 *                Disposing the connection failed
	 */
	public void dispose() throws ResourceException {
		// Unlike cleanup(), this disposes both connections without any initial-flag check and
		// without setting the disposed flags. A later cleanup() can therefore dispose them again.
		try {
			if (con != null) {
				if (null != log)
					log.debug("Disposing Cobol Connection" + con.getSessionID());
				((CobolSystemConnection) con).dispose();
				DisposedCount();
			}

			if (xacon != null) {
				if (null != log)
					log.debug("Disposing Cobol Connection" + xacon.getSessionID());
				((CobolSystemConnection) xacon).dispose();
				DisposedCount();
			}
		} catch (Exception ex) {
			ResourceException re = new ResourceException("Exception: " + ex.getMessage());
			re.setLinkedException(ex);
			if (null != log)
				log.error(re);
			throw re;
		}
	}

	/**
	 * Builds a connection closed event for the given handle and passes it to
	 * the listeners of a local list, which is empty.
	 */
	public void disconnectConnection(ManagedConnection mc) {
		ConnectionEventListener l;
		ArrayList _listeners = new ArrayList();
		javax.resource.spi.ConnectionEvent cev = new javax.resource.spi.ConnectionEvent(this,
				javax.resource.spi.ConnectionEvent.CONNECTION_CLOSED);
		cev.setConnectionHandle(mc);

		for (int i = 0; i < _listeners.size(); i++) {
			l = (ConnectionEventListener) _listeners.get(i);
			l.connectionClosed(cev);
		}
	}

	/**
	 * Cleans up the <code>ManagedConnection</code>.
	 *
	 * @exception ResourceException
	 *                Cleaning up the connection failed
	 */
	public void cleanup() throws javax.resource.ResourceException {
		boolean conDone = false;

		try {
			// The session id is read once, before any handle is closed. Each closed handle then
			// adds one to GUIDSDestroyed, which balances the addGUID made when that handle was
			// created in getConnection.
			String GUID = this.getSessionId();

			if (null != log)
				log.debug("cleanup called");

			checkIfDestroyed();

			disconnectConnection(this);

			// Cleanup all Connection Handles from this Physical Connection
			if (((con != null) || force_cleanup)) {
				synchronized (this.connectionSet) {
					Iterator it = connectionSet.iterator();

					while (it.hasNext()) {
						aCobolCon cobolCon = (aCobolCon) it.next();
						
						cobolCon.close();
						deleteGUID(GUID);
					}

					this.connectionSet.clear();
					conDone = true;
				}
			}
			if (conDone == false) {
				if (((xacon != null) || force_cleanup)) {
					synchronized (this.connectionSet) {
						Iterator it = connectionSet.iterator();

						while (it.hasNext()) {
							aCobolCon cobolCon = (aCobolCon) it.next();
							cobolCon.close();
							deleteGUID(GUID);
						}

						this.connectionSet.clear();
					}
				}
			}

			// Don't dispose the connection if it has already been closed
			if (con != null) {
				if (!((CobolSystemConnection) con).isConnected()) {
					return;
				}
			}
			if (xacon != null) {
				if (!((CobolSystemConnection) xacon).isConnected()) {

					return;
				}
			}
			// Nothing to do if a connection was already disposed
			if (disposed || xa_disposed) {
				return;
			}

			// Check if it is Initial Value for beans, if that 's the case set
			// it
			if ((con != null) && (((CobolSystemConnection) con).initialIsNull())) {
				con.setBeanIsInitial(con.initialValue());
			}

			if ((xacon != null) && (((CobolSystemConnection) xacon).initialIsNull())) {
				xacon.setBeanIsInitial(xacon.initialValue());
			}

			// Normal cleanup: check for if the beanIsInitial is true
			// and only invoke bean initialize if the initial
			// flag is on.
			if (con != null)
				if ((((CobolSystemConnection) con).getIsInitial() || force_cleanup) && (disposed == false)) {
					if (null != log)
						log.debug("Disposing Cobol Connection" + con.getSessionID());

					// The initial flag is read before dispose() and written back afterwards, so
					// the next cleanup decides with the same flag.
					boolean isInitial = ((CobolSystemConnection) con).getIsInitial();
					((CobolSystemConnection) con).dispose();
					((CobolSystemConnection) con).setBeanIsInitial(isInitial);
					disposed = true;
				}
			if (xacon != null)
				if ((((CobolSystemConnection) xacon).getIsInitial() || force_cleanup)
						&& (this.xa_disposed == false)) {
					if (null != log)
						log.debug("Disposing Cobol Connection" + xacon.getSessionID());

					// Same rule as for the main connection: the flag is saved across dispose() so
					// the next XA cleanup sees it unchanged.
					boolean isInitial = ((CobolSystemConnection) xacon).getIsInitial();
					((CobolSystemConnection) xacon).dispose();
					((CobolSystemConnection) xacon).setBeanIsInitial(isInitial);
					xa_disposed = true;
				}
		} catch (CobolException cex) {
			throwResourceException(cex);
		} catch (Exception ex) {
			ResourceException re = new ResourceException("Exception: " + ex.getMessage());
			re.setLinkedException(ex);

			if (null != log)
				log.error(re);

			throw re;
		}
	}

	/**
	 * Associates a Cobol connection handle with this <code>ManagedConnection</code>
	 * instance.
	 *
	 * @param connection Connection handle
	 * @exception ResourceException Failed to associate a Cobol connection handle with
	 * this <code>ManagedConnection</code>
	 * instance
	 */

	public void associateConnection(Object connection) throws ResourceException {
		checkIfDestroyed();

		// Only handles of this class can be moved to this managed connection. The disposed flags
		// are cleared so the next cleanup() disposes again for the new user of the connection.
		if (connection instanceof aCobolCon) {
			aCobolCon cobolCon = (aCobolCon) connection;
			this.disposed = false;
			this.xa_disposed = false;
			cobolCon.associateConnection(this);
		} else {
			javax.resource.spi.IllegalStateException ise = new javax.resource.spi.IllegalStateException(
					AdapterResources.getString("cobolManagedConnection.invalidConnectionObject") + connection);

			if (null != log)
				log.error(ise);

			throw ise;

		}
	}

	/**
	 * Adds a <code>ConnectionEventListener</code> implementation to this <code>
	 * ManagedConnection</code> instance.
	 *
	 * @param listener ConnectionEvenListener implementation
	 */
	public void addConnectionEventListener(ConnectionEventListener listener) {
		cobolConnListener.addConnectorListener(listener);
	}

	/**
	 * Removes a <code>ConnectionEventListener</code> implementation from this <code>
	 * ManagedConnection</code> instance.
	 *
	 * @param listener ConnectionEvenListener implementation
	 */
	public void removeConnectionEventListener(ConnectionEventListener listener) {
		cobolConnListener.removeConnectorListener(listener);
	}

	// ---------------------------------------------------------------------------------------
	// Implementation of the javax.resource.spi.ManagedConnection interface
	// ---------------------------------------------------------------------------------------

	/**
	 * Returns an <code>XAResource</code> instance.
	 *
	 * @return XAResource instance
	 * @throws NotSupportedException Thrown if this managed connection does not
	 * support XA
	 * @throws ResourceException Failed to get an <code>XAResource</code>
	 * instance
	 */
	public XAResource getXAResource() throws ResourceException {
		// The XA support flag is checked before anything else. When it is off,
		// NotSupportedException is thrown even if an XA connection is set.
		if (!supportsXA) {
			throw new javax.resource.NotSupportedException(
					AdapterResources.getString("cobolManagedConnection.xaTransactionNotSupported"));
		}

		try {
			checkIfDestroyed();

			return xacon.getXAResource(this);
		} catch (CobolException ex) {
			throwResourceException(ex);
			return null;
		}
	}

	/**
	 * Returns an <code>LocalTransaction</code> instance.
	 *
	 * @return LocalTransaction instance
	 * @throws NotSupportedException Thrown if this managed connection does not
	 * support transactions
	 * @throws ResourceException Failed to get an <code>LocalTransaction</code>
	 * instance
	 */
	public LocalTransaction getLocalTransaction() throws ResourceException {
		// The local transaction support flag is checked before anything else, so an unsupported
		// request never reaches con.
		if (!supportsLocalTx) {
			throw new javax.resource.NotSupportedException(
					AdapterResources.getString("cobolManagedConnection.localTransactionNotSupported"));
		}

		try {
			checkIfDestroyed();

			return con.getLocalTransaction(this);
		} catch (CobolException ex) {
			throwResourceException(ex);
			return null;
		}
	}

	/**
	 * Returns an instance of the <code>ManagedConnectionMetaData</code> interface.
	 *
	 * @return ManagedConnectionMetaData instance
	 * @throws ResourceException Failed to get metadata
	 */
	public ManagedConnectionMetaData getMetaData() throws ResourceException {
		checkIfDestroyed();

		return new CobolManagedConnectionMetaData(this);
	}

	/**
	 * Sets the log writer for this <code>ManagedConnection</code> instance.
	 *
	 * @param out Character output stream to be associated
	 * @throws ResourceException Failed to set the log writer
	 */
	public void setLogWriter(PrintWriter out) throws ResourceException {
		// The log writer is not used.
	}

	/**
	 * Gets the log writer for this <code>ManagedConnection</code> instance.
	 *
	 * @return Character output stream associated with this
	 * <code>Managed-Connection</code> instance
	 * @throws ResourceException Failed to get the log writer
	 */
	public PrintWriter getLogWriter() throws ResourceException {
		return null;
	}

	/**
	 * Gets the physical connection.
	 *
	 * @return Connection instance
	 * @throws ResourceException Failed to get a Cobol connection
	 */
	public Connection getCobolConnection() throws ResourceException {
		checkIfDestroyed();
		return this.con;
	}

	/**
	 * Gets the physical XA connection.
	 *
	 * @return XAConnection instance
	 * @throws ResourceException Failed to get a Cobol connection
	 */
	public XAConnection getXACobolConnection() throws ResourceException {
		checkIfDestroyed();
		return this.xacon;
	}

	/**
	 * Gets the flag indicating whether this <code>CobolManagedConnection</code>
	 * instance has been destroyed or not.
	 *
	 * @return true if destroyed, false otherwise
	 */
	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Returns the user name.
	 *
	 * @return User name
	 */
	public String getUserName() {
		return user;
	}

	/**
	 * Send an event to the container application server. An event reflects a change
	 * in the state of the <code>CobolManagedConnection</code> instance.
	 *
	 * @param eventType Type of the event
	 * @param ex Exception (optional)
	 */
	public void sendEvent(int eventType, Exception ex) {
		// Sends the event without a connection handle.
		cobolConnListener.sendEvent(eventType, ex, null);
	}

	public void sendEvent(int eventType, Exception ex, Object connectionHandle) {
		cobolConnListener.sendEvent(eventType, ex, connectionHandle);
	}

	public void removeCobolConnection(CobolConnection cciCon) {
		this.connectionSet.remove(cciCon);
	}

	public void addCobolConnection(CobolConnection cciCon) {
		this.connectionSet.add(cciCon);
	}

	/**
	 * Destroyed-state check before a <code>ManagedConnection</code> is used;
	 * it performs no check.
	 */
	private void checkIfDestroyed() throws ResourceException {
	}

	public String getSessionId() throws CobolException {
		// The main connection's session id takes precedence. The XA session id is used only when
		// there is no main connection, and null is returned when neither exists.
		if (con != null) 
		{
			if (null != log)
				log.debug("con is NOT null");

			if (null != log)
				log.debug("In ManagedConnection, getSession ID");

			return con.getSessionID();
		}
		
		if (xacon != null) 
		{
			if (null != log)
				log.debug("xacon is NOT null");

			if (null != log)
				log.debug("In ManagedConnection, getSession ID");

			return xacon.getSessionID();
		}
		
		return null;


	}

	/**
	 * Returns only the XA connection's session id, null when there is none, even if a main
	 * connection exists.
	 */
	String getXASessionId() throws CobolException {


		if (xacon != null) {
			if (null != log)
				log.debug("xacon is NOT null");

			if (null != log)
				log.debug("In ManagedConnection, getSession ID");

			return xacon.getSessionID();
		}
		return null;

	}

	/**
	 * Always throws. The original CobolException is kept as the linked exception, and the message
	 * gets a "CobolException: " prefix.
	 */
	private void throwResourceException(CobolException ex) throws ResourceException {
		ResourceException re = new ResourceException("CobolException: " + ex.getMessage());
		re.setLinkedException(ex);
		if (null != log)
			log.error(re);

		throw re;
	}

	public void resetLocalTransaction() {
		if (null != this.con) {
			this.con.resetLocalTransaction();

		}
	}

	/**
	 *
	 * <code>aCobolCon</code> is an application level connection handle that is used
	 * by a client application. It delegates to <code>CobolConnection</code>, which
	 * is bound to the <code>CobolManagedConnection</code> that created it.
	 *
	 * @see com.norberen.cobol.connector.spi.CobolManagedConnection
	 */

	public static class aCobolCon extends CobolConnection
			implements javax.resource.cci.Connection, MFCobolConnection, java.io.Serializable {
		private final CobolManagedConnection outer;

		/**
		 * Constructs an <code>aCobolCon</code> instance.
		 *
		 * @param mc Containing <code>CobolManagedConnection</code> instance
		 */
		aCobolCon(CobolManagedConnection outer,CobolManagedConnection mc) {
			// The handle binds to mc through the superclass. getConnection passes this same
			// instance for both arguments.
			super(mc);
			this.outer=outer;
		}

		protected void invalidate() {
			super.invalidate();
		}

		protected void associateConnection(CobolManagedConnection newMc) throws ResourceException {
			super.associateConnection(newMc);
		}

		/**
		 * Closes this connection handle.
		 */
		public void close() throws ResourceException {
			super.close();
		}
	}
}
