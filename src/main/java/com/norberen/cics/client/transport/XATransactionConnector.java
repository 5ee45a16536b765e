package com.norberen.cics.client.transport;

import com.norberen.cobol.CobolException;

/**
 * Operations for XA transaction support.
 */
public interface XATransactionConnector {
	/**
	 * Enter the current transaction (xa_start)
	 */
	void xa_start() throws CobolException;
	/**
	 * Commit the current transaction (xa_commit)
	 */
	void xa_commit() throws CobolException;
	/**
	 * End the current transaction (xa_end)
	 */
	void xa_end() throws CobolException;
	/**
	 * Forget the current transaction (xa_forget)
	 */
	void xa_forget() throws CobolException;
	/**
	 * Prepare the current transaction (xa_prepare)
	 */
	void xa_prepare() throws CobolException;
	/**
	 * Recover the current transaction (xa_recover)
	 */
	void xa_recover() throws CobolException;
	/**
	 * Rollback the current transaction (xa_rollback)
	 */
	void xa_rollback() throws CobolException;
}
