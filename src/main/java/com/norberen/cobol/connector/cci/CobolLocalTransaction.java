package com.norberen.cobol.connector.cci;

import com.norberen.cobol.connector.spi.CobolManagedConnection;
import com.norberen.cobol.connector.spi.TransactionImpl;

import javax.resource.ResourceException;
import javax.resource.cci.LocalTransaction;
import javax.resource.spi.ConnectionEvent;

/**
 * <p>
 * The <code>CobolLocalTransaction</code> class implements Local transactions.
 * For performing a local transaction within a program it implements the
 * LocalTransaction interface of CCI.
 * </p>
 */

public class CobolLocalTransaction implements LocalTransaction {

    private CobolManagedConnection mc;
    private TransactionImpl transaction;
    /**
     * Once setReset() is called, rollback does nothing: no rollback and no event. Nothing in this
     * class clears the flag.
     */
    private boolean reset = false;

    /**
     * Constructor
     */
    public CobolLocalTransaction(CobolManagedConnection mc) {
        this.mc = mc;
        transaction = new TransactionImpl();
        transaction.setManagedConnection(mc);
    }

    /**
     * With this constructor, setManagedConnection must be called before begin, commit or rollback,
     * or each of them throws.
     */
    public CobolLocalTransaction() {
        transaction = new TransactionImpl();
    }

    public void setManagedConnection(CobolManagedConnection mc) {
        this.mc = mc;
        transaction.setManagedConnection(mc);
    }

    /**
     * Start a local transaction at the target eis
     * 
     * @throws javax.resource.ResourceException
     */
    public void begin() throws ResourceException {
        if (mc == null)
            throw new ResourceException("Managed Connection not set");

        try {
            // The event is sent only after the transaction call succeeds, so listeners are not
            // told of a begin that failed.
            transaction.begin();
            mc.sendEvent(ConnectionEvent.LOCAL_TRANSACTION_STARTED, null);
        } catch (ResourceException re) {
            throw re;
        }

    }

    /**
     * This commits a local transaction at the target eis
     * 
     * @throws javax.resource.ResourceException
     */
    public void commit() throws ResourceException {
        if (mc == null)
            throw new ResourceException("Managed Connection not set");
        try {
            transaction.commit();
            mc.sendEvent(ConnectionEvent.LOCAL_TRANSACTION_COMMITTED, null);
        } catch (ResourceException re) {
            throw re;
        }

    }

    /**
     * This rollbacks a transaction at the target eis
     * 
     * @throws javax.resource.ResourceException
     */
    public void rollback() throws ResourceException {
        if (mc == null)
            throw new ResourceException("Managed Connection not set");

        if (!reset) {
            transaction.rollback();
            mc.sendEvent(ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK, null);
        }
    }

    /**
     * Makes every later rollback() on this instance a no-op.
     */
    public void setReset() {
        reset = true;
    }

}
