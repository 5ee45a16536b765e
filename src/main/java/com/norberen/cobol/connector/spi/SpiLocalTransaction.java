/*
 * Maps the container's local-transaction calls onto an inner TransactionImpl, and keeps two flags
 * that decide whether commit and rollback still act. setManagedConnection has to be called first:
 * until then begin, commit and rollback each throw ResourceException. It also hands the same
 * connection to the inner transaction. A begin that throws makes the next commit and rollback do
 * nothing. A failed commit, or a call to setReset, makes rollback do nothing until the next begin.
 */
package com.norberen.cobol.connector.spi;

import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.LocalTransaction;

public class SpiLocalTransaction implements LocalTransaction, Serializable {

    private CobolManagedConnection mc;
    private TransactionImpl transaction;
    /**
     * True when the last begin threw; commit and rollback then skip the connection, since no
     * transaction was started.
     */
    private boolean begin_failed = false;
    private boolean reset = false;
    /**
     * Being transient, this is null after deserialization, because field initializers do not run
     * then; that is why every use checks for null.
     */
    private final transient RALogger log = LoggerFactory.getLogger(getClass(), true);

    public SpiLocalTransaction() {
        transaction = new TransactionImpl();
        mc = null;
    }

    public void begin() throws ResourceException {
        if (mc == null) {
            throw new ResourceException("Managed Connection not set");
        }
        try {
            // Both flags are cleared first so that a failure from an earlier transaction does not
            // suppress this one's commit or rollback.
            begin_failed = false;
            reset = false;
            transaction.begin();
            if (log != null) {
                log.debug("Successfully started a container managed local transaction");
            }
        } catch (ResourceException ex) {
            begin_failed = true;
            if (log != null) {
                log.error(ex);
            }
            // The flag is set before the original exception is rethrown, so the caller still sees
            // that exception.
            throw ex;
        }
    }

    public void commit() throws ResourceException {
        if (mc == null) {
            throw new ResourceException("Managed Connection not set");
        }
        if (!begin_failed) {
            try {
                transaction.commit();
                if (log != null) {
                    log.debug("Successfully committed a container managed local transaction");
                }
            } catch (ResourceException ex) {
                if (log != null) {
                    log.error(ex);
                }
                // Marks the transaction so that a later rollback call is skipped.
                reset = true;
                throw ex;
            }
        }
    }

    public void rollback() throws ResourceException {
        if (mc == null) {
            throw new ResourceException("Managed Connection not set");
        }
        // Once reset is set, rollback is skipped until the next begin clears it.
        if (!begin_failed && !reset) {
            transaction.rollback();
            if (log != null) {
                log.debug("Successfully rolled back a container managed local transaction");
            }
        }
    }

    public void setReset() {
        reset = true;
    }

    public void setManagedConnection(CobolManagedConnection mc) {
        this.mc = mc;
        // The inner transaction gets the same connection, so both null checks agree.
        transaction.setManagedConnection(mc);
    }
}
