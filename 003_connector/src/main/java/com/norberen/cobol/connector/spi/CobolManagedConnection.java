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
import java.io.Serializable;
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
 * ManagedConnection implementation for COBOL
 * 
 */
public class CobolManagedConnection implements ManagedConnection,
    Serializable {

  private XAConnection xacon;

  private Connection con;

  private CobolConnectionEventListener cobolConnListener;

  private String user;

  private String password;

  private String realm;

  private Subject subject;

  private ManagedConnectionFactory mcf;

  private boolean supportsXA;

  private boolean supportsLocalTx;

  private boolean destroyed;

  private Set connectionSet;

  /**
   * Shared across all instances. Both constructors add one and only destroy subtracts one, so it
   * counts managers that have not been destroyed.
   */
  private static int connectionCount;

  /**
   * Transient, so it is null after deserialization. passivate and destroy also null it, which is
   * why every log call is guarded.
   */
  private transient RALogger log = LoggerFactory.getLogger(this.getClass(), true);

  private boolean disposed = false;

  private boolean xa_disposed = false;

  private boolean force_cleanup = false;

  private boolean resetXAFlow = false;

  /**
   * Process-wide counters. The in-use figures are created minus destroyed; for example 10 created
   * and 7 destroyed report 3 in use.
   */
  private static long GUIDSCreated = 0;
  private static long GUIDSDestroyed = 0;
  private static long PhyConnCreated = 0;
  private static long PhyConnDestroyed = 0;
  private static long DisposedCount = 0;

  /**
   * Constructor for managed connection given managed connection properties
   * 
   * @param mcf
   *            ManagedConnectionFactory invoking this
   * @param user
   *            username for authentication
   * @param con
   *            Actual Local connection to EIS
   * @param xacon
   *            Actual XA Connection to EIS
   * @param supportsXA
   *            Indicate if XA transactions are supported
   * @param supportsLocalTx
   *            Indicate if Local transactions are supported
   */
  CobolManagedConnection(ManagedConnectionFactory mcf, String user, XAConnection xacon, Connection con,
      boolean supportsXA, boolean supportsLocalTx) throws CobolException {

    // This constructor sets user and leaves subject null. The Subject constructor does the
    // reverse.
    this.mcf = mcf;
    this.user = user;
    this.xacon = xacon;
    this.con = con;
    this.supportsXA = supportsXA;
    this.supportsLocalTx = supportsLocalTx;
    connectionSet = new HashSet();
    cobolConnListener = new CobolConnectionEventListener(this);
    synchronized (CobolManagedConnection.class) {
      connectionCount++;
    }

    if (con != null) {
      if (log != null) {

        log.debug("Connection GUID is " + con.getSessionID());
      }
    }
    if (xacon != null) {
      if (log != null) {

        log.debug("XA Connection GUID is " + xacon.getSessionID());
      }
    }
    if (log != null) {

      log.debug("The number of cobol managed connections is " + connectionCount);
    }

  }

  /**
   * Constructor for managed connection given managed connection properties
   * 
   * @param mcf
   *            ManagedConnectionFactory invoking this
   * @param subject
   *            contct to user credentials
   * @param con
   *            Actual Local connection to EIS
   * @param xacon
   *            Actual XA Connection to EIS
   * @param supportsXA
   *            Indicate if XA transactions are supported
   * @param supportsLocalTx
   *            Indicate if Local transactions are supported
   */
  CobolManagedConnection(ManagedConnectionFactory mcf, Subject subject, XAConnection xacon, Connection con,
      boolean supportsXA, boolean supportsLocalTx) throws CobolException {

    // This constructor sets subject and leaves user null. As a result, getConnection with usage 1
    // refuses any supplied credential, because user is null.
    this.mcf = mcf;
    this.subject = subject;
    this.xacon = xacon;
    this.con = con;
    this.supportsXA = supportsXA;
    this.supportsLocalTx = supportsLocalTx;
    connectionSet = new HashSet();
    cobolConnListener = new CobolConnectionEventListener(this);
    synchronized (CobolManagedConnection.class) {
      connectionCount++;
    }

    if (con != null) {
      if (log != null) {

        log.debug("Connection GUID is " + con.getSessionID());
      }
    }
    if (xacon != null) {
      if (log != null) {

        log.debug("XA Connection GUID is " + xacon.getSessionID());
      }
    }
    if (log != null) {

      log.debug("The number of cobol managed connections is " + connectionCount);
    }

  }

  public void setXAConnection(XAConnection xa) {
    this.xacon = xa;
  }

  /**
   * Only counts; the GUID argument is not stored.
   */
  public static synchronized void addGUID(String GUID) {
    GUIDSCreated++;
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

  /**
   * Only counts; the GUID argument is not stored.
   */
  public static synchronized void deleteGUID(String GUID) {
    GUIDSDestroyed++;
  }

  public static synchronized void deletePhy() {
    PhyConnDestroyed++;
  }

  public static synchronized long getPhyInUse() {

    return PhyConnCreated - PhyConnDestroyed;
  }

  public static synchronized long getPhyCreated() {
    return PhyConnCreated;
  }

  public static synchronized void DisposedCount() {
    DisposedCount++;
  }

  public static synchronized long getDispose() {
    return DisposedCount;
  }

  public static synchronized long getPhyDestroyed() {
    return PhyConnDestroyed;
  }

  public static synchronized void addPhy() {
    PhyConnCreated++;
  }

  public static void dumpGUID() {

    System.out.println("+++++++++++++ GUIDS Created " + GUIDSCreated + "+++++++++++++++++");
    System.out.println("+++++++++++++ GUIDS Destroyed " + GUIDSDestroyed + "+++++++++++++++++");

  }

  /**
   * Clears every disposal and XA-flow flag, so the next cleanup disposes the connections again as
   * if this manager were new.
   */
  public void resetMC() {
    disposed = false;
    xa_disposed = false;
    force_cleanup = false;
    resetXAFlow = false;

  }

  /**
   * Activate the managed connection
   */
  public void activate() throws ResourceException {
    try {

      if (con != null) {
        if (log != null) {
          log.debug("Activating Cobol Connection" + con.getSessionID());
        }

        ((CobolSystemConnection) con).Activate();
        ((CobolSystemConnection) con).activateLogger();
      }
      if (xacon != null) {
        if (log != null) {
          log.debug("Activating Cobol Connection" + xacon.getSessionID());
        }
        ((CobolSystemConnection) xacon).Activate();
        ((CobolSystemConnection) xacon).activateLogger();
      }
      // Rebuilds the logger that passivate cleared. It runs after the connections are activated,
      // so their debug lines are not written.
      log = LoggerFactory.getLogger(this.getClass(), true);
      cobolConnListener.activate();
    } catch (CobolException ex) {
      ResourceException re = new ResourceException("Exception: " + ex.getMessage());
      re.setLinkedException(ex);
      if (log != null) {
        log.error(re);
      }
      throw re;
    }
  }

  /**
   * Passivate the managed connection
   */
  public void passivate() throws ResourceException {
    try {

      if (con != null) {

        if (log != null) {
          log.debug("Passivating Cobol Connection" + con.getSessionID());
        }

        ((CobolSystemConnection) con).Passivate();
      }
      if (xacon != null) {
        if (log != null) {
          log.debug("Passivating Cobol Connection" + xacon.getSessionID());
        }

        ((CobolSystemConnection) xacon).Passivate();
      }

      // Logging stays off until activate builds a new logger. The debug calls at the start of
      // activate are skipped for that reason.
      log = null;
    } catch (CobolException ex) {
      ResourceException re = new ResourceException("Exception: " + ex.getMessage());
      re.setLinkedException(ex);
      if (log != null) {
        log.error(re);
      }
      throw re;
    }

  }

  /**
   * Set the local connection
   * 
   * @param con
   */
  public void setConnection(Connection con) {
    this.con = con;
  }

  /**
   * Set whether XA transactions are supported
   * 
   * @param xa
   */
  public void setSupportsXA(boolean xa) {
    supportsXA = xa;
  }

  /**
   * Set whether local transactions are supported
   * 
   * @param xa
   */
  public void setSupportsLocalTx(boolean xa) {
    supportsLocalTx = xa;
  }

  /**
   * Set the username
   * 
   * @param user
   */
  public void setUser(String user) {
    this.user = user;
  }

  /**
   * Set the subject
   * 
   * @param sub
   */
  public void setSubject(Subject sub) {
    this.subject = sub;
  }

  /**
   * Set the managed connection factory
   * 
   * @param xa
   */
  public void setManagedConnectionFactory(ManagedConnectionFactory xa) {
    mcf = xa;
  }

  /**
   * Get the xa connection
   * 
   * @return XAConnection
   */

  public XAConnection getXAConnection() {
    return xacon;
  }

  /**
   * Get the local connection
   * 
   * @return Connection
   */
  public Connection getConnection() {
    return con;
  }

  /**
   * Get if this connection support xa or not
   * 
   * @return boolean
   */
  public boolean getSupportsXA() {
    return supportsXA;
  }

  /**
   * Get if this connection supports local transactions or not
   * 
   * @return boolean
   */
  public boolean getSupportsLocalTx() {
    return supportsLocalTx;
  }

  /**
   * Get the user name
   * 
   * @return String
   */
  public String getUser() {
    return user;
  }

  /**
   * Get the subject
   * 
   * @return Subject
   */
  public Subject getSubject() {
    return subject;
  }

  /**
   * Get the managed connection factory
   * 
   * @return ManagedConnectionFactory
   */
  public ManagedConnectionFactory getManagedConnectionFactory() {
    return mcf;
  }

  /**
   * Open a connection to EIS
   * 
   * @return A connection of type <code>CobolConnection</code>
   */
  public Object getConnection(Subject subject, ConnectionRequestInfo connectionRequestInfo)
      throws ResourceException {
    if (log != null) {
      log.debug("CobolManagedConnection::getConnection called");
    }

    if (connectionRequestInfo != null) {
      CobolConnectionRequestInfo info = (CobolConnectionRequestInfo) connectionRequestInfo;
      // A usage of 1 asks for the caller's credential to be checked against the user fixed at
      // construction. Reauthentication is not supported, so any mismatch throws. A missing
      // credential passes only when user is also null.
      if (info.getUsage() == 1) {
        PasswordCredential pc = Util.getPasswordCredential(mcf, subject, info);

        if (pc == null) {
          if (user != null) {
            javax.resource.spi.SecurityException se = new javax.resource.spi.SecurityException(AdapterResources
                .getString("cobolManagedConnection.principalDoesNotMatch")
                + AdapterResources
                    .getString("cobolManagedConnection.reauthenticationNotSupported"));
            if (log != null) {
              log.error(se);
            }
            throw se;
          }
        } else {
          // If user is null while a credential is present, equals returns false and the request is
          // refused.
          if (!pc.getUserName().equals(user)) {
            javax.resource.spi.SecurityException se = new javax.resource.spi.SecurityException(AdapterResources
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

    try {
      if (con != null && log != null) {
        log.debug("Session ID is " + con.getSessionID());
      }
      if (xacon != null && log != null) {
        log.debug("Session ID is " + xacon.getSessionID());
      }
      // The destroyed check comes after the session ids are logged but before a handle is created
      // or counted.
      checkIfDestroyed();

      CobolConnection cobolCon = new aCobolCon(this, this);
      // One GUID is counted per handle given out. cleanup counts one destroyed GUID per handle it
      // closes, so getGUIDSInUse tracks open handles. The session id passed in is not used.
      addGUID(this.getSessionId());
      addCobolConnection(cobolCon);
      return cobolCon;
    } catch (CobolException ce) {
      throwResourceException(ce);
      // Never reached, because throwResourceException always throws.
      return null;
    }
  }

  /**
   * Destroy a connection to EIS
   * 
   */
  public void destroy() throws ResourceException {
    try {
      if (log != null) {
        log.debug("destroy called");
      }
      // destroy is idempotent. A second call returns before touching the already nulled set and
      // listener.
      if (destroyed) {
        return;
      }

      // force_cleanup makes cleanup close all handles and dispose both connections whether or not
      // they are initial. It is set back to false only if cleanup returns normally.
      force_cleanup = true;
      cleanup();
      force_cleanup = false;

      if (log != null) {
        log.debug("Closing the physical pipe to EIS");
      }
      // Both physical pipes are closed before destroyed is set and the local connection is
      // cleaned. A CobolException here leaves destroyed false, so destroy can be called again.
      if (con != null)
        con.close();
      if (xacon != null) {
        xacon.xa_close();
      }
      synchronized (CobolManagedConnection.class) {
        connectionCount--;
      }
      destroyed = true;
      log = null;
      if (con != null)
        ((CobolSystemConnection) con).clean();
      con = null;

      // After destroy the handle set and listener are gone. Methods that reach them are guarded
      // only where checkIfDestroyed is called first.
      connectionSet = null;
      cobolConnListener = null;

      deletePhy();
    } catch (CobolException ex) {
      throwResourceException(ex);
    }
  }

  public boolean getResetXAFlow() {

    return resetXAFlow;

  }

  /**
   * Disposes each connection that is present and counts one disposal for each. resetXAFlow is
   * cleared only when an XA connection exists. Any exception, not just CobolException, is wrapped
   * as a ResourceException.
   */
  public void dispose() throws ResourceException {
    try {
      if (con != null) {
        if (log != null) {
          log.debug("Disposing Cobol Connection" + con.getSessionID());
        }
        ((CobolSystemConnection) con).dispose();
        DisposedCount();

      }
      if (xacon != null) {
        if (log != null) {

          log.debug("Disposing Cobol Connection" + xacon.getSessionID());
        }
        ((CobolSystemConnection) xacon).dispose();
        DisposedCount();
        resetXAFlow = false;
      }
    } catch (Exception ex) {

      ResourceException re = new ResourceException("Exception: " + ex.getMessage());
      re.setLinkedException(ex);
      if (log != null) {
        log.error(re);
      }
      throw re;
    }

  }

  /**
   * Clean up the connection to EIS
   * 
   */
  public void cleanup() throws ResourceException {
    // conDone stops the second block from closing the same handles again. The second block runs
    // only when con is null, cleanup is not forced and xacon is set, so a manager holding only an
    // XA connection still closes its handles.
    boolean conDone = false;
    try {
      String GUID = this.getSessionId();
      if (log != null) {
        log.debug("cleanup called");
      }
      checkIfDestroyed();
      if (con != null || force_cleanup) {
        synchronized (connectionSet) {
          // Every handle is closed while holding the set's lock, and the set is emptied
          // afterwards.
          Iterator it = connectionSet.iterator();
          while (it.hasNext()) {
            aCobolCon cobolCon = (aCobolCon) it.next();
            cobolCon.close();
            // Pairs with the addGUID call in getConnection, one per handle.
            deleteGUID(GUID);
          }
          connectionSet.clear();
          conDone = true;
        }

      }

      if (conDone == false) {

        if (xacon != null || force_cleanup) {
          synchronized (connectionSet) {
            Iterator it = connectionSet.iterator();
            while (it.hasNext()) {
              aCobolCon cobolCon = (aCobolCon) it.next();
              cobolCon.close();
              deleteGUID(GUID);
            }
            connectionSet.clear();
          }

        }
      }

      // The local connection is disposed only when it reports itself as initial or when destroy
      // forces it. The disposed flag stops a second dispose until associateConnection or resetMC
      // clears it.
      if (con != null && (((CobolSystemConnection) con).getIsInitial() || force_cleanup)) {
        if (disposed == false) {
          if (log != null) {

            log.debug("Disposing Cobol Connection" + con.getSessionID());
          }
          ((CobolSystemConnection) con).dispose();
          disposed = true;
        }

      }
      // Same rule as for the local connection, tracked separately by xa_disposed.
      if (xacon != null && (((CobolSystemConnection) xacon).getIsInitial() || force_cleanup)) {
        if (xa_disposed == false) {
          if (log != null) {

            log.debug("Disposing Cobol Connection" + xacon.getSessionID());
          }
          ((CobolSystemConnection) xacon).dispose();
          xa_disposed = true;
        }

      }

    } catch (CobolException cex) {
      throwResourceException(cex);
    } catch (Exception ex) {
      ResourceException re = new ResourceException("Exception: " + ex.getMessage());
      re.setLinkedException(ex);
      if (log != null) {
        log.error(re);
      }
      throw re;
    }
  }

  /**
   * Associate the connection Handle to the managed connection
   * 
   * @param connection
   */
  public void associateConnection(Object connection) throws ResourceException {
    checkIfDestroyed();

    if (connection instanceof aCobolCon) {
      aCobolCon cobolCon = (aCobolCon) connection;
      // Re-arms disposal so the next cleanup can dispose the connections for the newly associated
      // handle.
      disposed = false;
      xa_disposed = false;
      cobolCon.associateConnection(this);
      if (log != null) {
        log.debug("Associate connection called");
      }
    } else {
      javax.resource.spi.IllegalStateException ise = new javax.resource.spi.IllegalStateException(AdapterResources
          .getString("cobolManagedConnection.invalidConnectionObject")
          + connection);
      if (log != null) {
        log.error(ise);
      }
      throw ise;
    }
  }

  /**
   * Add the Connection Event Listener
   * 
   * @param listener
   */
  public void addConnectionEventListener(ConnectionEventListener listener) {
    cobolConnListener.addConnectorListener(listener);
  }

  /**
   * Remove the connection Event Listener
   * 
   * @param listener
   */
  public void removeConnectionEventListener(ConnectionEventListener listener) {
    cobolConnListener.removeConnectorListener(listener);
  }

  /**
   * Get the XAResource
   * 
   * @return XAResource
   */
  public XAResource getXAResource() throws ResourceException {
    // This check is outside the try, so the NotSupportedException is thrown without being logged.
    if (supportsXA == false) {
      throw new NotSupportedException(AdapterResources
          .getString("cobolManagedConnection.xaTransactionNotSupported"));
    }
    try {
      checkIfDestroyed();
      if (log != null) {
        log.debug("calling GET XA RESOURCE.... ");
      }

      // Assumes xacon was set whenever supportsXA is true.
      return xacon.getXAResource(this);

    } catch (CobolException ex) {
      throwResourceException(ex);
      return null;
    }
  }

  /**
   * Get the local transaction
   * 
   * @return LocalTransaction
   */
  public LocalTransaction getLocalTransaction() throws ResourceException {
    if (supportsLocalTx == false) {
      throw new NotSupportedException(AdapterResources
          .getString("cobolManagedConnection.localTransactionNotSupported"));
    }
    try {
      checkIfDestroyed();
      // Assumes con was set whenever supportsLocalTx is true.
      return con.getLocalTransaction(this);
    } catch (CobolException ex) {
      throwResourceException(ex);
      return null;
    }
  }

  /**
   * Get the managed connection metadata
   * 
   * @return ManagedConnectionMetaData
   */
  public ManagedConnectionMetaData getMetaData() throws ResourceException {
    checkIfDestroyed();
    return new CobolManagedConnectionMetaData(this);
  }

  /**
   * Set the log writer
   */
  public void setLogWriter(PrintWriter out) throws ResourceException {
    // We will not use the stream to do logging instead we will use the Logging framework directly.
  }

  /**
   * Get the log writer
   * 
   * @return always null
   */
  public PrintWriter getLogWriter() throws ResourceException {
    return null;
  }

  /**
   * Get the local cobol connection
   * 
   * @return Connection
   */
  public Connection getCobolConnection() throws ResourceException {
    checkIfDestroyed();
    return con;
  }

  /**
   * Get the xa cobol connection
   * 
   * @return XAConnection
   */
  public XAConnection getXACobolConnection() throws ResourceException {
    checkIfDestroyed();
    return xacon;
  }

  /**
   * See whether a managed connection is destroyed or not
   * 
   * @return boolean
   */
  public boolean isDestroyed() {
    return destroyed;
  }

  /**
   * Get the user name
   * 
   * @return String
   */
  public String getUserName() {
    return user;
  }

  /**
   * Send the event to EIS manager and appserver
   * 
   * @param eventType
   *            Type of event
   * @param ex
   *            Exception passed along with the event
   */
  public void sendEvent(int eventType, Exception ex) {
    cobolConnListener.sendEvent(eventType, ex, null);
  }

  /**
   * Send the event to EIS manager and appserver
   * 
   * @param eventType
   *            Type of event
   * @param ex
   *            Exception passed along with the event
   * @param connectionHandle
   *            ConnectionHandle of type CobolConnection on which the event has to be sent
   */
  public void sendEvent(int eventType, Exception ex, Object connectionHandle) {
    cobolConnListener.sendEvent(eventType, ex, connectionHandle);
  }

  /**
   * Remove a cobol connection
   * 
   * @param cciCon
   *            Connection of type CobolConnection
   */
  public void removeCobolConnection(CobolConnection cciCon) {
    connectionSet.remove(cciCon);
  }

  /**
   * Add a cobol connection
   * 
   * @param cciCon
   *            Connection of type CobolConnection
   */
  public void addCobolConnection(CobolConnection cciCon) {
    connectionSet.add(cciCon);
  }

  /**
   * See whether a managed connection is destroyed or not
   * 
   * @exception ResourceException
   *                thrown when the managed connection is already destroyed
   */
  private void checkIfDestroyed() throws ResourceException {
    if (destroyed) {
      throw new javax.resource.spi.IllegalStateException(AdapterResources
          .getString("cobolManagedConnection.managedConnectionIsClosed"));
    }
  }

  /**
   * Prefers the local session id and falls back to the XA one, so at least one of con and xacon
   * must be set.
   */
  public String getSessionId() throws CobolException {
    if (con != null) {
      if (log != null) {
        log.debug("con is NOT null");
      }
      if (log != null) {
        log.debug("In ManagedConnection, getSession ID");
      }
      return con.getSessionID();

    }
    // Reached only when con is null.
    return xacon.getSessionID();

  }

  String getXASessionId() throws CobolException {

    return xacon.getSessionID();
  }

  /**
   * This method always throws. Callers put a return after it only to satisfy the compiler.
   */
  private void throwResourceException(CobolException ex) throws ResourceException {
    ResourceException re = new ResourceException("CobolException: " + ex.getMessage());
    re.setLinkedException(ex);
    if (log != null) {
      log.error(re);
    }
    throw re;
  }

  /**
   * This flag is cleared by resetMC, and by dispose when an XA connection is present.
   */
  public void resetXAFlow() {

    resetXAFlow = true;
  }

  public void resetLocalTransaction() {

    // Only the local connection takes part in local transactions, so there is nothing to reset
    // without it.
    if (con != null)
      con.resetLocalTransaction();
  }

  public void closeTConnection() throws CobolException {
    if (con != null) {
      con.close();
    }
    if (xacon != null) {
      xacon.xa_close();
    }

  }

  /**
   * Connection handle given to applications. getConnection passes the same manager as both outer
   * and the manager handed to the superclass.
   */
  public static class aCobolCon extends CobolConnection implements javax.resource.cci.Connection,
      MFCobolConnection, Serializable {

    private final CobolManagedConnection outer;

    aCobolCon(CobolManagedConnection outer, CobolManagedConnection mc) {
      super(mc);
      this.outer = outer;
    }

    protected void invalidate() {
      super.invalidate();
    }

    /**
     * Overridden so that the manager's associateConnection can call it.
     */
    protected void associateConnection(CobolManagedConnection newMc) throws ResourceException {
      super.associateConnection(newMc);
    }

    public void close() throws ResourceException {
      super.close();
    }
  }
}
