package com.norberen.cobol.connector.ti;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.spi.CobolManagedConnection;
import com.norberen.cobol.connector.transport.CobolConnection;

import java.io.Serializable;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Supports portableXA.
 *
 *
 */
public class ProxyXAResource implements XAResource, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Counts, across all instances, of the branches started and the commits, rollbacks and
     * prepares sent to the server (read by ESRA).
     */
    private static long XATransactions = 0;
    private static long XACommits = 0;
    private static long XARollbacks = 0;
    private static long XAPrepares = 0;

    public static long getXATransactions() {
        return XATransactions;
    }

    public static long getXACommits() {
        return XACommits;
    }

    public static long getXARollbacks() {
        return XARollbacks;
    }

    public static long getXAPrepares() {
        return XAPrepares;
    }
    private int transactionTimeOut;
    private boolean xa_forward;
    /**
     * The logger, managed connection and connection references are transient. After
     * deserialization every XA call sees no connection until setManagedConnection is called, and
     * activateLogger restores logging.
     */
    private transient RALogger log = LoggerFactory.getLogger(getClass(),true);
    private transient CobolManagedConnection mc = null;
    private boolean commitOrRollbackPerformed;
    private boolean started;
    private boolean debug;

    private transient CobolSystemConnection csc;
    private transient CobolConnection con;

    //Constants
    public static String XA_START =  "xa_start";
    private static String XA_COMMIT = "xa_commit";
    private static String XA_ROLLBACK = "xa_rollback";
    private static String XA_END = "xa_end";
    private static String XA_PREPARE = "xa_prepare";
    private static String TRUE  = "true";
    private static String FALSE = "false";
    
    private static String COBOL_CONNECTION = "CobolConnection";

    /**
     *
     * @param mc
     */
    public ProxyXAResource(CobolManagedConnection mc) {
        this.transactionTimeOut = 0;
        // xa_forward gates commit, end, forget and rollback. start sets it to true, and any
        // failure or resetXAFlow sets it to false.
        this.xa_forward = true;
        this.commitOrRollbackPerformed = false;
        this.started = false;
        this.debug = false;

        if (mc != null) {
        	this.mc = mc;

        	//via the mc we get the connection.
        	this.csc = (CobolSystemConnection)mc.getXAConnection();
        	
        	// The managed connection must return a CobolSystemConnection here, or the cast throws
        	// ClassCastException.
        	this.con = (CobolConnection) this.csc.getBeanProperty(COBOL_CONNECTION);
        }
    }

    /**
     *@return CobolConnection
     */
    private synchronized CobolConnection getCobolCon() {

        if (this.mc != null) {
            this.xa_forward = this.xa_forward;
        }

        if (this.csc != null) {
            
            // The connection is reread from the bean property on every call, so the cached con
            // always reflects the current bean.
            this.con = (CobolConnection) this.csc.getBeanProperty(COBOL_CONNECTION);
            return this.con;
            
        }

        return null;
    }

    /**
     * Asks the resource manager to commit the work done on behalf of a
     * transaction branch.
     *
     * @param xid transaction branch identifier
     * @param onePhase flag indicating two phase commit protocol is utilised
     * @throws XAException indicating failure to commit
     */
    @Override
    public void commit(Xid xid, boolean onePhase) throws XAException {

        try {

            CobolConnection cobolCon = getCobolCon();

            // Without a connection, or with forwarding off, commit is skipped and fails after the
            // initial-bean disposal below has run.
            if ((cobolCon != null) && this.xa_forward) {

                if (this.log != null) {
                    this.log.debug("XA COMMIT START - " + cobolCon.getSessionID());
                    this.log.debug("XID - " + xid);
                }

                cobolCon.xa_commit(xid, onePhase);
                this.commitOrRollbackPerformed = true;
                synchronized (ProxyXAResource.class) {
                    XACommits++;
                }

                if (this.log != null) {
                    this.log.debug("XA COMMIT END - " + cobolCon.getSessionID());
                    this.log.debug("XID - " + xid);
                }

                // The commit property is set only after xa_commit returns normally.
                cobolCon.setConnectionProperty(XA_COMMIT, TRUE);
            }

            if (this.csc != null) {

                // After commit, a bean marked initial is disposed on the server, whether or not
                // the commit was forwarded.
                if (this.csc.getIsInitial()) {
                    this.csc.dispose();
                }
            }
            if ((cobolCon == null) || !this.xa_forward) {
                throw new XAException("Unable to commit");
            }
        } catch (CobolException e) {// NOPMD
            // needs to be logged
            this.xa_forward = false;
            // Any failure turns forwarding off, so later end and rollback calls become no-ops and
            // commit calls fail until the next start. Only the message is carried into the
            // XAException, not the cause.
            throw new XAException(e.getMessage());
        } catch (Exception e) {
            this.xa_forward = false;
            throw new XAException(e.getMessage());
        }
    }

    /**
     * Ends the work performed on behalf of a transaction branch.
     *
     * @param xid transaction branch identifier
     * @param flags end flags
     * @throws XAException
     */
    @Override
    public void end(Xid xid, int flags) throws XAException {

        try {

            CobolConnection cobolCon = getCobolCon();

            if ((cobolCon != null) && this.xa_forward) {

                if (this.log != null) {
                    this.log.debug("XA END START - " + cobolCon.getSessionID());
                    this.log.debug("XID - " + xid);
                }

                // Flags are compared with ==, so a combined flag value matches none of the
                // branches. TMSUSPEND is only logged and is not forwarded.
                if (flags == XAResource.TMSUCCESS) {

                    if (this.log != null) {
                        this.log.debug("flag is TMSUCCESS");
                    }

                    cobolCon.xa_end(xid, 8);
                }

                if (flags == XAResource.TMSUSPEND) {

                    if (this.log != null) {
                        this.log.debug("flag is TMSUSPEND");
                    }
                }

                if (flags == XAResource.TMFAIL) {

                    if (this.log != null) {
                        this.log.debug("flag is TMFAIL");
                    }

                    cobolCon.xa_end(xid, 3);
                }

                if (this.log != null) {
                    this.log.debug("XA END END - " + cobolCon.getSessionID());
                    this.log.debug("XID - " + xid);
                }

                cobolCon.setConnectionProperty(XA_END, TRUE);
            }
        } catch (CobolException e) {// NOPMD
            this.xa_forward = false;
            throw new XAException(e.getMessage());
        }

    }

    /**
     * Tells the resource manager to forget about a heuristically completed
     * transaction branch.
     *
     * @param xid transaction branch identifier
     * @throws XAException
     */
    @Override
    public void forget(Xid xid) throws XAException {
        // forget only logs. Nothing is sent to the connection.
        CobolConnection cobolCon = getCobolCon();

        if ((cobolCon != null) && this.xa_forward) {

            if (this.log != null) {
                this.log.debug("XA FORGET START - " + cobolCon.getSessionID());
                this.log.debug("XID - " + xid);
            }

            if (this.log != null) {
                this.log.debug("XA FORGET END - " + cobolCon.getSessionID());
                this.log.debug("XID - " + xid);
            }
        }
    }

    /**
     * Obtains the current transaction timeout value.
     *
     * @return transaction timeout value in seconds
     * @throws XAException
     */
    @Override
    public int getTransactionTimeout() throws XAException {
        return this.transactionTimeOut;
    }

    /**
     * Checks if the resource manager instance is same that associated with this
     * resource.
     *
     * @param xar XAResource instance
     * @return true if RM instances are same
     * @throws XAException
     */
    @Override
    public boolean isSameRM(XAResource xar) throws XAException {

        // equals is not overridden, so this is true only for this same object.
        if (this.equals(xar)) {
            return true;
        }
        return false;
    }

    /**
     *
     * Ask the resource manager to prepare for a transaction commit of the
     * transaction specified in xid.
     *
     * @param xid transaction branch identifier
     * @return xa prepare flag
     * @throws XAException
     */
    @Override
    public int prepare(Xid xid) throws XAException {

        int flag;
        try {

            CobolConnection cobolCon = getCobolCon();

            // Unlike commit and rollback, prepare throws when it cannot forward, and it also turns
            // forwarding off.
            if ((cobolCon == null) || !this.xa_forward) {
                this.xa_forward = false;
                throw new XAException("Unable to prepare");
            }

            if (this.log != null) {
                this.log.debug("XA PREPARE START - " + cobolCon.getSessionID());
                this.log.debug("XID - " + xid);
            }

            // The xid is set as a connection property because xa_prepare takes no arguments.
            cobolCon.setConnectionProperty("xid", xid);

            if (this.log != null) {
                this.log.debug("XA PREPARE END - " + cobolCon.getSessionID());
                this.log.debug("XID - " + xid);
            }

            cobolCon.xa_prepare();
            synchronized (ProxyXAResource.class) {
                XAPrepares++;
            }

            cobolCon.setConnectionProperty(XA_PREPARE, TRUE);

            // 0 is XAResource.XA_OK, so a read-only result is never reported.
            flag = 0;

            return flag;

        } catch (CobolException e) { // NOPMD
            // logging needs to be done
            this.xa_forward = false;
            throw new XAException(e.getMessage());
        }
    }

    /**
     *
     * Ask the resource manager to pass back a list of transaction. This is
     * normally used only for reconnection.
     *
     * @param i transaction token
     * @return xids
     * @throws XAException
     */
    @Override
    public Xid[] recover(int i) throws XAException {

        //ignore recover for the momemnt. Just return null.
        CobolConnection cobolCon = getCobolCon();

        if (cobolCon != null) {

            if (this.log != null) {
                this.log.debug("XA RECOVER START - " + cobolCon.getSessionID());
            }

            // recover only logs for every flag and always returns null. TMNOFLAGS is inherited
            // from XAResource.
            if (i == XAResource.TMSTARTRSCAN) {

                if (this.log != null) {
                    this.log.debug("Ignoring xa_recover on TM_STARTRSCAN");
                }
            }

            if (i == XAResource.TMENDRSCAN) {

                if (this.log != null) {
                    this.log.debug("Ignoring xa_recover on TM_ENDRSCAN");
                }
            }

            if (i == TMNOFLAGS) {

                if (this.log != null) {
                    this.log.debug("Ignoring xa_recover on TM_NOFLAGS");
                }
            }

            if (this.log != null) {
                this.log.debug("XA RECOVER END - " + cobolCon.getSessionID());
            }
        }

        return null;

    }

    /**
     *Rolls back the work done on behalf of a transaction branch
     *
     * @param xid transaction branch identifier
     * @throws XAException
     */
    @Override
    public void rollback(Xid xid) throws XAException {
        try {
            CobolConnection cobolCon = getCobolCon();
            if ((cobolCon != null) && xa_forward) {
                if (this.log != null) {
                    this.log.debug("XA ROLLBACK START - " + cobolCon.getSessionID());
                    this.log.debug("XID - " + xid);
                }

                cobolCon.xa_rollback(xid);
                this.commitOrRollbackPerformed = true;
                synchronized (ProxyXAResource.class) {
                    XARollbacks++;
                }

                if (this.log != null) {
                    this.log.debug("XA ROLLBACK END - " + cobolCon.getSessionID());
                    this.log.debug("XID - " + xid);
                }

            }
            // The rollback property is set whenever a connection exists, even when the rollback
            // was not forwarded.
            if (cobolCon != null) {
                cobolCon.setConnectionProperty(XA_ROLLBACK, TRUE);
            }

            if (this.csc != null) {

                if (this.csc.getIsInitial()) {
                    this.csc.dispose();
                }
            }
        } catch (CobolException e) {// NOPMD
            // need to log this
            this.xa_forward = false;
            throw new XAException(e.getMessage());
        } catch (Exception e) {
            this.xa_forward = false;
            throw new XAException(e.getMessage());
        }
    }

    /**
     *
     * @param transactionTimeOut
     * @return boolean
     * @throws XAException
     */
    @Override
    public boolean setTransactionTimeout(int transactionTimeOut) throws XAException {
        // The timeout is only stored and reported back. Nothing else reads it, and the method
        // always returns true.
        this.transactionTimeOut = transactionTimeOut;
        return true;
    }

    /**
     *
     * Start work on behalf of a transaction branch specified in xid.
     *
     * @param xid transaction branch identifier
     * @param flags start flags
     * @throws XAException
     */
    @Override
    public void start(Xid xid, int flags) throws XAException {

        try {

            CobolConnection cobolCon = getCobolCon();
            // start turns forwarding back on first, so a branch that failed earlier can run again.
            this.xa_forward = true;

            if (cobolCon != null) {
                // The xid is passed as a connection property because xa_start takes no arguments.
                cobolCon.setConnectionProperty("xid", xid);  // xid is provided through per call 

                if (this.log != null) {
                    this.log.debug("XA START START - " + cobolCon.getSessionID());
                    this.log.debug("XID - " + xid);
                }

                // TMRESUME does not call xa_start. Every other flag, such as TMNOFLAGS or TMJOIN,
                // does.
                if (flags == XAResource.TMRESUME) {
                    if (this.log != null) {
                        this.log.debug("flag is TMRESUME");
                    }
                } else {
                    if (this.log != null) {
                        this.log.debug("flag is not TMRESUME");
                    }
                    cobolCon.xa_start();
                    this.started = true;
                    synchronized (ProxyXAResource.class) {
                        XATransactions++;
                    }
                }

                if (this.log != null) {
                    this.log.debug("XA START END - " + cobolCon.getSessionID());
                    this.log.debug("XID - " + xid);
                }

                cobolCon.setConnectionProperty(XA_START, TRUE);
            }
        } catch (CobolException e) {// NOPMD
            this.xa_forward = false;
            throw new XAException(e.getMessage());
        }
    }

    /**
     * Activates the logger
     */
    void activateLogger() {
        this.log = LoggerFactory.getLogger(getClass(),true);
    }

    /**
     * Stops XA calls from being forwarded to the connection until the next
     * start.
     */
    public void resetXAFlow() {
        // The next start turns forwarding back on.
        this.xa_forward = false;
    }
    
    /**
     * @param managedConnection managed connection 
     */
    public void setManagedConnection (CobolManagedConnection managedConnection) {
    	
    	// A null argument keeps the previous binding unchanged.
    	if (managedConnection != null) {
        	this.mc = managedConnection;
        	this.csc = (CobolSystemConnection)mc.getXAConnection();
        	this.con = (CobolConnection)csc.getBeanProperty(COBOL_CONNECTION);
        }
    }
    
}
