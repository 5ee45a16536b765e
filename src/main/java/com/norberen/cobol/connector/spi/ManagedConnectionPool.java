package com.norberen.cobol.connector.spi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * Pool of managed connections used when no application server hands a connection manager in.
 * A closed connection handle returns its managed connection to the pool (after cleanup); a
 * connection error destroys it.
 */
public class ManagedConnectionPool implements ConnectionEventListener, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Sizes and timeouts of a pool. The timeouts are in seconds.
     */
    public static class PoolParams implements Serializable {
        private static final long serialVersionUID = 1L;
        public int minSize = 0;
        public int maxSize = 10;
        public int blockingTimeout = 30;
        public long idleTimeout = 600;
    }

    private final PoolParams pp;
    private final ManagedConnectionFactory mcf;
    private final List free = new ArrayList();
    private final Set inUse = new HashSet();

    public ManagedConnectionPool(PoolParams pp, ManagedConnectionFactory mcf) {
        this.pp = pp;
        this.mcf = mcf;
    }

    /**
     * A free connection the factory matches to the request is reused; otherwise a new one is
     * created, waiting up to blockingTimeout for a place while maxSize connections are in use.
     */
    public synchronized ManagedConnection getConnection(ConnectionRequestInfo cri) throws ResourceException {
        long deadline = System.currentTimeMillis() + pp.blockingTimeout * 1000L;
        while (true) {
            ManagedConnection mc = null;
            if (!free.isEmpty())
                mc = mcf.matchManagedConnections(new HashSet(free), null, cri);
            if (mc != null) {
                free.remove(mc);
            } else if (inUse.size() + free.size() < pp.maxSize || (!free.isEmpty() && inUse.size() < pp.maxSize)) {
                // room for one more: drop the oldest unmatched free connection if the pool is full
                if (inUse.size() + free.size() >= pp.maxSize)
                    destroy((ManagedConnection) free.remove(0));
                mc = mcf.createManagedConnection(null, cri);
                mc.addConnectionEventListener(this);
            } else {
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0)
                    throw new ResourceException("No managed connection available within " + pp.blockingTimeout + " seconds");
                try {
                    wait(wait);
                } catch (InterruptedException e) {
                    throw new ResourceException("Interrupted while waiting for a managed connection");
                }
                continue;
            }
            inUse.add(mc);
            return mc;
        }
    }

    public synchronized void connectionClosed(ConnectionEvent event) {
        ManagedConnection mc = (ManagedConnection) event.getSource();
        if (!inUse.remove(mc))
            return;
        try {
            mc.cleanup();
            free.add(mc);
        } catch (ResourceException e) {
            destroy(mc);
        }
        notifyAll();
    }

    public synchronized void connectionErrorOccurred(ConnectionEvent event) {
        ManagedConnection mc = (ManagedConnection) event.getSource();
        inUse.remove(mc);
        free.remove(mc);
        destroy(mc);
        notifyAll();
    }

    public void localTransactionStarted(ConnectionEvent event) {
    }

    public void localTransactionCommitted(ConnectionEvent event) {
    }

    public void localTransactionRolledback(ConnectionEvent event) {
    }

    private void destroy(ManagedConnection mc) {
        try {
            mc.removeConnectionEventListener(this);
            mc.destroy();
        } catch (ResourceException ignored) {
        }
    }
}
