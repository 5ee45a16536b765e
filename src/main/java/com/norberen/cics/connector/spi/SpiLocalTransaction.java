package com.norberen.cics.connector.spi;

import com.norberen.cics.connector.logging.LoggerFactory;
import com.norberen.cics.connector.logging.RALogger;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.LocalTransaction;

/**
 * This class is used by the container to signal to the ManagedConnection to 
 * start/commit/rollback a local transaction. This is how the adapter can
 * participate in a local transaction. The adapter delegates the use of 
 * local transaction to the TransactionImpl object. 
 */
public class SpiLocalTransaction implements LocalTransaction, Serializable {
	private MFECIManagedConnection mc;
	private TransactionImpl transaction;
	/**
	 * Set when begin fails, so commit and rollback return at once rather than acting on a unit of
	 * work that never started.
	 */
	private boolean begin_failed = false;
	/**
	 * Set after a failed commit or through setReset; while set, rollback returns without touching
	 * the connection.
	 */
	private boolean reset = false;
	
	/**
	 * Null after deserialization because it is transient, hence the null checks before each log
	 * call.
	 */
	private final transient RALogger log = 
			LoggerFactory.getLogger(getClass(), true);
	
	public SpiLocalTransaction() {
		transaction = new TransactionImpl();
		mc = null;
	}

	/* (non-Javadoc)
	 * @see javax.resource.spi.LocalTransaction#begin()
	 */
	public void begin() throws ResourceException {
		if (mc == null) {
			throw new ResourceException("Managed Connection not set");
		}
		try {
			// Cleared on each begin so a failure in an earlier transaction does not suppress this
			// one's commit or rollback.
			begin_failed = false;
			reset = false;
			transaction.begin();
			if(log != null) {
				log.debug("Successfully started a container managed local transaction");
			}
		}
		catch (ResourceException re) {
			begin_failed = true;
			if(log != null) {
				log.error(re);
			} 
			throw re;
		}
	}

	/* (non-Javadoc)
	 * @see javax.resource.spi.LocalTransaction#commit()
	 */
	public void commit() throws ResourceException {
		if (mc == null) {
			throw new ResourceException("Managed Connection not set");
		}
		if (begin_failed) {
			return;
		}
		try {
			transaction.commit();
			if(log != null) {
				log.debug("Successfully committed a container managed local transaction");
			}
		}
		catch (ResourceException re) {
			if(log != null) {
				log.error(re);
			}
			// Marks the connection so the rollback the container may issue after this failure does
			// nothing.
			reset = true;
			throw re;
		}
	}

	/* (non-Javadoc)
	 * @see javax.resource.spi.LocalTransaction#rollback()
	 */
	public void rollback() throws ResourceException {
		if (mc == null) {
			throw new ResourceException("Managed Connection not set");
		}
		if (begin_failed || reset) {
			return;
		}
	    transaction.rollback();
         if(log != null) {
            log.debug("Successfully rolled back a container managed local transaction");
          }
	}
	
	public void setReset() {
		reset = true;
	}
	
	public void setManagedConnection(MFECIManagedConnection mc) {
		this.mc = mc;
		// TransactionImpl gets the same connection and checks it for null on its own.
		transaction.setManagedConnection(mc);
	}
}
