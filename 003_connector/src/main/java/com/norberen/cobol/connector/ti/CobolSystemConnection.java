package com.norberen.cobol.connector.ti;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.spi.CobolManagedConnection;
import com.norberen.cobol.connector.spi.SpiLocalTransaction;
import com.norberen.cobol.connector.transport.CobolConnection;

import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

public class CobolSystemConnection extends PureCobolBean implements Connection, XAConnection
{
    private String user;
    private String password;
    private String realm;
    private javax.security.auth.Subject subject = null;
    /**
     * Transient, so it is not serialized; activateLogger recreates it.
     */
    private transient RALogger log = LoggerFactory.getLogger(getClass(), true);
    private SpiLocalTransaction slt = null;
    /**
     * Counts closes across all instances in the JVM; both close and xa_close add one.
     */
    private static long Disconnects = 0;

    public CobolSystemConnection(String connectionUrl)
            throws CobolException, Exception
    {
        // A null URL keeps the bean's existing remote URL.
        if (connectionUrl != null)
            setRemoteBeanURL(connectionUrl);
        CobolConnection cc = (CobolConnection) getBeanProperty("CobolConnection");
    }


    /**
     * Sets the User objects Bean Properties.
     *
     * @param user User name
     * @param passwd User password
     * @param realm Security Realm
     * @exception CobolException Exception thrown
     */

    public void setUserBeanProps(String user, String passwd, String realm)
            throws CobolException
    {
        // A null argument leaves the existing bean property unchanged rather than clearing it.
        if (user != null)
        {
            if (log != null) log.debug("Setting username to " + user);
            setBeanProperty("username", user);
        }
        if (passwd != null)
        {
            // Only the fact of setting is logged, never the password value.
            if (log != null) log.debug("Setting password");
            setBeanProperty("password", passwd);
        }
        if (realm != null)
        {
            if (log != null) log.debug("Setting realm to " + realm);
            setBeanProperty("realm", realm);
        }
    }

    /**
     * Sets the JAAS subject bean property.
     *
     * @param subject Subject
     * @exception CobolException Exception thrown
     */

    public void setSubjectBeanProps(javax.security.auth.Subject subject)
            throws CobolException
    {
        // A null subject leaves any previously set subject in place.
        if (subject != null) setBeanProperty("jaas.subject", subject);
    }


    /**
     * Closes the connection.
     */
    public void close()
            throws CobolException
    {
        // If Disconnect throws, the counter is not incremented and the logger is kept.
        Disconnect();
        synchronized (CobolSystemConnection.class) { Disconnects++; }
        // Dropping the logger is why every debug call is guarded by a null check; activateLogger
        // restores it.
        log = null;
    }

    /**
     * Starts a global transaction.
     *
     * @exception CobolException Exception thrown
     * @see #commit
     * @see #rollback
     */

    public void begin()
            throws CobolException
    {
        CobolConnection cc = (CobolConnection) getBeanProperty("CobolConnection");
        cc.begin();
    }

    /**
     * Commit the global transaction.
     *
     * @exception CobolException Exception thrown
     * @see #begin
     * @see #rollback
     */

    public void commit()
            throws CobolException
    {
        CobolConnection cc = (CobolConnection) getBeanProperty("CobolConnection");
        cc.commit();
    }

    /**
     * Rolls back the global transaction.
     *
     * @exception CobolException Exception thrown
     * @see #begin
     * @see #commit
     */

    public void rollback()
            throws CobolException
    {
        CobolConnection cc = (CobolConnection) getBeanProperty("CobolConnection");
        cc.rollback();
    }

    /**
     * Clears the warnings.
     *
     * @exception CobolException Exception thrown
     */

    public void clearWarnings()
            throws CobolException
    {
    }

    /**
     * Returns any warnings associated with the connection
     *
     * @return no CobolWarning objects are associated with a Connection the
     * return is always null.
     * @exception CobolException Exception thrown
     */

    public Throwable getWarnings()
            throws CobolException
    {
    return null;
    }

    /**
     * Closes the XA connection.
     */
    public void xa_close()
            throws CobolException
    {
        // Unlike close, this keeps the logger, so debug output continues after an XA close.
        Disconnect();
        synchronized (CobolSystemConnection.class) { Disconnects++; }
    }

    /**
     * Gives access to the XAResource.
     */
    public XAResource getXAResource(CobolManagedConnection mc)
            throws CobolException
    {
        // Each call builds a new proxy resource around the given managed connection.
        ProxyXAResource res = new ProxyXAResource(mc);
        return res;
    }

    /**
     * Gives access to the local transaction.
     */
    public SpiLocalTransaction getLocalTransaction(CobolManagedConnection mc)
            throws CobolException
    {
        // One local transaction is created lazily and reused, but each call rebinds it to the
        // managed connection passed in, so the latest caller's connection wins.
        if (slt == null)
            slt = new SpiLocalTransaction();
        slt.setManagedConnection(mc);
        return slt;
    }

    /**
     * Returns the MetaData object for this connection.
     */
    public ConnectionMetaData getMetaData()
            throws CobolException
    {
        return new CobolMetaData();
    }

    /**
     * Gets the SessionID of this connection.
     */
    public String getSessionID()
    {
        return getID();
    }

    /**
     * Obtains this connections session ID.
     * @return The SessionID as a <b>String</b>.
     */
    String getID()
    {
        CobolConnection cc = (CobolConnection) getBeanProperty("CobolConnection");
        // Returns null when no CobolConnection bean property is present.
        if (cc != null)
            return cc.getSessionID();
        return null;
    }

    public void activateLogger()
    {
        log = LoggerFactory.getLogger(getClass(), true);
    }

    public void resetLocalTransaction()
    {
        if (slt != null)
            slt.setReset();
    }

    public static synchronized long getDisconnects()
    {
        return Disconnects;
    }

    public void clean()
    {
        // After this, getLocalTransaction creates a fresh local transaction.
        subject = null;
        log = null;
        slt = null;
    }
}
