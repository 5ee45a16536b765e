package com.norberen.cobol.connector.ti;

import com.norberen.cobol.CobolException;

/**
 * Connection Metadata interface allows you to describe some simple metadata
 * about an Enterprise Server. Each resource adapter must provide an
 * implementation of this interface. This implementation will be returned to the
 * application when <code>javax.resource.cci.connectionFactory.getMetaData</code>
 * is called.
 */
public interface ConnectionMetaData {

    /**
     * @throws com.norberen.cobol.CobolException
     * @return string
     */
    String getProductName() throws CobolException;

    /**
     * @return string
     * @throws com.norberen.cobol.CobolException
     */
    String getProductVersion() throws CobolException;

    /**
     * @throws com.norberen.cobol.CobolException
     * @return string
     */
    String getUserName() throws CobolException;

    /**
     * @throws com.norberen.cobol.CobolException
     * @return int 
     */
    int getMaxConnections() throws CobolException;
    
}
