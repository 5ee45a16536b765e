package com.norberen.cics.connector.cci;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;

/**
 * <P>Connection interface that needs to implemented by
 * the implementors of the Common Client Interface provider
 * is returned by the {@link ConnectionFactory#getConnection getConnection()}
 * method of the
 * {@link ConnectionFactory} interface.</P>
 *
 * <P>In a Multi-Connectable
 * environment the implementors of the MCI provider should use this interface to
 * abstract the specifics of the communication protocol they use.
 * This interface is also
 * used in the non-managed case where the MCI provider is used as a lightweight
 * client connector.</P>
 *
 * <P>Each CobolConnection is backed by a ManagedConnection that is shared
 * with other CobolConnection instances.</P>
 *
 * <P>
 * The Connection interface encapsulates the
 * underlying Connection.
 */
public interface MFCICSConnection extends Connection, Serializable
{

    /**
     * Invoked by the container to indicate the application server
     * is about to perform an action on the underlying connection.
     * Typically the application server will call this method and then perform
     * a send followed by a receive(). After the server invokes the
     * receive() it will immediately invoke passivate().
     *
     * @exception ResourceException
     */
    void activate() throws ResourceException;

    /**
     * Invoked by the container to indicate that the application server
     * has finished performing an action on the underlying connection.
     * Typically the application server will call send() followed by
     * a call to passivate() and then wait() which blocks till it can
     * get an incoming message from the client.
     *
     * @exception ResourceException
     */
    void passivate() throws ResourceException;
    
    
    /**
     * This method returns a unique session id associated with the
     * connections that are shared across all the adapter instances.
     *
     * @exception ResourceException
     */
    String getSessionId() throws ResourceException;

}
