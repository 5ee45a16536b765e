/*
 * Application-facing factory that obtains connections through a connection manager, passing along
 * a request info built from the optional connection spec. When no manager is supplied it builds a
 * local pooled CobolConnectionManager, and each getConnection call then allocates through
 * whichever manager it holds and casts the result to a CCI Connection. It also hands out fresh
 * metadata and record factory objects and stores a JNDI reference.
 */
package com.norberen.cobol.connector.cci;

import com.norberen.cobol.connector.spi.CobolConnectionManager;
import com.norberen.cobol.connector.spi.CobolConnectionRequestInfo;
import com.norberen.cobol.connector.spi.ManagedConnectionPool;

import java.io.Serializable;

import javax.naming.Reference;
import javax.resource.Referenceable;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ManagedConnectionFactory;

public class CobolConnectionFactory implements
        javax.resource.cci.ConnectionFactory, Serializable, Referenceable {
    private static final long serialVersionUID = 1L;

    private ManagedConnectionFactory mcf;
    private javax.resource.spi.ConnectionManager cm;
    private javax.naming.Reference reference;
    private ManagedConnectionPool.PoolParams pp;    
    private boolean debug = false;

    public CobolConnectionFactory(ManagedConnectionFactory mcf, javax.resource.spi.ConnectionManager cm) {
        this.mcf = mcf;

        // With no manager supplied, a local pool is built from these fixed parameters: size 0 to
        // 5, blocking timeout 10 and idle timeout 500.
        if (cm == null) {
            // default connection manager
            pp = new ManagedConnectionPool.PoolParams();
            pp.minSize = 0;
            pp.maxSize = 5;
            pp.blockingTimeout = 10;
            pp.idleTimeout = 500;

            this.cm = new CobolConnectionManager(pp, mcf);
        }
        else {
            this.cm = cm;
        }

    }

    /**
     * Uses the default local pool, as when cm is null.
     */
    public CobolConnectionFactory(ManagedConnectionFactory mcf) {
        this(mcf, null);
    }

    /**
     * Allocates with a request info from its no-argument constructor.
     */
    public synchronized Connection getConnection() throws ResourceException {
        Connection con = null;
        CobolConnectionRequestInfo cri = new CobolConnectionRequestInfo();

        con = (Connection) cm.allocateConnection(mcf, cri);
        return con;
    }

    /**
     * The spec must be a CobolConnectionSpec, or the cast throws ClassCastException. Credentials
     * go into the request info only when the spec's mechanism is USE_USERPWD; any other value
     * passes just the stateful flag, the session id and the transactional flag.
     */
    public synchronized Connection getConnection(ConnectionSpec connSpec) throws ResourceException {
        Connection con = null;
        CobolConnectionRequestInfo cri = null;
        CobolConnectionSpec ccs = (CobolConnectionSpec) connSpec;

        if (((CobolConnectionSpec) connSpec).getAuthenticationMechanism() == CobolConnectionSpec.USE_USERPWD) {
            cri = new CobolConnectionRequestInfo(ccs.getUser(), ccs.getPassword(), ccs.getRealm(),
                    ccs.getStatefulSession(), ccs.getSessionId(), ccs.isTransactional());
        }
        else {
            cri = new CobolConnectionRequestInfo(ccs.getStatefulSession(), ccs.getSessionId(), ccs.isTransactional());
        }
        if (debug) {
          System.out.println("----------------------CobolConnectionFactory.getConenction(ConnectionSpec)---------------------");
          System.out.println("----------------------CobolConnectionFactory.getConenction(ConnectionSpec)---------------------");
          System.out.println("----------------CobolConnectionFactory.getConenction(ConnectionSpec)---" + ccs.getSessionId());
        }

        con = (Connection) cm.allocateConnection(mcf, cri);
        return con;
    }

    public ResourceAdapterMetaData getMetaData() throws ResourceException {
        return new CobolResourceAdapterMetaData();
    }

    public RecordFactory getRecordFactory() throws ResourceException {
        return new CobolRecordFactory();
    }

    /**
     * Stored for JNDI registration through Referenceable; getReference returns null until this is
     * called.
     */
    public void setReference(Reference ref) {
        reference = ref;
    }

    public Reference getReference() {
        return reference;
    }

}
