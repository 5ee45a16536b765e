package com.norberen.cobol.connector.management;

import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.connector.spi.CobolManagedConnection;
import com.norberen.cobol.connector.spi.TransactionImpl;
import com.norberen.cobol.connector.ti.CobolSystemConnection;
import com.norberen.cobol.connector.ti.ProxyXAResource;
import com.norberen.cobol.connector.transport.BINPStream;

import java.io.Serializable;

/**
 * <p>
 * <b>(Internal use only)</b><br>
 * <p>JMX Configuration bean
 */

public class ESRA implements ESRAMBean, Serializable {

  /**
   * Get the number of physical connections created
   *
   * @return number of connections created
   */
  public long getPhysicalConnectionCreatedCount() {
    // Every getter reads a static counter from another class at call time. This bean holds no
    // fields, so a serialized copy carries no counts.
    return CobolManagedConnection.getPhyCreated();
  }

  /**
   * Get the number of physical connections destroyed
   *
   * @return number of connections destroyed
   */
  public long getPhysicalConnectionDestroyedCount() {
    return CobolManagedConnection.getPhyDestroyed();
  }

  /**
   * Get the number of physical connections being used
   *
   * @return number of connections being used
   */
  public long getPhysicalConnectionInUseCount() {
    return CobolManagedConnection.getPhyInUse();
  }

  /**
   * Get the number of logical connections created
   *
   * @return number of connections created
   */
  public long getLogicalConnectionCreatedCount() {
    // Logical connections come from the GUIDS counters of CobolManagedConnection, separate from
    // the physical counters above.
    return CobolManagedConnection.getGUIDSCreated();
  }

  /**
   * Get the number of logical connections destroyed
   *
   * @return number of connections destroyed
   */
  public long getLogicalConnectionDisposedCount() {
    return CobolManagedConnection.getGUIDSDestroyed();
  }

  /**
   * Get the number of logical connections being used
   *
   * @return number of connections used
   */
  public long getLogicalConnectionInUseCount() {
    return CobolManagedConnection.getGUIDSInUse();
  }

  /**
   * Returns the values of local commits for transactions
   *
   * @return long local commits value
   */
  public long getLocalCommits() {
    // Local transaction figures come from TransactionImpl. XA figures below come from
    // ProxyXAResource, so the two sets never overlap.
    return TransactionImpl.getLocalCommits();
  }

  /**
   * get number of local transactions
   *
   * @return number of local transactions
   */
  public long getLocalTransactions() {
    return TransactionImpl.getLocalTransactions();
  }

  /**
   * Returns the values of local rollbacks for transactions
   *
   * @return long local rollbacks value
   */
  public long getLocalRollbacks() {
    return TransactionImpl.getLocalRollbacks();
  }

  /**
   * Get the number of transactions during existence of VM
   * Getter for XA transactions
   * @return number of XA transactions
   */
  public long getXATransactions() {
    return ProxyXAResource.getXATransactions();
  }

  /**
   * Returns number of XA commits during existence of VM
   * @return the number of XA commits
   */

  public long getXACommits() {
    return ProxyXAResource.getXACommits();
  }

  /**
   * Returns number of XA rollbacks that took place during existence of VM
   * @return the number of XA rollbacks
   */
  public long getXARollbacks() {
    return ProxyXAResource.getXARollbacks();
  }

  /**
   * Returns number of XA prepares that took place during existence of VM
   * @return the number of XA prepare requests
   */
  public long getXAPrepares(){
    return ProxyXAResource.getXAPrepares();
  }

  /**
   * Getter for number of Sockets created
   * @return Returns long value
   */
  public long getSocketsCreated() {
    // Created and closed are separate counters in BINPStream and are never reset here.
    return BINPStream.getSocketsCreated();
  }

  /**
   * Getter for number of Sockets closed
   * @return number of sockets closed
   */
  public long getSocketsClosed() {
    return BINPStream.getSocketsClosed();
  }

  /**
   * Returns the number of sockets still open
   *
   * @return the number of open sockets
   */
  public long getSocketsInUseCount() {
    // Derived from two separate reads, e.g. 10 created and 7 closed gives 3 in use. A close
    // between the reads can skew the result by one.
    return BINPStream.getSocketsCreated() - BINPStream.getSocketsClosed();
  }

  /**
   * Returns the details of a managed connection and what it represents
   *
   * @return the info string for the managed connection
   */
  public String getActiveConnectionInfo() {
    return PureCobolBean.getActiveConnectionDebugInfo();
  }

  /**
   * Return the cached debug info for the socket connections
   *
   * @return the debug string for the socket connections
   */
  public String getSocketPoolInfo() {
    // Returns whatever debug text BINPStream has cached. It is not rebuilt here.
    return BINPStream.getSocketStoreDebugInfo();
  }

  /**
   * Returns the number of cached sockets
   *
   * @return the number of cached socket connections
   */
  public long getSocketCacheSize() {
    // The cache size counts pooled sockets only, not the in-use figure above.
    return BINPStream.getSocketStoreSize();
  }

  /**
   * Returns the number of currently used mangaged connections
   *
   * @return the number of managed connections
   */
  public long getActiveConnectionSize() {
    return PureCobolBean.getActiveConnectionCount();
  }

  /**
   * Return the number of disposed connections (idle connections closed)
   *
   * @return the number of closed connections
   */
  public long getDisposedCount() {
    // Read from the dispose counter, which is separate from the destroyed count above.
    return CobolManagedConnection.getDispose();
  }

  /**
   * Return the number of disconnects
   *
   * @return the number of disconnects
   */
  public long getDisconnectCount() {
    // Disconnects are counted by CobolSystemConnection, not by the managed connection counters.
    return CobolSystemConnection.getDisconnects();
  }

}
