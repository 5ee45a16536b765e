/*
 * Declares the read-only metadata a connection reports: product name and version, user name and
 * maximum number of connections.
 */
package com.norberen.cics.connector.ti;

import com.norberen.cobol.CobolException;

/**
 * JDBC-like metadata for a connection.
 * 
 */

public interface ConnectionMetaData 
{
	abstract String getProductName() throws CobolException;
	abstract String getProductVersion() throws CobolException;
	abstract String getUserName() throws CobolException;	
	abstract int getMaxConnections() throws CobolException;
}
