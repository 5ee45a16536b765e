/*
 * A read-only management view of connector counters: physical and logical connection lifecycle
 * counts, local and XA transaction outcomes, socket counts and cache size, plus two text
 * descriptions.
 */
package com.norberen.cobol.connector.management;

public interface ESRAMBean {
	public long getPhysicalConnectionCreatedCount();
	public long getPhysicalConnectionDestroyedCount();
	public long getPhysicalConnectionInUseCount();
	public long getLogicalConnectionCreatedCount();
	public long getLogicalConnectionDisposedCount();
	public long getLogicalConnectionInUseCount();
	public long getLocalCommits();
	public long getLocalRollbacks();
	public long getLocalTransactions();
	public long getXATransactions();
	public long getXACommits();
	public long getXARollbacks();
	public long getXAPrepares();
	public long getSocketsCreated();
	public long getSocketsClosed();
	/**
	 * Unlike the counters, this and getActiveConnectionInfo return descriptive text.
	 */
	public String getSocketPoolInfo();
	public long getSocketCacheSize();
	public String getActiveConnectionInfo();
	public long getSocketsInUseCount();
	public long getActiveConnectionSize();
	public long getDisposedCount();
	public long getDisconnectCount();
}
