package com.norberen.cics.connector.cci;

import com.norberen.cics.connector.AdapterResources;
import com.norberen.cics.client.generic.PureCobolBean;
import com.norberen.cics.connector.ccl.ConnectionType;
import com.norberen.cics.connector.logging.LoggerFactory;
import com.norberen.cics.connector.logging.RALogger;
import com.norberen.cics.connector.spi.MFECIManagedConnection;
import com.norberen.cics.connector.ti.Connection;
import com.norberen.cobol.CobolException;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBContext;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;
import javax.resource.spi.ConnectionEvent;

/**
 * The implementation of the {@link javax.resource.cci.Connection Connection}
 * interface that
 * is

 * shared across a number of adapter instances. The MFECIConnection is
 * backed by a ManagedConnection that is shared across a number of connections.
 */
public class MFECIConnection implements MFCICSConnection, Serializable
{

    /**
     * Version id for serializable class
     */
    private static final long serialVersionUID = 1L;

    /**
     * The shared ManagedConnection is the physical connection to the mainframe
     * layer. Processing of all requests are finally routed to the
     * underlying mainframe via the managed connection.
     *
     * @serial
     */
    private MFECIManagedConnection mc;

    /**
     * The logger
     */
    private transient RALogger log = LoggerFactory.getLogger(getClass(), true);

  /**
     * The ejbContext is the handle onto information about the current state
     * of a bean.
     *
     */
    private transient EJBContext ejbContext;

    /**
     * Set to true, dispose prints the session it is disposing to standard output.
     */
    private   static boolean sDebug = false;
    
    /**
     * A unique identifier for a connection. The client may use the session to
     * to associate the connection with a mainframe state maintained either in a
     * procedural or a topend environment
     *
     * @serial
     */
    private String sessionId = null;

    /**
     * Never assigned in this class, so getConnectionType returns null.
     */
    private ConnectionType connectionType;

    // ------- Implementation of interface MFCICSConnection ------------

    /**
     * The constructor
     */
    protected MFECIConnection(MFECIManagedConnection aMc)
    {
        // With a null managed connection, mc and sessionId stay null and the handle is unusable
        // until associateConnection is called. Failures here are only printed, never thrown.
        try
        {
            
            // Get a handle onto the physical mainframe connection
            // through the ManagedConnection object
            if (aMc != null)
            {
                mc = aMc;
                ejbContext = null;
                // Get a unique session Id for this connection
                sessionId = aMc.getSessionId();
                if (log != null)
                    log.setTrace(aMc.getTrace());
            }
        }
        catch (Exception e)
        {
          e.printStackTrace();            
        }
    }
    
    /**
     * This method returns a unique session id associated with the
     * connections that are shared across all the adapter instances.
     *
     * @exception ResourceException
     */
    public String getSessionId()
      throws ResourceException
    {
      // Reads the id from the managed connection, not from the sessionId field. Without a managed
      // connection it returns null.
      if( mc != null ){
        String sessId = mc.getSessionId();
        if (log != null)
            log.debug("Returning session id"+sessId);
        return sessId;
      }
      if (log != null)
          log.debug("Returning null session id");          
      return null;
    }
    
    public void setEJBContext( EJBContext ec )
        throws RemoteException
    {
        // The context is stored before getBeanType runs, so it remains set even if looking up the
        // home's metadata throws RemoteException.
        try{
            ejbContext = ec;
            getBeanType();
        }catch(RemoteException rex){
            throw rex;
        }
    }

    public EJBContext getEJBContext(){
    return ejbContext;
    }

    public Interaction createInteraction()
      throws ResourceException
    {
        return new MFECIInteraction(this);
    }


    /**
     * Each call returns a new transaction object bound to the current managed connection.
     */
    public LocalTransaction getLocalTransaction()
      throws ResourceException
    {
        return new MFECILocalTransaction(mc);
    }


    public ResultSetInfo getResultSetInfo()
      throws ResourceException
    {
        // Result sets are not offered by this adapter, so this always throws.
        NotSupportedException nex =
            new NotSupportedException(
                AdapterResources.getString(
                    "cobolConnection.resultSetNotSupported"));
        throw nex;
    }


    public void close()
      throws ResourceException
    {
        // After a close, mc is null, so a repeated close returns here without sending a second
        // CONNECTION_CLOSED event.
        if (mc == null)
            return;

        // Remove association with the ManagedConnection object
        mc.removeCicsConnection(this);
        if (log != null)
            log.debug("closing MFECIConnection");
        // Notify the ManagedConnection that this connection is closed
        mc.sendEvent(ConnectionEvent.CONNECTION_CLOSED, null, this);
        // Clearing mc detaches this handle. Any later use that goes through checkIfValid is then
        // rejected.
        mc= null;
        log= null;
    }


    public ConnectionMetaData getMetaData()
      throws ResourceException
    {
        return new MFECIConnectionMetaData(mc);
    }


    // ------- Implementation of internal methods ------------

    /**
     * This method removes the state associated with the stateful
     * session specified in sessionid. This causes the release of
     * any container managed resources such as datasources and ejb
     * handles that were associated with the session.
     * @param sessionId The id of the session whose connection is disposed.
     */
    public static void dispose(String sessionId)
      throws ResourceException
    {
        // A null session id does nothing. Failures other than ResourceException are rethrown as
        // ResourceException carrying only their message.
        try{
            if(sessionId != null){
                    PureCobolBean conOld = PureCobolBean.getActiveConnection(sessionId);
                if(sDebug){
                    System.out.println("+++++++++Disposing Connection");
                    System.out.println("+++++++++Session Id ="+sessionId);
                    System.out.println("+++++++++conOld ="+conOld);
                }
                if(conOld != null)
                   conOld.dispose();
            }
        } catch(ResourceException re){
            throw re;
        } catch(Exception ce)
          {
            ResourceException re = new ResourceException(ce.getMessage());
            throw re;
          }
    }
    
    /**
     * Invoked by the container to indicate the application server
     * is about to perform an action on the underlying connection.
     * Typically the application server will call this method and then perform
     * a send followed by a receive(). After the server invokes the
     * receive() it will immediately invoke passivate().
     *
     * @exception ResourceException
     */    
    public void activate() throws ResourceException
    {
        // The logger is recreated here because passivate sets it to null.
        try{
            if (mc != null){
                mc.activate();
                // The ManagedConnection contains the handle onto the
                // mainframe.
                //If this method is called to enable reuse of connection
                //Then we must reinstate log object, which passivate()
                //clears.
                log= LoggerFactory.getLogger(getClass(), true);                    
                if((log != null)&& (mc != null))
                    log.setTrace(mc.getTrace());
            }
        }catch(ResourceException re){
            if(log != null)
                log.error(re);
            throw re;
        }
    }

    /**
     * Invoked by the container to indicate that the application server
     * has finished performing an action on the underlying connection.
     * Typically the application server will call send() followed by
     * a call to passivate() and then wait() which blocks till it can
     * get an incoming message from the client.
     *
     * @exception ResourceException
     */        
    public void passivate() throws ResourceException{
        // log is cleared only after mc.passivate returns, so a failure there can still be logged
        // before it is rethrown.
        try{
            if((mc != null )){
                mc.passivate();
            }
            // If an application passivates a connection and tries
            // to use it after that,null log will help to report
            // error instead of a java.lang.NullPointerException
            log = null;
        }catch(ResourceException re){
            if(log != null)
                log.error(re);
            throw re;
        }
    }
    /**
     * Associates this connection handle with a ManagedConnection
     */
    protected void associateConnection(MFECIManagedConnection aMc, String sessId)
        throws ResourceException
    {
        // checkIfValid runs first, so a null managed connection throws before any association
        // changes.
        try {
            // Make sure the managed connection is valid
            checkIfValid(aMc);
            MFECIManagedConnection oldMc = mc; // the existing Mc

            mc = aMc; // update the associated ManagedConnection

            // remove the old MFCICSConnection association with old ManagedConnection
            if (oldMc != null)
                oldMc.removeCicsConnection(this);

            if (log != null)
                log.debug("Associating a Managed Connection"+aMc+"with MFECI Connection" + this);
            // Now associate the MFECIConnection with the new ManagedConnection
            if( mc != null)
                mc.addCicsConnection(this);
            // The session id is updated last, only after the switch to the new managed connection
            // has succeeded.
            this.sessionId = sessId;
        }catch(ResourceException rex){
            if (log != null)
                log.error(rex);
            throw rex;
        }
    }

    /**
     * Makes this connection unusable. This method is called by the
     * ManagedConnection object that is backing this connection
     * instance.
     */
    protected synchronized void invalidate()
    {
        mc = null; // disassociate from the ManagedConnection
    }

    /**
     * Get a handle on the ManagedConnection object that is backing
     * this connection
     */
    public synchronized MFECIManagedConnection getManagedConnection()
    {
        return mc;
    }

    void checkIfValid(MFECIManagedConnection aMc)
        throws ResourceException
    {
        if (aMc == null)
        {
            throw new ResourceException(AdapterResources.getString("cobolConnection.connectionInvalid"));
        }
    }

    Connection getCicsConnection()
        throws ResourceException
    {
        Connection con = null;
        try
        {
            // Make sure the ManagedConnection is valid
            checkIfValid(mc);

            // Get a handle on the phyisical connection that is managed
            // by the ManagedConnection class
            con = mc.getCicsConnection();

            if (log != null)
                log.debug("Successfully obtained a physical Cics Connection");
        }
        catch (ResourceException ex)
        {
            // The same ResourceException is rethrown with a CobolException linked to it, replacing
            // any exception already linked.
            CobolException ce =
            new CobolException(AdapterResources
                .getString("cobolConnection.connectionInvalid"));
            ex.setLinkedException(ce);

            if (log != null)
                log.error(ex);
            throw ex;
        }
        if (log != null)
            log.debug("Returning physical Cobol Connection"+con);

        return con;
    }

    /**
     * Only touches the home's metadata. The result is discarded, but a RemoteException from either
     * call reaches the caller.
     */
    void getBeanType()
        throws RemoteException
    {
        if( ejbContext == null)
            return;
        EJBHome ejbh = ejbContext.getEJBHome();
        ejbh.getEJBMetaData();
    }

    /**
     * Get the type of connection.
     * */
    public  ConnectionType getConnectionType(){
        return connectionType;
    }

    private void initialize(boolean logOffLocalSessiom) 
    throws EJBException
    {
        try{
            // Runs the "initialize" function with one Boolean argument. A ResourceException is
            // rethrown as the unchecked EJBException.
            Interaction ix = createInteraction();
            MFECIInteractionSpec iSpec = new MFECIInteractionSpec();
            iSpec.setFunctionName("initialize");
            IndexedRecord irec = new MFECIIndexedRecord();
            irec.add(new Boolean(logOffLocalSessiom));
            ix.execute(iSpec,irec);
            ix.close();
        }
        catch(ResourceException rex){
            throw new EJBException("initialize threw ResourceException: ",rex);
        }
    }
    
    public void setTrustStoreName(String trustStoreName) throws CobolException
    {
        // Without a managed connection the trust store settings are dropped silently. The same
        // applies to setTrustStorePassword.
        if (mc != null)
        {
            mc.setTrustStoreName(trustStoreName);
        }
    }

    public void setTrustStorePassword(String trustStorePassword) throws CobolException
    {
        if (mc != null)
        {
            mc.setTrustStorePassword(trustStorePassword);
        }
    }

}
