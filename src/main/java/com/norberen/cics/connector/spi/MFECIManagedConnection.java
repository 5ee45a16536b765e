/*
 * Wraps one or two physical mainframe links, a plain Connection and an XAConnection, as a JCA
 * managed connection that an application server pools. The server gets application handles through
 * getConnection(Subject, ConnectionRequestInfo). That method closes earlier handles, so only the
 * newest is tracked in connectionSet. Transactions are reached through getXAResource or
 * getLocalTransaction. activate and passivate toggle the physical links and this object's logger,
 * and cleanup readies the object for reuse. destroy marks it unusable, and it closes the links
 * only when the connection is neither stateful nor on an XA link that reports transactional type
 * 3.
 */
package com.norberen.cics.connector.spi;

import com.norberen.cics.connector.AdapterResources;
import com.norberen.cics.connector.cci.MFCICSConnection;
import com.norberen.cics.connector.cci.MFECIConnection;
import com.norberen.cics.connector.logging.LoggerFactory;
import com.norberen.cics.connector.logging.RALogger;
import com.norberen.cics.connector.ti.CicsSystemConnection;
import com.norberen.cics.connector.ti.Connection;
import com.norberen.cics.connector.ti.ProxyXAResource;
import com.norberen.cics.connector.ti.XAConnection;
import com.norberen.cobol.CobolException;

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
 * Managed Connection represents physical connections to the Mainframe system
 * Implements the ManagedConnection Interface
 *
 */
public class MFECIManagedConnection implements ManagedConnection, Serializable {
	private final long serialVersionUID = 1L;
	/**
	 * XA-capable link; when both links exist its session id is the one reported, since it is read
	 * after con's.
	 */
	private XAConnection xacon;
	private Connection con;
	/**
	 * Created in each constructor with this as owner; the listener add and remove methods delegate
	 * to it, and destroy sets it to null so later listener calls are ignored.
	 */
	private MFECIConnectionEventListener cobolConnListener;

	/**
	 * Expected user name; getConnection rejects a usage-1 request whose credential names a
	 * different user.
	 */
	private String user;

	private Subject subject;

	private ManagedConnectionFactory mcf;

	private boolean supportsXA;

	private boolean supportsLocalTx;

	/**
	 * Set by destroy; while true, checkIfDestroyed makes most operations throw an
	 * IllegalStateException until resetMC clears it.
	 */
	private boolean destroyed;

	/**
	 * Application handles currently issued; getConnection empties it before adding a new one, and
	 * destroy sets it to null, after which add and remove calls do nothing.
	 */
	private Set<Object> connectionSet;

	/**
	 * Transient, so not serialized; passivate and destroy set it to null, which is why every use
	 * is null-checked, and activate recreates it.
	 */
	private transient RALogger log = LoggerFactory.getLogger(this.getClass(), true);
	private boolean disposed = false;
	private boolean xa_disposed = false;
	/**
	 * True only for the duration of the cleanup call made by destroy for a connection that is
	 * neither stateful nor on transactional type 3.
	 */
	private boolean force_cleanup = false;
	/**
	 * When true, destroy keeps the physical links open and keeps their references.
	 */
	private boolean stateful = false;
	private final boolean debug = false;
	/**
	 * Cached session id; getSessionId refreshes it from the links.
	 */
	private String sessionId;

	private String trustStoreName;
	private String trustStorePassword;
	/**
	 * Logged in place of a null session id in dispose.
	 */
	private static String EMPTY_STRING = "";

	/**
	 * MFECIManagedConnection : constructor Issued by the factory
	 */
	MFECIManagedConnection(ManagedConnectionFactory newMcf, String newUser,
			XAConnection newxacon, Connection newcon, boolean newSupportsXA,
			boolean newSupportsLocalTx) throws CobolException {
		// mcf must be set before getTrace runs, because the trace flag is read from the factory;
		// the log field initializer has already run before this body, so log is usable here.
		mcf = newMcf;
		user = newUser;
		log.setTrace(getTrace());

		synchronized (this) {
			xacon = newxacon;
			con = newcon;
		}
		if (con != null) {
			sessionId = con.getSessionID();
		}
		// Read after con's id, so with both links present the XA session id wins.
		if (xacon != null) {
			sessionId = xacon.getSessionID();
		}

		supportsXA = newSupportsXA;
		supportsLocalTx = newSupportsLocalTx;

		connectionSet = new HashSet<Object>();
		cobolConnListener = new MFECIConnectionEventListener(this);
		if (con != null && log != null) {
			log.debug("Connection GUID is " + con.getSessionID());
		}
		if (xacon != null && log != null) {
			log.debug("XA Connection GUID is " + xacon.getSessionID());
		}
	}

	/**
	 * MFECIManagedConnection : constructor for creation with subject from app
	 * server Issued by the factory
	 */
	MFECIManagedConnection(ManagedConnectionFactory newMcf, Subject newSubject,
			XAConnection newxacon, Connection newcon, boolean newSupportsXA,
			boolean newSupportsLocalTx) throws CobolException {
		mcf = newMcf;
		subject = newSubject;
		log.setTrace(getTrace());

		synchronized (this) {
			xacon = newxacon;
			con = newcon;
		}

		if (con != null) {
			sessionId = con.getSessionID();
		}
		if (xacon != null) {
			sessionId = xacon.getSessionID();
		}

		supportsXA = newSupportsXA;
		supportsLocalTx = newSupportsLocalTx;
		connectionSet = new HashSet<Object>();
		cobolConnListener = new MFECIConnectionEventListener(this);
		if (con != null && log != null) {
			log.debug("Connection GUID is " + con.getSessionID());
		}
		if (xacon != null && log != null) {
			log.debug("XA Connection GUID is " + xacon.getSessionID());
		}
	}

	/**
	 * Reset the managed connection object
	 */
	public synchronized void resetMC() throws ResourceException {
		// Clearing destroyed lets a destroyed instance pass checkIfDestroyed again;
		// clearConnectionSet copes with the null set that destroy leaves behind.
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
	 * Cleanup the handle set associated with this managed connection object
	 */
	private synchronized void clearConnectionSet() throws ResourceException {
		// Null after destroy, in which case nothing is closed; otherwise each element is cast to
		// MFECIConnection and closed, then the set is emptied.
		if (connectionSet != null) {
			Iterator<?> i = connectionSet.iterator();
			while (i.hasNext()) {
				MFECIConnection ccic = (MFECIConnection) i.next();
				if (ccic != null) {
					ccic.close();
				}
				ccic = null;
			}
			connectionSet.clear();
		}
	}

	/**
	 * Use supplied xa connection object instead of the one associated with this 
	 * managed connection object
	 */
	public synchronized void setXAConnection(XAConnection xa) {
		xacon = xa;
	}

	/**
	 * Reset the XA flow of the XA resource associated with this managed connection
	 */
	public synchronized void resetXAFlow() throws CobolException {
		if (xacon != null) {
			// The resource the XA link returns must be a ProxyXAResource for this cast to succeed.
			XAResource xar = xacon.getXAResource(this);
			ProxyXAResource pxar = (ProxyXAResource) xar;
			pxar.resetXAFlow();
		}
	}

	/**
	 * Enable or disable statefulness of this managed connection
	 */
	public synchronized void setStateful(boolean b) {
		stateful = b;
	}

    /**
     * The caller principal is not used.
     * @param aPrincipal the caller
     */
    public void setCallerPrincipal(Principal aPrincipal) {
    }

	/**
	 * Issued by the factory on activation
	 */
	public void activate() throws ResourceException {
		try {
			// Both links must be CicsSystemConnection instances; each is activated and its own
			// logger turned on before this object's logger is rebuilt.
			if (con != null) {
				if (log != null) {
					log.debug("Activating Cics Connection" + con.getSessionID());
				}

				((CicsSystemConnection) con).Activate();
				// activate the connection logger if any
				((CicsSystemConnection) con).activateLogger();

			}

			if (xacon != null) {
				if (log != null) {
					log.debug("Activating Cics Connection" + xacon.getSessionID());
				}
				((CicsSystemConnection) xacon).Activate();
				// activate the connection logger if any
				((CicsSystemConnection) xacon).activateLogger();
			}

			// Recreated because passivate leaves log null.
			log = LoggerFactory.getLogger(this.getClass(), true);
			log.setTrace(getTrace());
			cobolConnListener.activate();
		} catch (CobolException ex) {
			ResourceException re = new ResourceException("Exception: "
					+ ex.getMessage());
			re.setLinkedException(ex);
			if (log != null) {
				log.error(re);
			}
			throw re;
		}
	}

	/**
	 * Issued by the factory after Initialization is complete
	 */
	public void passivate() throws ResourceException {
		try {
			if (con != null) {
				if (log != null) {
					log.debug("Passivating Cics Connection"
							+ con.getSessionID());
				}
				((CicsSystemConnection) con).Passivate();
			}
			if (xacon != null) {
				if (log != null) {
					log.debug("Passivating Cics Connection"
							+ xacon.getSessionID());
				}

				((CicsSystemConnection) xacon).Passivate();
			}
			// From here until activate, log calls in this class are skipped by their null checks;
			// if a link's Passivate throws, this line is not reached and the error is still
			// logged.
			log = null;
		} catch (CobolException ex) {
			ResourceException re = new ResourceException("Exception: "
					+ ex.getMessage());
			re.setLinkedException(ex);
			if (log != null) {
				log.error(re);
			}
			throw re;
		}
	}

	/**
	 * Associate valid connection with the managed connection
	 */
	public synchronized void setConnection(Connection newcon) {
		con = newcon;
	}

	/**
	 * Specify supported of XA transaction
	 */
	public synchronized void setSupportsXA(boolean xa) {
		supportsXA = xa;
	}

	/**
	 * Specifies support for local transaction
	 */
	public synchronized void setSupportsLocalTx(boolean supportsLocalTx) {
		this.supportsLocalTx = supportsLocalTx;
	}

	/**
	 * Set user name for this connection
	 */
	public synchronized void setUser(String newUser) {
		user = newUser;
	}

	/**
	 * Set subject supplied by the app server
	 */
	public synchronized void setSubject(Subject newSubject) {
		subject = newSubject;
	}

	/**
	 * Sets the managed connection factory object
	 */
	public synchronized void setManagedConnectionFactory(
			ManagedConnectionFactory mcf) {
		this.mcf = mcf;
	}

	/**
	 * Return XA connection associated with this managed connection object
	 */
	public XAConnection getXAConnection() {
		return xacon;
	}

	/**
	 * Return connection associated with this managed connection object
	 */
	public Connection getConnection() throws ResourceException {
		// Runs on each access, so key ring settings changed on the factory reach con before it is
		// returned.
		checkforSSLConnection();
		return con;
	}
	
	/**
	 * Checks for Secure connection and load Security details to the connection object
	 */
	public void checkforSSLConnection() throws ResourceException {
		try {
			// Only a MFECINoTxManagedConnectionFactory with secure connection on and both key ring
			// class and password set has them copied onto con as trust store name and password;
			// other factories leave con untouched, and the XA link is never updated here.
			ManagedConnectionFactory mcf = this.getManagedConnectionFactory();
			if (mcf instanceof MFECINoTxManagedConnectionFactory) {
				MFECINoTxManagedConnectionFactory cmcf = (MFECINoTxManagedConnectionFactory) mcf;
				if (cmcf.getSecureConnection() && cmcf.getKeyRingClass() != null
						&& cmcf.getKeyRingPassword() != null) {
					if (this.con != null) {
						con.setTrustStoreName(cmcf.getKeyRingClass());
						con.setTrustStorePassword(cmcf.getKeyRingPassword());
					}
				}
			}
		} catch (CobolException ex) {
			ResourceException re = new ResourceException("Exception: "
					+ ex.getMessage());
			re.setLinkedException(ex);
			if (log != null) {
				log.error(re);
			}
			throw re;
		}
	}

	/**
	 * Return true if XA transactions are supported
	 */
	public boolean getSupportsXA() {
		return supportsXA;
	}

	/**
	 * Return true if local transactions are supported
	 */
	public boolean getSupportsLocalTx() {
		return supportsLocalTx;
	}

	/**
	 * Return user name
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Return subject object
	 */
	public Subject getSubject() {
		return subject;
	}

	/**
	 * Return managed connection factory object
	 */
	public ManagedConnectionFactory getManagedConnectionFactory() {
		return mcf;
	}

	/**
	 * Return a new connection object
	 * 
	 * @param subject
	 *            for this connection
	 * @param connectionRequestInfo
	 */
	public Object getConnection(Subject subject,
			ConnectionRequestInfo connectionRequestInfo)
			throws ResourceException {
		if (log != null) {
			log.debug("CicsManagedConnection::getConnection called");
		}

		// A non-null request info must be a MFECIConnectionRequestInfo. With usage 1 a missing
		// credential passes only when this connection has no user. A present credential passes
		// only when its user name equals user, so a request for user B on a connection for user A
		// gets a SecurityException.
		if (connectionRequestInfo != null) {
			MFECIConnectionRequestInfo info = (MFECIConnectionRequestInfo) connectionRequestInfo;
			if (info.getUsage() == 1) {
				PasswordCredential pc = Util.getPasswordCredential(mcf,
						subject, info);
				if (pc == null) {
					if (user != null) {
						javax.resource.spi.SecurityException se = new javax.resource.spi.SecurityException(
								AdapterResources
										.getString("cobolManagedConnection.principalDoesNotMatch")
										+ AdapterResources
												.getString("cobolManagedConnection.reauthenticationNotSupported"));
						if (log != null) {
							log.error(se);
						}
						throw se;
					}
				} else {
					// A null user never equals the credential's name, so any credential is
					// rejected on a connection without a user.
					if (!pc.getUserName().equals(user)) {
						javax.resource.spi.SecurityException se = new javax.resource.spi.SecurityException(
								AdapterResources
										.getString("cobolManagedConnection.principalDoesNotMatch")
										+ AdapterResources
												.getString("cobolManagedConnection.reauthenticationNotSupported"));
						if (log != null) {
							log.error(se);
						}
						throw se;
					}
				}
			}
		}
		// A destroyed instance throws before any handle is made.
		checkIfDestroyed();
		MFECIConnection cobolCon = new aCobolCon(this);
		if (log != null) log.debug("Create a connection handle");
		// Closes every earlier handle before the new one is added, so on return the set holds
		// exactly this handle; a second call closes the first handle.
		clearConnectionSet();
		if (log != null) log.debug("clear the connection handle set associated with Managed Connection"+this);
		addCicsConnection(cobolCon);
		if (log != null) log.debug("Add connection handle to the connection set"+cobolCon);
		// Runs after the handle is registered, so the factory's key ring settings are on con
		// before the caller uses it.
		checkforSSLConnection();
		return cobolCon;
	}

	/**
	 * Destroyes the physical connection and clear the connection handles
	 * associated with this managed connection
	 */
	public synchronized void destroy() throws ResourceException {
		try {

			if (log != null) {
				log.debug("Destroying connection");
			}
			// Calls after the first successful destroy do nothing.
			if (destroyed)
				return;

			boolean transactionTypeIsLikeStateful = false;
			// A transactional type of 3 on the XA link is treated like the stateful flag: cleanup
			// is not forced, links stay open and their references are kept.
			if (xacon != null
					&& ((CicsSystemConnection) xacon).getTransactionalType() == 3) {
				transactionTypeIsLikeStateful = true;
			}

			if (!stateful && !transactionTypeIsLikeStateful) {
				force_cleanup = true;
			}
			if (log != null) {
				log.debug("Calling cleanup from destroy");
			}
			// Must run before destroyed is set, because cleanup calls checkIfDestroyed and would
			// throw afterwards; a ResourceException from it is not caught here and leaves the
			// instance undestroyed.
			cleanup();
			force_cleanup = false;

			if (!stateful && !transactionTypeIsLikeStateful) {

				// Close the physical connection to the EIS
				if (con != null && !((CicsSystemConnection) con).isConnected()) {
					if (log != null) {
						log.debug("Closing the physical pipe to EIS !!!");
					}
					con.close();
					// clean all bean variables
					((CicsSystemConnection) con).clean();
				}

				if (xacon != null
						&& !((CicsSystemConnection) xacon).isConnected()) {
					if (log != null) {
						log.debug("Closing the physical pipe to EIS !!!");
					}
					xacon.xa_close();
					// clean all bean variables
					((CicsSystemConnection) xacon).clean();
				}
			}
			if (log != null) {
				log.debug("Managed Connection Destroyed ***");
			}
			destroyed = true;
			log = null;
			// For stateful connections the link references survive, so a later resetMC finds them
			// still attached.
			if (!stateful && !transactionTypeIsLikeStateful) {
				con = null;
				xacon = null;
			}
			// cleanup the connectionSet
			clearConnectionSet();
			// From here on, handle and listener registrations on this instance are ignored through
			// their null checks.
			connectionSet = null;
			cobolConnListener = null;
		} catch (CobolException ex) {
			// CobolExceptions are rethrown as a ResourceException with a "CicsException: " prefix
			// and the original linked.
			throwResourceException(ex);
		}
	}

	/**
	 * Physically disposes the connection
	 */

	public synchronized void dispose() throws ResourceException {
		// Each link's own dispose is called, con first; any exception, including a failed cast, is
		// wrapped with its cause linked, and a failure on con skips the XA link.
		try {
			if (con != null) {
				if (log != null) {
					String sessionId = con.getSessionID();
					log.debug("Disposing Cics Connection"
							+ (sessionId == null ? EMPTY_STRING : sessionId));
				}
				if (log != null) {
					log.debug("Disposing the physical pipe to ES !!!");
				}
				((CicsSystemConnection) con).dispose();

			}

			if (xacon != null) {
				if (log != null) {
					String sessionId = xacon.getSessionID();
					log.debug("Disposing Cics Connection"
							+ (sessionId == null ? EMPTY_STRING : sessionId));
				}
				if (log != null) {
					log.debug("Disposing the physical pipe to ES !!!");
				}
				((CicsSystemConnection) xacon).dispose();

			}
		} catch (Exception ex) {
			ResourceException re = new ResourceException("Exception: "
					+ ex.getMessage());
			re.setLinkedException(ex);
			if (log != null) {
				log.error(re);
			}
			throw re;
		}
	}

	/**
	 * Clears the connection handles so that a pooled connection can be reused
	 */
	public synchronized void cleanup() throws ResourceException {

		try {
			boolean conDone = false;
			// Same rule as in destroy: type 3 on the XA link marks the connection as
			// stateful-like.
			boolean transactionTypeIsLikeStateful = false;
			if (xacon != null
					&& ((CicsSystemConnection) xacon).getTransactionalType() == 3) {
				transactionTypeIsLikeStateful = true;
			}

			if (log != null) {
				log.debug("cleanup called");
			}

			// The IllegalStateException thrown here is a ResourceException, so the general handler
			// below catches it and rewraps it with an "Exception: " prefix.
			checkIfDestroyed();

			// With con present or cleanup forced, handles are closed here; otherwise the next
			// block closes them when an XA link exists, so handles are closed whenever any link
			// exists.
			if (con != null || force_cleanup == true) {
				clearConnectionSet();
				if (connectionSet != null) {
					connectionSet.clear();
				}
				conDone = true;
			}

			if (conDone == false
					&& (xacon != null || force_cleanup == true)) {
				clearConnectionSet();
				if (connectionSet != null) {
					connectionSet.clear();
				}
			}

			if (con != null && !((CicsSystemConnection) con).isConnected()) {
				clearConnectionSet();
			}
			if (xacon != null && !((CicsSystemConnection) xacon).isConnected()) {
				clearConnectionSet();
			}
			/*
			 * If no connection is connected, then nothing more to clean up
			 */
			if ((con == null || !((CicsSystemConnection) con).isConnected())
					&& (xacon == null || !((CicsSystemConnection) xacon).isConnected())) {
				return;
			}

			// Both flags are cleared by resetMC and associateConnection; when either is set, no
			// initial-state handling happens.
			if (disposed || xa_disposed)
				return;

			// Only a link whose initial marker is unset has it filled from that link's own initial
			// value.
			if (con != null && ((CicsSystemConnection) con).initialIsNull())
				con.setBeanIsInitial(con.getInitialValue());

			if (xacon != null
					&& ((CicsSystemConnection) xacon).initialIsNull())
				xacon.setBeanIsInitial(xacon.getInitialValue());

			// For connections not flagged stateful-like, a connected link that is initial, or any
			// connected link under forced cleanup, ends the method when its matching disposed flag
			// is set.
			if (!transactionTypeIsLikeStateful) {
				if (con != null
						&& ((CicsSystemConnection) con).isConnected()) {
					if (((CicsSystemConnection) con).getIsInitial()
							|| force_cleanup == true) {
						if (disposed) {
							return;
						}
					}
				}
				if (xacon != null
						&& ((CicsSystemConnection) xacon).isConnected()) {
					if (((CicsSystemConnection) xacon).getIsInitial()
							|| force_cleanup == true) {
						if (xa_disposed) {
							return;
						}
					}
				}
			}

		} catch (CobolException cex) {
			// CobolException is caught before the general handler, so it gets the "CicsException:
			// " prefix instead of "Exception: ".
			throwResourceException(cex);
		} catch (Exception ex) {
			ResourceException re = new ResourceException("Exception: "
					+ ex.getMessage());
			re.setLinkedException(ex);
			if (log != null) {
				log.error(re);
			}
			throw re;
		}
	}

	/**
	 * Associate a connection handle with this managed connection
	 */
	public synchronized void associateConnection(Object connection)
			throws ResourceException {
		// Only handles created by this class can move here; both disposed flags are reset so
		// cleanup resumes its full path, and the handle rebinds using this instance's current
		// session id.
		checkIfDestroyed();
		if (connection instanceof aCobolCon) {
			aCobolCon cobolCon = (aCobolCon) connection;
			disposed = false;
			xa_disposed = false;
			cobolCon.associateConnection(this);
		} else {
			javax.resource.spi.IllegalStateException ise = new javax.resource.spi.IllegalStateException(
					AdapterResources
							.getString("cobolManagedConnection.invalidConnectionObject")
							+ connection);
			if (log != null) {
				log.error(ise);
			}
			throw ise;
		}
	}

	public synchronized void addConnectionEventListener(
			ConnectionEventListener listener) {
		if (null != cobolConnListener)
			cobolConnListener.addConnectorListener(listener);
	}

	public synchronized void removeConnectionEventListener(
			ConnectionEventListener listener) {
		if (null != cobolConnListener)
			cobolConnListener.removeConnectorListener(listener);
	}

	public synchronized XAResource getXAResource() throws ResourceException {
		// The support check precedes the destroyed check, so a destroyed instance without XA
		// support reports NotSupportedException.
		if (supportsXA == false)
			throw new NotSupportedException(
					AdapterResources
							.getString("cobolManagedConnection.xaTransactionNotSupported"));
		try {
			checkIfDestroyed();
			// Without an XA link there is no resource, and null is returned.
			if (xacon == null) {
				return null;
			}
			XAResource xar = xacon.getXAResource(this);
			if (log != null) {
				log.debug("Returning :" + xar);
			}
			return xar;
		} catch (CobolException ex) {
			throwResourceException(ex);
		}
		// Present only for the compiler, since throwResourceException always throws.
		return null;
	}

	/**
	 * Get the local transaction model.
	 *
	 * @return The local transaction model.
	 * @throws ResourceException
	 *             Generic exception.
	 */
	public LocalTransaction getLocalTransaction() throws ResourceException {
		if (supportsLocalTx == false)
			throw new NotSupportedException(
					AdapterResources
							.getString("cobolManagedConnection.localTransactionNotSupported"));
		try {
			checkIfDestroyed();
			// The plain link is preferred; the XA link is used only when con is null, and null is
			// returned when neither exists.
			if (con != null) {
				return con.getLocalTransaction(this);
			} else {
				if (xacon == null) {
					return null;
				}
				return ((CicsSystemConnection) xacon).getLocalTransaction(this);
			}
		} catch (CobolException ex) {
			throwResourceException(ex);
		}
		return null;
	}

	public ManagedConnectionMetaData getMetaData() throws ResourceException {
		checkIfDestroyed();
		// A new metadata object is built on each call, bound to this instance.
		return new MFECIManagedConnectionMetaData(this);
	}

	public void setLogWriter(PrintWriter out) throws ResourceException {
	}

	public PrintWriter getLogWriter() throws ResourceException {
		return null;
	}

	/**
	 * Return a connection
	 */
	public synchronized Connection getCicsConnection() throws ResourceException {
		checkIfDestroyed();
		return con;
	}

	/**
	 * Return a xaconnection
	 */
	public synchronized XAConnection getXACicsConnection()
			throws ResourceException {
		checkIfDestroyed();
		return xacon;
	}

	/**
	 * Return to chek if this managed connection has destroyed
	 */
	public boolean isDestroyed() {
		// Unlike most accessors here, this never throws on a destroyed instance.
		return destroyed;
	}

	/**
	 * Return user name associated with this managed connection
	 */
	public String getUserName() {
		return user;
	}

	/**
	 * Send an event to all connection handles associated with the corresponding
	 * managed connection
	 */
	public void sendEvent(int eventType, Exception ex) {
		boolean transactionTypeIsLikeStateful = false;
		if (xacon != null
				&& ((CicsSystemConnection) xacon).getTransactionalType() == 3)
			transactionTypeIsLikeStateful = true;

		// Differs from the three-argument form only in passing null as the handle.
		cobolConnListener.sendEvent(eventType, ex, null);
	}

	/**
	 * Send an event to only a given connection handle associated with a managed
	 * connection
	 */
	
	public void sendEvent(int eventType, Exception ex, Object connectionHandle) {
		boolean transactionTypeIsLikeStateful = false;
		if (xacon != null
				&& ((CicsSystemConnection) xacon).getTransactionalType() == 3) {
			transactionTypeIsLikeStateful = true;
		}
		cobolConnListener.sendEvent(eventType, ex, connectionHandle);
	}

	/*
	 * Removes a connection from the connectionSet
	 */
	public synchronized void removeCicsConnection(MFECIConnection cciCon) {
		// Null after destroy, so removal then does nothing.
		if (connectionSet != null)
			connectionSet.remove(cciCon);
	}

	/*
	 * Adds a connection to the connectionSet
	 */
	public synchronized void addCicsConnection(MFECIConnection cciCon) {
		if (connectionSet != null)
			connectionSet.add(cciCon);
	}

	/**
	 * Check if the managed connection is set to destroyed throw an exception if
	 * this happens
	 */
	private void checkIfDestroyed() throws ResourceException {
		// Shared guard for most entry points; the message comes from the adapter's resource
		// bundle.
		if (destroyed) {
			throw new javax.resource.spi.IllegalStateException(
					AdapterResources
							.getString("cobolManagedConnection.managedConnectionIsClosed"));
		}
	}

	/**
	 * Not synchronized; each call refreshes the cached id from the links, with the XA link's id
	 * winning, and returns the previous cached value when neither link exists.
	 */
	public String getSessionId() throws ResourceException {
		try {
			if (con != null) {
				sessionId = con.getSessionID();
			}
			if (xacon != null) {
				sessionId = xacon.getSessionID();
			}
			return sessionId;
		} catch (CobolException ex) {
			throwResourceException(ex);
		}
		// Reached only for the compiler, since throwResourceException always throws.
		return null;
	}

	private void throwResourceException(CobolException ex)
			throws ResourceException {
		ResourceException re = new ResourceException("CicsException: "
				+ ex.getMessage());
		re.setLinkedException(ex);
		if (log != null) {
			log.error(re);
		}
		throw re;
	}

	/*
	 * Reset the local transaction state of the connection
	 */
	public synchronized void resetLocalTransaction() {
		// Only the plain link is reset; the XA link is left as is.
		if (con != null) {
			con.resetLocalTransaction();
		}
	}

	public boolean getStateful() {
		return stateful;
	}

	/*
	 * Gets the trace state from the mcf
	 */
	public boolean getTrace() {
		// The three factory types are checked in turn; a null or unrecognised factory gives false,
		// since instanceof is false for null.
		ManagedConnectionFactory mcf = this.getManagedConnectionFactory();
		if (mcf instanceof MFECIManagedConnectionFactory) {
			MFECIManagedConnectionFactory cmcf = (MFECIManagedConnectionFactory) mcf;
			return cmcf.getTrace();
		} else if (mcf instanceof MFECINoTxManagedConnectionFactory) {
			MFECINoTxManagedConnectionFactory cmcf = (MFECINoTxManagedConnectionFactory) mcf;
			return cmcf.getTrace();
		} else if (mcf instanceof MFECILocalTxManagedConnectionFactory) {
			MFECILocalTxManagedConnectionFactory cmcf = (MFECILocalTxManagedConnectionFactory) mcf;
			return cmcf.getTrace();
		}
		return false;

	}

	/**
	 * Class for handles that represent connections through this managed
	 * connection
	 */
	public class aCobolCon extends MFECIConnection implements
			javax.resource.cci.Connection, MFCICSConnection, Serializable {

		/**
		 * Constructor
		 */
		aCobolCon(MFECIManagedConnection mc) {
			// Binds the new handle to the given managed connection through the base class.
			super(mc);
		}

		@Override
		protected void invalidate() {
			super.invalidate();
		}

		protected synchronized void associateConnection(MFECIManagedConnection newMc) throws ResourceException {
			// The session id is read from the new owner at the time of rebinding, so the handle
			// follows that owner's current link.
			super.associateConnection(newMc, newMc.getSessionId());
		}

		@Override
		public void close() throws ResourceException {
			super.close();
		}
	}

	public void setTrustStoreName(String name) throws CobolException {
		// A null name is ignored; a non-null one is stored and pushed to con only, and
		// checkforSSLConnection may later overwrite con's value from the factory.
		if (name != null) {
			trustStoreName = name;
			if (con != null) {
				con.setTrustStoreName(name);
			}
		}
	}

	public void setTrustStorePassword(String pswd) throws CobolException {
		// Same pattern as the name: null is ignored, and a value is stored and pushed to con only,
		// where the factory's key ring password may later replace it.
		if (pswd != null) {
			trustStorePassword = pswd;
			if (con != null) {
				con.setTrustStorePassword(pswd);
			}
		}
	}
}
