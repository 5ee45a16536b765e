package com.norberen.cics.connector.ti;

import com.norberen.cics.connector.logging.LoggerFactory;
import com.norberen.cics.connector.logging.RALogger;
import com.norberen.cics.connector.spi.MFECIManagedConnection;
import com.norberen.cics.client.transport.CobolConnection;
import com.norberen.cobol.CobolException;

import java.io.Serializable;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * javax.transaction.xa.XAResource interface adaptation class
 *
 * @todo do we need support for heuristic exceptions
 */
public class ProxyXAResource implements XAResource, Serializable {

    /**
     * The Serializable UID.
     */
    private static final long serialVersionUID = 1L;

    /** the transaction timeout. */
    private int transactionTimeOut = 0;

    /** flag to override any try to perform XA functions.. */
    private boolean xa_forward = true;

    /** for logging purposes.*/
    private transient RALogger log = LoggerFactory.getLogger(getClass(), true);
    /** the managed connection. */
    private transient MFECIManagedConnection mc = null;
    /** after a commit or rollback have been completed we will set the flag commitOrRollbackPerformed to true
     * this flag is used by the application connection assurance only*/
    private boolean commitOrRollbackPerformed = false;

    /** flag indicating if the xids_start has been called or not. */
    private boolean started = false;

    /** debug flag. */
    private boolean debug = false;

    /**
     * Transient, like mc and log, so after deserialization these are null until
     * setManagedConnection is called. Until then every XA call does nothing, except prepare, which
     * throws.
     */
    private transient CicsSystemConnection csc;
    private transient CobolConnection con;

    /** The static definition of XA Start*/
    public static String XA_START = "xa_start";
    /** The static definition of XA Commit*/
    private static String XA_COMMIT = "xa_commit";
    /** The static definition of XA rollback*/
    private static String XA_ROLLBACK = "xa_rollback";
    /** The static definition of XA end*/
    private static String XA_END = "xa_end";
    /** The static definition of XA prepare*/
    private static String XA_PREPARE = "xa_prepare";
    private static String TRUE = "true";
    private static String FALSE = "false";
    private static String COBOL_CONNECTION = "CobolConnection";


    /**
     * Creates this ProxyXAResource object which wraps the given connection
     * to provide support for the JEE XA protocol. So the connection is brought
     * into a global transaction coordinated by the underlying JEE
     * enabled Transaction Manager
     * @param  mc  , the managed connection
     */
    public ProxyXAResource(MFECIManagedConnection mc) {
        // A null managed connection leaves csc and con null, so each XA method finds no
        // CobolConnection.
        if (mc !=null) {
            this.mc = mc;
        csc = (CicsSystemConnection) mc.getXAConnection();
        con = (CobolConnection) csc.getBeanProperty(COBOL_CONNECTION);
        }
    }

    /**
     * Get the native XA Resource  from CobolConnection
     * @return      CobolConnection
     */
    private synchronized CobolConnection getCobolCon() {
    	if (mc != null) {
    	    xa_forward = xa_forward;
    	}
        // The connection is read from csc on every call instead of reusing con, so the current
        // bean property is always used. A null csc gives null, which every caller treats as having
        // no connection.
        if (csc != null) {
          con = (CobolConnection) csc.getBeanProperty(COBOL_CONNECTION);	
            return con;
        } else {
          return null;
        }
    }


    /**
     * Vendor specific two-phase commit protocol commit of the  XA connection resource.
     * The order of method calls will be:
     *
     * Thread localThread = Thread.currentThread();
     * DBConn.setTransactionTimeout( XA_RM, 5000 );    // set query timeout value
     * XA_RM.start( xid, XAResource.TMNOFLAGS ); stmt.executeUpdate( ... );    // specify this transaction
     * XA_RM.end( xid, XAResource.TMSUSPEND ); notWorking( localThread );    // leave current transaction
     * XA_RM.start( xid, XAResource.TMRESUME ); stmt.executeQuery( ... );    // resume previous work
     * XA_RM.end( xid, XAResource.TMSUCCESS );
     * int vote = XA_RM.prepare( xid );
     * if ( vote == XAResource.XA_OK ) XA_RM.commit( xid, false );
     * stmt.close();                            // release resources when done
     * con.close();
     *
     * @param  xid        Specifies the current global transaction
     * @param  onePhase   true=One phase, false=two-phase
     *
     * @exception XAException
     */
    @Override
    public void commit(Xid xid, boolean onePhase) throws XAException {
        // Go to cobol connection because that has all the JNI methods to native CICSTI
        try {
            CobolConnection cobolCon = getCobolCon();
            // xa_forward is false after any earlier failure or resetXAFlow. In that case the
            // native commit is skipped and commit fails after the dispose below has run.
            if (cobolCon != null && xa_forward) {
                if (log != null) {
                    log.debug("XA COMMIT START - " + cobolCon.getSessionID());
                    log.debug("XID - " + xid);
                }
                cobolCon.xa_commit(xid, onePhase); // Call XIDS_commit method from native layer
                // Set only after the native commit returns without throwing.
                commitOrRollbackPerformed = true;
                if (log != null) {
                    log.debug("XA COMMIT END - " + cobolCon.getSessionID());
                    log.debug("XID - " + xid);
                }
                cobolCon.setConnectionProperty(XA_COMMIT, TRUE);
            }
            // Runs whether or not the native commit was attempted. An exception from dispose is
            // also wrapped and clears xa_forward.
            if (csc != null && csc.getIsInitial()) {
                csc.dispose();
            }
            if (cobolCon == null || !xa_forward) {
                throw new XAException("Unable to commit");
            }
        } catch (CobolException e) {
            xa_forward = false;
            throw new XAException(e.getMessage());
        }  catch (Exception e) {
            // Any other exception, including a runtime one, is wrapped the same way, so callers
            // only ever see XAException.
            xa_forward = false;
            throw new XAException(e.getMessage());
        }
    }

    /**
     * This method is called by a transaction manager to disassociate a XA resource from a transaction.
     *
     * @param  xid   Specifies the current global transaction
     * @param  flags TMSUSPEND, TMFAIL, or TMSUCCESS
     *
     * @exception XAException
     */
    @Override
    public void end(Xid xid, int flags) throws XAException {
        try {
            CobolConnection cobolCon = getCobolCon();
            if (cobolCon != null && xa_forward) {
                if (log != null) {
                    log.debug("XA END START - " + cobolCon.getSessionID());
                    log.debug("XID - " + xid);
                }
                // Only TMSUCCESS and TMFAIL reach the native end. TMSUSPEND is only logged, so the
                // native branch stays open for a later start with TMRESUME. Any other flag makes
                // no native call but still sets the end property.
                if (flags == XAResource.TMSUCCESS) {
                    if (log != null) {
                        log.debug("flag is TMSUCCESS");
                    }
                    cobolCon.xa_end(xid, 8);
                }

                if (flags == XAResource.TMSUSPEND) {
                    if (log != null) {
                        log.debug("flag is TMSUSPEND");
                    }
                }

                if (flags == XAResource.TMFAIL) {
                    if (log != null) {
                        log.debug("flag is TMFAIL");
                    }
                    cobolCon.xa_end(xid, 3);
                }
                if (log != null) {
                    log.debug("XA END END - " + cobolCon.getSessionID());
                    log.debug("XID - " + xid);
                }
                cobolCon.setConnectionProperty(XA_END, TRUE);
            }
        } catch (CobolException e) {
            // Unlike commit and rollback, end catches only CobolException. A runtime exception
            // passes through unwrapped and leaves xa_forward as it was.
            xa_forward = false;
            throw new XAException(e.getMessage());
        }
    }


    /**
     * This functions is called by the transaction manager to ask server to  forget about heuristicly completed transaction
     *
     * @param xid
     * @throws XAException  if native call throws Exception
     */
    @Override
    public void forget(Xid xid) throws XAException {
        CobolConnection cobolCon = getCobolCon();
        if (cobolCon != null && xa_forward) {
            if (log != null) {
                log.debug("XA FORGET START - " + cobolCon.getSessionID());
                log.debug("XID - " + xid);
            }
            if (log != null) {
                log.debug("XA FORGET END - " + cobolCon.getSessionID());
                log.debug("XID - " + xid);
            }
        }
    }

    /**
     * Get the XA xa_timeout value.
     * @return  int,  value of this XAResource instance.
     *
     */
    @Override
    public int getTransactionTimeout() throws XAException {
        return transactionTimeOut;
    }

    /**
     * isSameRM method returns a flag  if two XAResources are equal or not.
     *
     * @param xares
     * @return boolean
     */
    @Override
    public boolean isSameRM(XAResource xares) throws XAException {

        // equals is not overridden, so this is identity: two proxies over the same connection
        // still count as different resource managers.
        if (this.equals(xares)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is called by transation manager to ask resource manger to prepare for completion of transaction
     *
     * @param xid
     * @return  The Vote if the resource want to commit or rollback
     * int  XA_OK, XA_RDONLY, XA_RBINTEGRITY
     * Currently always returns XA_OK indicating yes vote to prepare
     * @exception   Throws XAException with errorcode XA_RDONLY, or XA_RBINTEGRITY
     *
     */
    @Override
    public int prepare(Xid xid) throws XAException {
        try {
            CobolConnection cobolCon = getCobolCon();
            // Unlike commit and rollback, prepare fails when there is no connection or forwarding
            // was stopped. The transaction manager then sees a failed prepare instead of a silent
            // success.
            if (cobolCon == null || xa_forward == false ) {
            	xa_forward = false;
                throw new XAException("Unable to prepare");
            }
            if (log != null) {
                log.debug("XA PREPARE START - " + cobolCon.getSessionID());
                log.debug("XID - " + xid);
            }
            // xa_prepare() takes no xid, so the xid is stored on the connection first.
            cobolCon.setConnectionProperty("xid", xid);
            if (log != null) {
                log.debug("XA PREPARE END - " + cobolCon.getSessionID());
                log.debug("XID - " + xid);
            }
            cobolCon.xa_prepare();
            cobolCon.setConnectionProperty(XA_PREPARE, TRUE);
            // Reached only when xa_prepare returns normally; XA_RDONLY is never returned.
            return XAResource.XA_OK;
        } catch (CobolException e) {
            xa_forward = false;
            throw new XAException(e.getMessage());
        }
    }

    /**
     * Get the list of stale XID values which are in doubt/ on server side. This method is called by transaction manager to
     * get  list of transaction ids, which are stale/ in doubt and open on cics server side
     * Currently returns null
     *
     * @param flag TMNOFLAGS, TMSTARTRSCAN, or TMENDRSCAN.  Transaction manager adapter may call multiple times of
     * recover() with different flag values.
     * @return An array of Xid objects containing all in-doubt resource
     * manager work
     */
    @Override
    public Xid[] recover(int flag) throws XAException {
        CobolConnection cobolCon  = getCobolCon();
        if (cobolCon != null) {
            if (log != null) {
                log.debug("XA RECOVER START - " + cobolCon.getSessionID());
            }
            if (flag == XAResource.TMSTARTRSCAN) {
                if (log != null) {
                    log.debug("Ignoring xa_recover on TM_STARTRSCAN");
                }
            }
            if (flag == XAResource.TMENDRSCAN) {
                if (log != null) {
                    log.debug("Ignoring xa_recover on TM_ENDRSCAN");
                }
            }
            if (flag == XAResource.TMNOFLAGS) {
                if (log != null) {
                    log.debug("Ignoring xa_recover on TM_NOFLAGS");
                }
            }
            if (log != null) {
                log.debug("XA RECOVER END - " + cobolCon.getSessionID());
            }
        }
        return null;
    }

    /**
     * Rollback an XA transaction.
     *
     * @param xid
     * @throws XAException
     */
    @Override
    public void rollback(Xid xid) throws XAException {
        // Go to cobol connection because that has all the JNI methods to native CICSTI
        try {
            CobolConnection cobolCon  = getCobolCon();
            if (cobolCon != null && xa_forward) {
                if (log != null) {
                    log.debug("XA ROLLBACK START - " + cobolCon.getSessionID());
                    log.debug("XID - " + xid);
                }
                cobolCon.xa_rollback(xid);
                commitOrRollbackPerformed = true;
                if (log != null) {
                    log.debug("XA ROLLBACK END - " + cobolCon.getSessionID());
                    log.debug("XID - " + xid);
                }
            }
            // The rollback property is set whenever a connection exists, even when the native
            // rollback was skipped. Commit sets its property only after a native commit.
            if (cobolCon != null) {
                cobolCon.setConnectionProperty(XA_ROLLBACK, TRUE);
            }

            if (csc != null && csc.getIsInitial()) {
                csc.dispose();
            }
        } catch (CobolException e) {
            xa_forward = false;
            throw new XAException(e.getMessage());
        }   catch (Exception e) {
            xa_forward = false;
            throw new XAException(e.getMessage());
            }
    }

    /**
     * Set the transaction timeout value for this XAResource instance.
     *
     * @param  seconds, The timeout value in seconds
     * @return boolean, true, if timeout value is set successfully, false otherwise
     *
     */
    @Override
    public boolean setTransactionTimeout(int seconds) throws XAException {
        // Stored and reported by getTransactionTimeout only; no native call sees it. Any value,
        // including zero or negative, is accepted.
        transactionTimeOut = seconds;
        return true;
    }

    /**
     * This method is called by a transaction manager to start/resume a XA resource for a transaction.
     *
     * @param  xid, Specifies the current global transaction
     * @param  flags, TMNOFLAGS, TMRESUME
     *
     * @exception Thrown if native call throws exception
     */
    @Override
    public void start(Xid xid, int flags) throws XAException {
        try {
            CobolConnection cobolCon = getCobolCon();
            // start is the only place that turns forwarding back on, and it does so before the
            // null check. A failure in an earlier branch therefore stops native calls until the
            // next start.
            xa_forward = true;
            if (cobolCon != null) {
                // Set before xa_start(), which takes no xid, and also on resume, so the connection
                // always holds the current branch.
                cobolCon.setConnectionProperty("xid", xid);
                if (log != null) {
                    log.debug("XA START START - " + cobolCon.getSessionID());
                    log.debug("XID - " + xid);
                }
                // No native call on resume, because a branch suspended by end with TMSUSPEND was
                // never ended natively. TMJOIN and every other non-resume flag start a new native
                // branch.
                if (flags == XAResource.TMRESUME) {
                    if (log != null) {
                        log.debug("flag is TMRESUME");
                    }
                    // Just use the state of the connection
                } else {
                    if (log != null) {
                        log.debug("flag is not TMRESUME");
                    }
                    cobolCon.xa_start();
                    started = true;
                }
                if (log != null) {
                    log.debug("XA START END - " + cobolCon.getSessionID());
                    log.debug("XID - " + xid);
                }
                cobolCon.setConnectionProperty(XA_START, TRUE);
            }
        } catch (CobolException e) {
            xa_forward = false;
            throw new XAException(e.getMessage());
        }
    }

    /**
     * log is transient, so it is null after deserialization until this is called. Every log call
     * is guarded for that.
     */
    void activateLogger() {
            log = LoggerFactory.getLogger(getClass(), true);
    }

    /**
     * Stops native forwarding until the next start; prepare then throws.
     */
    public void resetXAFlow() {
        xa_forward = false;
    }

    /**
     * Restores the transient connection references, for example after deserialization. A null
     * argument keeps the current ones.
     */
    public void setManagedConnection(MFECIManagedConnection mc){
		if(mc != null) {
			this.mc = mc;
        csc = (CicsSystemConnection) mc.getXAConnection();
        con = (CobolConnection) csc.getBeanProperty(COBOL_CONNECTION);
		}

    }
}
