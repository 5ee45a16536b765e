package com.norberen.cics.connector.spi;

import javax.resource.spi.ManagedConnectionFactory;

import com.norberen.cobol.connector.spi.CobolConnectionManager;

/**
 * Connection manager used when the adapter runs without an application server: connections come
 * from a ManagedConnectionPool of the given factory, as in CobolConnectionManager.
 */
public class MFECIConnectionManager extends CobolConnectionManager {

    private static final long serialVersionUID = 1L;

    public MFECIConnectionManager(ManagedConnectionPool.PoolParams pp, ManagedConnectionFactory mcf) {
        super(pp, mcf);
    }
}
