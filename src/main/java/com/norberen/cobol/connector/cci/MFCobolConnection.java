package com.norberen.cobol.connector.cci;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;

/**
 * Per pooled use, activate runs after the connection leaves the pool and passivate before it goes
 * back. Being Serializable, implementations need serializable state.
 */
public interface MFCobolConnection extends Connection, Serializable
{
	/**  
	 * The activate method is called after the connection has been picked out
	 * of the connection pool, prior to running the transaction.
	 * @return void.
	 * @throws ResourceException
	 */  
	public void activate() throws ResourceException;
	
	/**  
	 * Passivate gets invoked before the connection is returned the connection pool.
	 * @return void.
	 * @throws ResourceException
	 */  
	public void passivate() throws ResourceException;
	
	/**  
	 * This will reset any settings of the connection that have been previously used during
	 * an XA transaction that may be present when the connection is returned to a stock or
	 * client connection pool. The connection will be reset to its initial starting state. 
	 * @return void.
	 * @throws ResourceException
	 */  
	public void resetXAFlow() throws ResourceException;
	
	/**  
	 * Returns the current SessionId of the connection.
	 * @return String.
	 * @throws ResourceException
	 */  
	public String getSessionId() throws ResourceException;
	
	
}
