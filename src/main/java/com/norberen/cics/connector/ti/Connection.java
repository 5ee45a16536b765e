/*
 * Declares the operations callers use on a connection: closing, transaction begin, commit and
 * rollback, access to a shared local transaction, metadata, session identity, the bean's initial
 * flag, and trust store settings.
 */
package com.norberen.cics.connector.ti;

import com.norberen.cics.connector.spi.MFECIManagedConnection;
import com.norberen.cics.connector.spi.SpiLocalTransaction;
import com.norberen.cobol.CobolException;

import javax.resource.ResourceException;

/**
 * A JDBC-like connection to the PureCobolBean.
 * 
 */

public interface Connection 
{
	/**
	 * This is zero, while CicsSystemConnection.NO_TRANSACTION is 1, so the two constants are not
	 * interchangeable.
	 */
	static final int TRANSACTION_NONE = 0;
	abstract void close() throws CobolException;
	abstract void begin() throws CobolException;
	abstract void commit() throws CobolException;
	abstract void rollback() throws CobolException;
	abstract void resetLocalTransaction ();
	abstract SpiLocalTransaction getLocalTransaction(MFECIManagedConnection mc) throws CobolException;
	abstract void clearWarnings() throws CobolException;
	abstract Throwable getWarnings() throws CobolException;
	abstract ConnectionMetaData getMetaData() throws CobolException;
	abstract String getSessionID() throws CobolException;
	abstract boolean getInitialValue() throws CobolException;
	abstract void setBeanIsInitial ( boolean beanInitial) throws CobolException;
	abstract void reset() throws ResourceException;
	abstract void setTrustStoreName(String trustStoreName) throws CobolException;
	abstract void setTrustStorePassword(String trustStorePassword) throws CobolException;
}
