/*
 * Application-side handle onto a managed connection: it hands out interactions, local transactions
 * and metadata built over that managed connection, and reports its own close back to it as a
 * CONNECTION_CLOSED event. The managed connection field is the shared state; close and invalidate
 * clear it, and associateConnection moves the handle to another managed connection after detaching
 * it from the old one. The logger is transient and is dropped on close and passivate, so every log
 * call is guarded against null; activate rebuilds it with the managed connection's trace setting.
 * A static dispose tears down a session's bean by session id.
 */
package com.norberen.cobol.connector.cci;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.AdapterResources;
import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.spi.CobolManagedConnection;
import com.norberen.cobol.connector.ti.Connection;

import java.io.Serializable;

import javax.ejb.EJBContext;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;
import javax.resource.spi.ConnectionEvent;

public class CobolConnection implements MFCobolConnection, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null after close or invalidate, which the null checks below treat as a detached handle;
     * getCobolConnection rejects it through checkIfValid.
     */
    private CobolManagedConnection mc;
    /**
     * Transient, and set to null on close and passivate, hence the null check before each log
     * call.
     */
    private transient RALogger log = LoggerFactory.getLogger(this.getClass(), true);
    private transient EJBContext ejbContext;
    private static boolean sDebug = false;
    /**
     * Copied from the managed connection at construction and replaced in associateConnection;
     * getSessionId asks the managed connection instead of reading this.
     */
    private String sessionId = null;

    /**
     * A null managed connection leaves every field unset; exceptions from the managed connection
     * are printed, not thrown, so a failure here doesn't stop construction.
     */
    protected CobolConnection(CobolManagedConnection mc) {
        try {
            if (mc != null) {
                this.mc = mc;
                this.ejbContext = null;
                this.sessionId = mc.getSessionId();
                if (log != null)
                    log.setTrace(mc.getTrace());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getSessionId() throws ResourceException {
        if (mc != null) {
            String id = mc.getSessionId();
            if (log != null)
                log.debug("Returning session id" + id);
            return id;
        }
        else if (log != null)
            log.debug("Returning null session id");
            return null;
    }

    /**
     * The context is stored before getBeanType runs, so it stays set even when the home lookup
     * throws RemoteException.
     */
    public void setEJBContext(EJBContext ejb) throws java.rmi.RemoteException {

        try {
            this.ejbContext = ejb;
            getBeanType();

        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
    }

    public EJBContext getEJBContext() {
        return ejbContext;
    }

    public Interaction createInteraction() throws ResourceException {
        return new CobolInteraction(this);
    }

    public LocalTransaction getLocalTransaction() throws ResourceException {
        return new CobolLocalTransaction(mc);
    }

    public ResultSetInfo getResultSetInfo() throws ResourceException {
        throw new NotSupportedException(AdapterResources.getString("cobolConnection.resultSetNotSupported"));
    }

    /**
     * Detaches from the managed connection and fires CONNECTION_CLOSED before clearing mc, since
     * both steps need it; the early return makes a second close do nothing.
     */
    public void close() throws ResourceException {
        if (mc == null) return;

        mc.removeCobolConnection(this);
        if (log != null)
            log.debug("closing CobolConnection");
        mc.sendEvent(ConnectionEvent.CONNECTION_CLOSED, null, this);

        mc = null;
        log = null;
    }

  
   public ConnectionMetaData getMetaData() throws ResourceException {
       return new CobolConnectionMetaData(mc);
    }

    /**
     * Looks up the active bean for the session and disposes it; a null id or a missing bean does
     * nothing, and failures other than ResourceException are rewrapped, keeping only the message.
     */
    public static void dispose(String sessionId) throws ResourceException {
        PureCobolBean conOld;
        try {
            if (sessionId != null) {
                conOld = PureCobolBean.getActiveConnection(sessionId);
                if (sDebug) {
                    System.out.println("+++++++++Disposing Connection");
                    System.out.println("+++++++++Session Id =" + sessionId);
                    System.out.println("+++++++++conOld =" + conOld);
                }
                if (conOld != null)
                    conOld.dispose();
            }
        }
        catch (ResourceException ae) {
            throw ae;
        }
        catch (Exception e) {
            throw new ResourceException(e.getMessage());
        }
    }

    /**
     * Reactivates the managed connection, then recreates the logger that passivate dropped and
     * copies the managed connection's trace setting into it.
     */
    @Override
    public void activate() throws ResourceException{
        try {
            if (mc != null) {
                mc.activate();
                log = LoggerFactory.getLogger(this.getClass(), true);
                if (log != null && mc != null)
                log.setTrace(mc.getTrace());
            }
        }
        catch (ResourceException ae) {
            if (log != null)
                log.error(ae); 
            throw ae;
        }
    }

    /**
     * Passivates the managed connection and drops the logger, which activate recreates.
     */
    @Override
    public void passivate() throws ResourceException{
        try {
            if (mc != null) {
                mc.passivate();
            }
            log = null;
        }
        catch (ResourceException ae) {
            if (log != null)
                log.error(ae); 
            throw ae;
        }
    }

    /**
     * Validates the new managed connection first, so a null one leaves this handle unchanged; then
     * the old one forgets this handle and the new one records it, keeping each managed
     * connection's set of handles in step.
     */
    protected void associateConnection(CobolManagedConnection mc, String sessionId) throws ResourceException{
        try {
            checkIfValid(mc);

            CobolManagedConnection oldMc = this.mc;
            this.mc = mc;
            if (oldMc != null) {
                oldMc.removeCobolConnection(this);
            }
            if (log != null)
                log.debug("Associating a Managed Connection" + mc + "with Cobol Connection" +  this);
            if (this.mc != null)
                this.mc.addCobolConnection(this);

            // Remember the session id for this connection
            this.sessionId = sessionId;

        }
        catch (ResourceException ae) {
            if (log != null)
                log.error(ae); 
            throw ae;
        }
    }

    /**
     * Detaches without notifying the managed connection or firing an event, unlike close.
     */
    protected synchronized void invalidate() {
        mc = null;
    }

    protected synchronized CobolManagedConnection getManagedConnection() {
        return mc;
    }

    /**
     * A CobolException from the managed connection is turned into a ResourceException with the
     * same message.
     */
    @Override
    public synchronized void resetXAFlow() throws ResourceException {
        try {
            if (mc != null)
                mc.resetXAFlow();
        }
        catch (CobolException ce) {
            throw new ResourceException(ce.getMessage());
        }
    }

    public synchronized void resetLocalTransaction() {
        if (mc != null)
            mc.resetLocalTransaction();
    }

    void checkIfValid(CobolManagedConnection mc) throws ResourceException {
        if (mc == null)
            throw new ResourceException(AdapterResources.getString("cobolConnection.connectionInvalid"));
    }

    /**
     * Returns the physical connection behind the managed one; on any failure, including a detached
     * handle, the ResourceException gets a linked CobolException before it is logged and rethrown.
     */
    Connection getCobolConnection() throws ResourceException {
        Connection con = null;
        try {
            checkIfValid(mc);

            con = mc.getCobolConnection();

            if (log != null)
                log.debug("Successfully obtained a physical Cobol Connection");

         }
        catch (ResourceException ae) {
            ae.setLinkedException(
                      new CobolException(AdapterResources.getString("cobolConnection.connectionInvalid")));
            if (log != null)
                log.error(ae);
            throw ae;
        }
        if (log != null)
            log.debug("Returning physical Cobol Connection" + con);
        return con;
    }

    /**
     * Forces a home and metadata lookup on the stored context and discards the result; its only
     * effect is that a failing lookup throws RemoteException to setEJBContext's caller.
     */
    void getBeanType() throws java.rmi.RemoteException {
         if(ejbContext != null) {
            ejbContext.getEJBHome().getEJBMetaData();
         }
    }
}
