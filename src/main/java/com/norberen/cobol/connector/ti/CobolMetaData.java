package com.norberen.cobol.connector.ti;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.AdapterResources;

/**
 * Connection Metadata interface allows you to describe some simple metadata
 * about an Enterprise Server. Each resource adapter must provide an
 * implementation of this interface. This implementation will be returned to the
 * application when the <code>javax.resource.cci.connectionFactory.getMetaData</code>
 * is called.
 */
public class CobolMetaData implements ConnectionMetaData {

    /**
     * Nothing in this class changes this value, so every instance reports one connection from
     * getMaxConnections.
     */
    private int maxConnections = 1;

    /**
     * Method to return the product name of the Cobol connector.
     */

    @Override
    public String getProductName() throws CobolException {
        // The text comes from the adapter resource bundle under this key. Changing the product
        // name or version means editing the resources, not this class.
        return AdapterResources.getString("cobolMetaData.productName");
    }

    /**
     * Method to return the product version of the Cobol connector.
     */
    @Override
    public String getProductVersion() throws CobolException {
        return AdapterResources.getString("cobolMetaData.productVersion");
    }

    /**
     * Always returns empty string.
     */
    @Override
    public String getUserName() throws CobolException {
        return "";
    }

    /**
     * Always returns 1.
     */
    @Override
    public int getMaxConnections() throws CobolException {
        return maxConnections;
    }
}
