package com.norberen.cobol.connector.spi;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * Connection manager used when the adapter runs without an application server: connections come
 * from a ManagedConnectionPool of the given factory.
 */
public class CobolConnectionManager implements ConnectionManager, Serializable {

    private static final long serialVersionUID = 1L;

    private final ManagedConnectionPool pool;

    public CobolConnectionManager(ManagedConnectionPool.PoolParams pp, ManagedConnectionFactory mcf) {
        this.pool = new ManagedConnectionPool(pp, mcf);
    }

    public Object allocateConnection(ManagedConnectionFactory mcf, ConnectionRequestInfo cri) throws ResourceException {
        ManagedConnection mc = pool.getConnection(cri);
        return mc.getConnection(null, cri);
    }
}
