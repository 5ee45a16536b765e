/*
 * Declares the operations offered on one named cache: clearing, dump and restore, key lookup,
 * counters, record locks, keyed reads and writes, queue records addressed by a prefix and a
 * control buffer, and store-class updates. Most methods report their outcome as a ProcessorStatus
 * or a response object, and all but the dump and restore methods declare CacheConnectionException.
 */
package com.norberen.es.internal.coherence;

import com.norberen.es.cache.CacheConnectionException;
import com.norberen.es.cache.CacheStatusException;
import com.norberen.es.cache.ICasRecord;
import com.norberen.es.cache.ILock;
import com.norberen.es.cache.IReadResponse;
import com.norberen.es.cache.ITransClassResponse;
import com.norberen.es.internal.coherence.data.Lock;
import com.norberen.es.internal.coherence.data.ProcessorStatus;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;

public interface ICoherenceCache {
    /**
     * The UTF-8 bytes of two version-tagged dump markers. Interface fields are implicitly public
     * static final, so all implementations share one array each, though the array contents can
     * still be changed.
     */
    final static byte EYECATCHER_V1_0[] = "coherencedump (v1.0)".getBytes(Charset.forName("UTF-8"));
    final static byte EYECATCHER_V1_1[] = "coherencedump (v1.1)".getBytes(Charset.forName("UTF-8"));

    public void clearCache() throws CacheConnectionException;
    public boolean containsKey(byte[] key) throws CacheConnectionException;

    public long getCounterValue(byte[] key) throws CacheConnectionException, CacheStatusException;

    /**
     * Of the two counter updates, only the decrement also declares CacheStatusException.
     */
    public long decrementCounterValue(byte[] key, long defaultAmount) throws CacheConnectionException, CacheStatusException;
    public long incrementCounterValue(byte[] key, long value) throws CacheConnectionException;

    public Lock getRecordLock(byte[] key) throws CacheConnectionException;
    /**
     * The release takes the ILock that the caller holds for the key.
     */
    public ProcessorStatus releaseRecordLock(byte[] key, ILock lock) throws CacheConnectionException;
    public ProcessorStatus releaseRecordLocks() throws CacheConnectionException;

    public ProcessorStatus write(byte[] key, byte[] value, ILock lock) throws CacheConnectionException;
    public ProcessorStatus rewrite(byte[] key, byte[] value, ILock lock) throws CacheConnectionException;

    public IReadResponse read(byte[] key, ILock lock) throws CacheConnectionException;
    /**
     * records is a list supplied by the caller; the return value carries only the status.
     */
    public ProcessorStatus readRecords(byte[] startKey, boolean sortResult, List<ICasRecord> records) throws CacheConnectionException;

    public ProcessorStatus deleteRecord(byte[] key, boolean usePattern, ILock lock, List<String> failedKeys) throws CacheConnectionException;
    public ProcessorStatus writeQueue(String prefix, ByteBuffer queueCtrl, ByteBuffer queueData)
            throws CacheConnectionException;
    public IReadResponse readQueue(String prefix, ByteBuffer queueCtrl, int maxRecordLength, boolean setOptionSpecified) throws CacheConnectionException;

    /**
     * The buffer forms of dump and restore, like the path forms below, declare
     * CacheStatusException but no connection exception.
     */
    public ByteBuffer dumpCache() throws CacheStatusException;
    public void restoreCache(ByteBuffer dump) throws CacheStatusException;

    public ProcessorStatus deleteQueue(String prefix, ByteBuffer queueCtrl) throws CacheConnectionException;
    public ProcessorStatus rewriteQueue(String prefix, ByteBuffer queueCtrl, ByteBuffer queueData) throws CacheConnectionException;
    public ProcessorStatus readQueueControlRecords(byte[] key, boolean sortResult, List<ICasRecord> records)
            throws CacheConnectionException;
    public ProcessorStatus readQueueControlRecord(byte[] key, ByteBuffer queueCtrl)
            throws CacheConnectionException;

    public ProcessorStatus dumpCache(String path) throws CacheStatusException;
    public ProcessorStatus restoreCache(String path) throws CacheStatusException;

    public ITransClassResponse updateStoreClass(byte[] key, int flag) throws CacheConnectionException;
    public IReadResponse decrementStoreClass(byte[] key, int flag) throws CacheConnectionException;
    public ProcessorStatus deleteStoreClass(byte[] key) throws CacheConnectionException;
}
