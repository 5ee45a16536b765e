/*
 * Runs begin, commit and rollback on the COBOL connection reached through the managed connection.
 * Any CobolException is turned into an EISSystemException, with the original kept as the linked
 * exception. Static counters record the successful operations of all instances together, and the
 * static getters read them. setManagedConnection has to come first, otherwise each operation
 * throws ResourceException.
 */
package com.norberen.cobol.connector.spi;

import com.norberen.cobol.CobolException;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.EISSystemException;

public class TransactionImpl implements Serializable {

    private CobolManagedConnection mc;
    /**
     * The counters are volatile so the getters see the latest value without locking; each
     * increment still takes the class lock, because ++ is a read followed by a write and is not
     * atomic.
     */
    private static volatile long LocalTransactions = 0;
    private static volatile long LocalCommits = 0;
    private static volatile long LocalRollbacks = 0;

    public TransactionImpl() {

    }

    public static long getLocalTransactions() {
        return LocalTransactions;
    }

    public static long getLocalCommits() {
        return LocalCommits;
    }

    public static long getLocalRollbacks() {
        return LocalRollbacks;
    }

    public void begin() throws ResourceException {
        if (mc == null) {
            throw new ResourceException("Managed Connection not set");
        }
        try {
            mc.getCobolConnection().begin();
            // The count rises only after the connection call returns, so a begin that fails is
            // never counted.
            synchronized (TransactionImpl.class) { ++LocalTransactions; }
        } catch (CobolException e) {
            // Only the message is copied into the new exception; the CobolException itself stays
            // reachable through the linked exception.
            ResourceException rex = new EISSystemException(e.getMessage());
            rex.setLinkedException(e);
            throw rex;
        }
    }

    public void commit() throws ResourceException {
        if (mc == null) {
            throw new ResourceException("Managed Connection not set");
        }
        Exception ex = null;
        try {
            mc.getCobolConnection().commit();
            // Counted only when commit returns normally.
            synchronized (TransactionImpl.class) { ++LocalCommits; }
        } catch (CobolException e) {
            ResourceException rex = new EISSystemException(e.getMessage());
            rex.setLinkedException(e);
            throw rex;
        }
    }

    public void rollback() throws ResourceException {
        if (mc == null) {
            throw new ResourceException("Managed Connection not set");
        }
        Exception ex = null;
        try {
            mc.getCobolConnection().rollback();
            // Counted only when rollback returns normally.
            synchronized (TransactionImpl.class) { ++LocalRollbacks; }
        } catch (CobolException e) {
            ResourceException rex = new EISSystemException(e.getMessage());
            rex.setLinkedException(e);
            throw rex;
        }
    }

    public void setManagedConnection(CobolManagedConnection mc) {
        this.mc = mc;
    }
}
