/*
 * Answers CCI connection metadata queries by reading from a managed connection. Product name and
 * version come from the physical connection's own metadata, and the user name comes from the
 * managed connection. A null managed connection, as after a handle is closed, yields null for each
 * query.
 */
package com.norberen.cobol.connector.cci;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.AdapterResources;
import com.norberen.cobol.connector.spi.CobolManagedConnection;

import javax.resource.ResourceException;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.spi.EISSystemException;

public class CobolConnectionMetaData implements ConnectionMetaData {
    private CobolManagedConnection mc;

    public CobolConnectionMetaData(CobolManagedConnection mc) {
        this.mc = mc;
    }

    /**
     * A CobolException from the physical connection is rethrown as an EISSystemException, with the
     * original linked as its cause.
     */
    public String getEISProductName() throws ResourceException {
        try {
            String productName = null;
            if (mc == null)
                return null;
            productName = mc.getCobolConnection().getMetaData().getProductName();
            return productName;
        }
        catch (CobolException ce) {
            ResourceException exception = new EISSystemException(ce.getMessage());
            exception.setLinkedException(ce);
            throw exception;
        }
    }

    public String getEISProductVersion() throws ResourceException {
        try {
            String productVersion = null;
            if (mc == null)
                return null;
            productVersion = mc.getCobolConnection().getMetaData().getProductVersion();
            return productVersion;
        }
        catch (CobolException ce) {
            ResourceException exception = new EISSystemException(ce.getMessage());
            exception.setLinkedException(ce);
            throw exception;
        }
    }

    /**
     * A destroyed managed connection is refused with a ResourceException instead of returning its
     * last user name.
     */
    public String getUserName() throws ResourceException {
        if (mc != null && mc.isDestroyed()) {
                throw new ResourceException(
                        AdapterResources.getString(
                            "cobolConnectionMetaData.managedConnectionDestroyed"));
            }
        if (mc != null)
            return mc.getUserName();
        else
            return null;
    }
}
