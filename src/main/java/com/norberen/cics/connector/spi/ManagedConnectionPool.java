package com.norberen.cics.connector.spi;

import javax.resource.spi.ManagedConnectionFactory;

/**
 * Pool of managed connections used when no application server hands a connection manager in.
 * The pooling is that of the COBOL adapter's pool; ManagedConnectionPool.PoolParams in this
 * package names its PoolParams.
 */
public class ManagedConnectionPool extends com.norberen.cobol.connector.spi.ManagedConnectionPool {

    private static final long serialVersionUID = 1L;

    public ManagedConnectionPool(PoolParams pp, ManagedConnectionFactory mcf) {
        super(pp, mcf);
    }
}
