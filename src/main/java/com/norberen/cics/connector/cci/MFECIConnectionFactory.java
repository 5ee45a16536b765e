package com.norberen.cics.connector.cci;

import com.norberen.cics.connector.spi.MFECIConnectionManager;
import com.norberen.cics.connector.spi.MFECIConnectionRequestInfo;
import com.norberen.cics.connector.spi.ManagedConnectionPool;

import java.io.Serializable;

import javax.naming.Reference;
import javax.resource.Referenceable;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * This is the implementation of the connection factory that is
 * common across all implementations of the ManagedConnectionFactory
 * object.
 */

public class MFECIConnectionFactory
    implements ConnectionFactory, Serializable, Referenceable
{

    /**
     * Version Id for serializable classes
     */
    private static final long serialVersionUID = 1L;

    /**
     * The associated managed connection factory
     *
     * @serial
     */
    private ManagedConnectionFactory  mcf;

    /**
     * The associated connection manager
     *
     * @serial
     */
    private ConnectionManager         cm;

    /**
     * The serializable reference that Referenceable provides
     *
     * @serial
     */
    private Reference                 reference;
    // pool parameters
    private ManagedConnectionPool.PoolParams pp;
    /**
     * Set to true, getConnection(ConnectionSpec) prints the requested session id to standard
     * output.
     */
    private boolean debug = false ;    
    /**
     * Constructs a connection factory instance
     * @param mcf The managed connection factory to be used in looking
     * up for connection.
     * @param cm The Connection Manager to be used to request
     * connection
     */
    public MFECIConnectionFactory(ManagedConnectionFactory mcf,
                                  ConnectionManager cm)
    {
        this.mcf = mcf;
        // With no container-supplied manager, a private pool is built. It holds between 0 and 5
        // connections, with a blocking timeout of 10 and an idle timeout of 500.
        if (cm == null) { // Create one with default settings
           pp = new ManagedConnectionPool.PoolParams();
           pp.minSize = 0;
           pp.maxSize = 5;
           pp.blockingTimeout = 10;
           pp.idleTimeout = 500L;
           this.cm = new MFECIConnectionManager(pp,mcf);
        } else {
            this.cm = cm;
        }
    }

    /**
     * Constructs a connection factory instance from a managed
     * connection factory instance
     *
     * @param mcf The managed connection factory to be used in looking
     * up for connection.
     */

    public MFECIConnectionFactory(ManagedConnectionFactory mcf)
    {
        // Uses the default private pool, as when cm is null.
        this(mcf, null);
    }


    /**
     * Get a connection from the factory. This method is called by an
     * application to retrieve a connection to the EIS instance.
     *
     * @return javax.resource.cci.Connection instance
     * @see javax.resource.cci.Connection
     *
     * @exception ResourceException Generic exception
     */
    public synchronized Connection getConnection()
        throws ResourceException
    {
        // Allocation is synchronized on the factory, so concurrent callers of one factory get
        // connections one at a time.
        Connection con = null;
        con =(Connection) cm.allocateConnection(mcf,
                                                new MFECIConnectionRequestInfo());
        return con;
    }

    /**
     * Get a connection from the factory. This method is called by an
     * application to retrieve a connection to the EIS instance.
     *
     * @param properties the Security properties to be used for authentication
     *      during the physical connection creation.
     * @return javax.resource.cci.Connection instance
     * @see javax.resource.cci.Connection
     *
     * @exception ResourceException Generic exception
     */
    public synchronized Connection getConnection(ConnectionSpec properties)
        throws ResourceException
    {
        Connection con = null;
        // The spec must be an MFECIConnectionSpec, or this cast throws ClassCastException.
        MFECIConnectionSpec props = (MFECIConnectionSpec)properties;
        ConnectionRequestInfo info= null;

        // At this point we merely get hold of a connection from the
        // ConnectionManager which delegates this request to the
        // ManagedConnectionFactory.
        // The ConnectionSpec supplies either the userid/password/realm
        // or only the session details for the connection request.

        if (((MFECIConnectionSpec)properties).getAuthenticationMechanism() ==
                MFECIConnectionSpec.USE_USERPWD)
        {
            // Credentials are passed only for USE_USERPWD. Any other value, including the 0 left
            // by constructors that set no mechanism, takes the session-only branch, and the user,
            // password and realm are ignored.
            info = new MFECIConnectionRequestInfo(
                props.getUser(), props.getPassword(), props.getRealm(),
                props.getStatefulSession(), 
                props.getSessionId(),props.isTransactional());
        }
        else
        {
            info = new MFECIConnectionRequestInfo(props.getStatefulSession(),
                props.getSessionId(), props.isTransactional());
        }
        if(debug){
              System.out.println("----------------------MFECIConnectionFactory.getConenction(ConnectionSpec)---------------------");
              System.out.println("----------------------MFECIConnectionFactory.getConenction(ConnectionSpec)---------------------");
              System.out.println("----------------MFECIConnectionFactory.getConenction(ConnectionSpec)---" + props.getSessionId());        
        }
        con = (Connection) cm.allocateConnection(mcf, info);
        
        return con;
    }
    
    
    /**
     *Get the ResourceAdapterMetaData for the underlying EIS resource
     * associated with this ResourceAdapter instance.
     *
     */
    public ResourceAdapterMetaData getMetaData() throws ResourceException{
        // Each call returns a new metadata object. The same holds for getRecordFactory.
        return new MFECIResourceAdapterMetaData();
    }
    
    
    
    /**
     * Get the RecordFactory for the underlying EIS resource
     * associated with this ResourceAdapter instance
     *
     */

    public RecordFactory getRecordFactory() throws ResourceException{
        return new MFECIRecordFactory();
    }

    /**
     * Set the Reference instance.
     *
     * @param reference A Reference instance
     * @see javax.naming.Reference
     */
    public void setReference(Reference reference)
    {
        this.reference= reference;
    }

    /**
     * get the Reference instance
     *
     * @see javax.naming.Reference
     *
     * @return Reference instance
     */
    public Reference getReference()
    {
        return this.reference;
    }
}
