/*
 * Wraps a remote COBOL bean as a connection that supports both local and XA transactions. The
 * constructor points the bean at an optional URL and then fetches its "CobolConnection" property,
 * which opens the link. begin, commit, rollback and getID fetch that same property again on every
 * call and delegate to it. close and xa_close both disconnect and add to a class-wide disconnect
 * counter, but only close drops the logger, so logging stays off until activateLogger is called.
 * clean nulls the subject, logger and cached local transaction at end of life.
 */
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

public class CobolSystemConnection
         extends PureCobolBean
         implements Connection, XAConnection {

    private String user;
    private String password;
    private String realm;
    
    /**
     * Mirrors the flag last passed to setBeanIsInitial; it starts true and the constructor sets it
     * true again.
     */
    private boolean initialValue = true;

    private Subject subject = null;
    /**
     * Transient, and nulled by close and clean, so each use checks for null; activateLogger
     * recreates it.
     */
    private transient RALogger log = LoggerFactory.getLogger(getClass(),true);

    /**
     * Created lazily by getLocalTransaction and then reused for every managed connection passed in
     * later.
     */
    private SpiLocalTransaction slt = null;
    
    /**
     * Shared by all instances; incremented under the class lock, which the static synchronized
     * getDisconnects also takes, so reads never interleave with increments.
     */
    private static long Disconnects = 0;

    public CobolSystemConnection(String connectionUrl)
            throws CobolException, Exception {
        // With a null URL the bean keeps whatever remote URL it already had.
        if (connectionUrl != null) setRemoteBeanURL(connectionUrl);
        // Call getBeanProperty to make the Connection AND check that the CobolConnection is Ok.
        CobolConnection cc = (CobolConnection) getBeanProperty("CobolConnection");
        setBeanIsInitial(true);
    }

    public void setUserBeanProps(String user, String passwd, String realm)
            throws CobolException {
        if (user != null) {
            if (log != null) log.debug("Setting username to " + user);
            setBeanProperty("username", user);
        }
        if (passwd != null) {
            // Only the fact of setting is logged, never the password value itself.
            if (log != null) log.debug("Setting password");
            setBeanProperty("password", passwd);
        }
        if (realm != null) {
            if (log != null) log.debug("Setting realm to " + realm);
            setBeanProperty("realm", realm);
        }
    }
    
    public void setBeanIsInitial(boolean beanInitial)
            throws CobolException {
        // Kept in step with the superclass so initialValue() can answer without asking the bean.
        initialValue = beanInitial;
        super.setBeanIsInitial(beanInitial);
    }
    
    public boolean initialValue() {
        return initialValue;
    }

    public void setSubjectBeanProps(Subject subject)
            throws CobolException {
        if (subject != null) {
            setBeanProperty("jaas.subject", subject);
        }
    }

    public void close()
            throws CobolException {
        Disconnect();
        synchronized (CobolSystemConnection.class) { Disconnects++; }
        log = null;
    }

    public void begin()
            throws CobolException {
        CobolConnection cc = (CobolConnection) getBeanProperty("CobolConnection");
        cc.begin();
    }

    public void commit()
            throws CobolException {
        CobolConnection cc = (CobolConnection) getBeanProperty("CobolConnection");
        cc.commit();
    }

    public void rollback()
            throws CobolException {
        CobolConnection cc = (CobolConnection) getBeanProperty("CobolConnection");
        cc.rollback();
    }

    public void clearWarnings()
            throws CobolException {
    }

    public Throwable getWarnings()
            throws CobolException {
        return null;
    }

    public void xa_close()
            throws CobolException {
        Disconnect();
        synchronized (CobolSystemConnection.class) { Disconnects++; }
    }

    public XAResource getXAResource(CobolManagedConnection mc)
            throws CobolException {
        return new ProxyXAResource(mc);
    }

    public SpiLocalTransaction getLocalTransaction(CobolManagedConnection mc)
            throws CobolException {
        // One instance per connection: a second call rebinds the same object to the new managed
        // connection instead of creating another.
        if (slt == null) {
            slt = new SpiLocalTransaction();
        }
        slt.setManagedConnection(mc);
        return slt;
    }

    public ConnectionMetaData getMetaData()
            throws CobolException {
        return new CobolMetaData();
    }
    
    public String getSessionID() {
        return getID();
    }

    String getID() {
        CobolConnection cc = (CobolConnection) getBeanProperty("CobolConnection");
        // Yields null when the bean has no CobolConnection, for example before one was made.
        if (cc != null) return cc.getSessionID();
        else return null;
    }
    
    public void activateLogger() {
        log = LoggerFactory.getLogger(getClass(),true);
    }
    
    public void resetLocalTransaction()
    {
        if (slt != null) slt.setReset();
    }
    
    public static synchronized long getDisconnects() {
        return Disconnects;
    }
    
    // Tidy up at the end of this Connection's life. Try to make things eligible for GC.
    public void clean () {
        subject = null;
        log = null;
        slt = null;
    }

}
