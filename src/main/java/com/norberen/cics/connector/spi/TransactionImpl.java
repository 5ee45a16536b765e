/*
 * Runs begin, commit and rollback of a unit of work on the CICS connection taken from the managed
 * connection, and keeps process-wide counts of each call that succeeds. setManagedConnection must
 * be called first, since every operation throws ResourceException while no managed connection is
 * set. A CobolException from the connection is rethrown as an EISSystemException with the same
 * message and the original linked.
 */
package com.norberen.cics.connector.spi;

import com.norberen.cics.connector.ti.Connection;
import com.norberen.cobol.CobolException;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.EISSystemException;

/**
 * This class implements the interactions with the CICS Rignt Client call
 * for TI to start/commit/rollback a unit of work. 
 */
public class TransactionImpl implements Serializable {
	private MFECIManagedConnection mc;
	/**
	 * These counters are static, so they are shared by all instances; they are only read or
	 * incremented while holding the class lock.
	 */
	private static long LocalTransactions = 0; 
	private static long LocalCommits = 0; 
	private static long LocalRollbacks = 0;
	
	public static synchronized long getLocalTransactions(){
		return LocalTransactions;
	}
	
	public static synchronized long getLocalCommits() {
		return LocalCommits;
	}
	
	public static synchronized long getLocalRollbacks() {
		return LocalRollbacks;
	}
	
	public void begin() throws ResourceException {
		if (mc == null) {
			throw new ResourceException("Managed Connection not set");
		}
		try {
			final Connection con = this.mc.getCicsConnection();
			con.begin();
			// The count rises only after con.begin() returns, so a failed begin leaves it
			// unchanged.
			synchronized (TransactionImpl.class) {
				LocalTransactions++;
			}
		} catch (CobolException ex) {
			ResourceException re = new EISSystemException(ex.getMessage());
			re.setLinkedException(ex);
			throw re;
		}
	}

	public void commit() throws ResourceException {
		if (mc == null) {
			throw new ResourceException("Managed Connection not set");
		}
		Connection con = null;
		try { 
			con = mc.getCicsConnection();
			con.commit();
			synchronized (TransactionImpl.class) {
				LocalCommits++;
			}
		}  
		catch (CobolException ex) {
			ResourceException re = new EISSystemException(ex.getMessage());
			re.setLinkedException(ex);
			throw re;
		}
	}

	public void rollback() throws ResourceException {
		if (mc == null) {
			throw new ResourceException("Managed Connection not set");
		}
		Connection con = null;
		try {
			con = mc.getCicsConnection();
			con.rollback();
			synchronized (TransactionImpl.class) {
				LocalRollbacks++;
			}
		} catch (CobolException ex) {
			ResourceException re = new EISSystemException(ex.getMessage());
			re.setLinkedException(ex);
			throw re;
		}
	}
	
	public void setManagedConnection(MFECIManagedConnection mc) {
		this.mc = mc;
	}
}
