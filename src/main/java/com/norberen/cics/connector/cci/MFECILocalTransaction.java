/*
 * Demarcates a local transaction on one managed connection: begin, commit and rollback go to a
 * TransactionImpl, and each then sends the matching ConnectionEvent through the managed
 * connection. The connection comes from the first constructor or from setManagedConnection, and
 * all three calls throw ResourceException while it is unset.
 */
package com.norberen.cics.connector.cci;

import com.norberen.cics.connector.spi.MFECIManagedConnection;
import com.norberen.cics.connector.spi.TransactionImpl;

import javax.resource.ResourceException;
import javax.resource.cci.LocalTransaction;
import javax.resource.spi.ConnectionEvent;

/**
 * Class to demarcate Local Transaction
 */
public class MFECILocalTransaction implements LocalTransaction {

	private MFECIManagedConnection mc;

	private TransactionImpl transaction;

	private boolean reset = false;

	public MFECILocalTransaction(MFECIManagedConnection mc) {
		this.mc = mc;
		this.transaction = new TransactionImpl();
		transaction.setManagedConnection(mc);
	}

	public MFECILocalTransaction() {
		this.transaction = new TransactionImpl();
	}

	/**
	 * Must be called before begin when the no-argument constructor was used; it also hands the
	 * connection to the TransactionImpl.
	 */
	public void setManagedConnection(MFECIManagedConnection mc) {
		this.mc = mc;
		this.transaction.setManagedConnection(mc);
	}

	public void begin() throws ResourceException {

		if (mc == null) {
			throw new ResourceException("Managed Connection not set");
		}

		try {
			transaction.begin();
			// The event is sent only if begin returned normally; a ResourceException skips it and
			// propagates unchanged.
			mc.sendEvent(ConnectionEvent.LOCAL_TRANSACTION_STARTED, null);
		} catch (ResourceException e) {
			throw e;
		}
	}

	public void commit() throws ResourceException {

		if (mc == null) {
			throw new ResourceException("Managed Connection not set");
		}

		try {
			transaction.commit();
			mc.sendEvent(ConnectionEvent.LOCAL_TRANSACTION_COMMITTED, null);
		} catch (ResourceException e) {
			throw e;
		}

	}

	public void rollback() throws ResourceException {

		if (mc == null) {
			throw new ResourceException("Managed Connection not set");
		}

		// Once setReset has been called, rollback neither rolls back nor sends an event.
		if (!reset) {
			transaction.rollback();

			mc.sendEvent(ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK, null);
		}
	}
	
	public void setReset() {
		this.reset = true;
	}

}
