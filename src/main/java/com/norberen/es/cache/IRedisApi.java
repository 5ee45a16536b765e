package com.norberen.es.cache;

import java.nio.ByteBuffer;

/**
 * Every call goes through an IRedisContext obtained from getContext or getContextWithAuth. Store
 * names, keys, data and locks all travel as ByteBuffers, so the caller and the implementation must
 * agree on their byte layout. Most operations return an int status code and throw
 * CacheConnectionException when the cache cannot be reached. The dump and restore calls throw
 * CacheStatusException instead, and getCounterValue and decrementCounterValue declare both. A lock
 * buffer from getRecordLock is passed back to writeRecord, rewriteRecord, readRecord and
 * deleteRecord, and is freed by releaseRecordLock, or by releaseRecordLocks when the
 * request scope ends. dumpCache returns a new buffer, while dumpCache2 writes to the file named by
 * fileName and returns only a code. restoreCache returns nothing, while restoreCache2 returns a
 * code.
 */
public interface IRedisApi {

    /**
     * Get redis context for a cache connection. A context for a session is guaranteed to be
     * unique.
     *
     * @param connectionString supplied connection string used to create cache session
     * @param cacheOnly flag to skip user authentication for Coherence cache session if true
     * @return context object with data
     *
     * @throws CacheConnectionException on error
     */
    IRedisContext getContext(final String connectionString, final boolean cacheOnly) throws CacheConnectionException;

    /**
     * Get a context for a cache connection with credential used to create cache session. If connection
     * string is same as previous session but credentials are different, a new cache session will be
     * created. Otherwise, previous session will be returned.
     *
     * @param connectionString supplied connection string used to create cache session
     * @param credentials in JSON format {userid, password}
     * @param cacheOnly flag to skip user authentication for Coherence cache session if true
     * @return context object with data
     *
     * @throws CacheConnectionException on error
     */
    IRedisContext getContextWithAuth(final String connectionString, ByteBuffer credentials,
        final boolean cacheOnly) throws CacheConnectionException;

    /**
     * Checks whether the key exists in the given store. It takes no lock and returns no data,
     * unlike readRecord, so it can be called without first holding a record lock. Failure to reach
     * the cache is thrown, not reported as false.
     */
    boolean containsKey(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key)
        throws CacheConnectionException;

    /**
     * Get Counter Value
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key supplied key
     * @return current value of counter
     * @throws CacheConnectionException on error
     * @throws CacheStatusException on error
     */
    long getCounterValue(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key)
            throws CacheConnectionException, CacheStatusException;

    /**
     * Decrement Counter Value
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key supplied key
     * @param decrement the decrement value
     * @return current value of counter
     * @throws CacheConnectionException on error
     * @throws CacheStatusException on error
     */
    long decrementCounterValue(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key,
            final long decrement) throws CacheConnectionException, CacheStatusException;

    /**
     * Increment Counter Value
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key supplied key
     * @param increment the increment value
     * @return current value of counter
     * @throws CacheConnectionException on error
     */
    long incrementCounterValue(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key,
            final long increment) throws CacheConnectionException;

    /**
     * Get update to CacheAdapter class
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key the key of the CacheAdapter class member
     * @param flags action flags
     * @return response buffer
     * @throws CacheConnectionException on error
     */
    ByteBuffer updateStoreClass(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key,
            final int flags) throws CacheConnectionException;

    /**
     * Update a single key-value pair for CacheAdapter class
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key the key of the CacheAdapter class member
     * @param value the decrement amount
     * @param flags action flags
     * @return response code
     * @throws CacheConnectionException on error
     */
    int decrementStoreClass(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key,
            final ByteBuffer value, final int flags) throws CacheConnectionException;

    /**
     * Removes a CacheAdapter class member by key. Unlike updateStoreClass and decrementStoreClass
     * it takes no flags and no value. The outcome is the returned int code, and connection
     * failures are thrown.
     */
    int deleteStoreClass(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key)
        throws CacheConnectionException;

    /**
     * Get Record Lock ( used to allow only one user to update a record at a time under Redis )
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key the key to lock
     * @return lock record
     * @throws CacheConnectionException on error
     */
    ByteBuffer getRecordLock(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key)
            throws CacheConnectionException;

    /**
     * Release Record Lock
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key supplied key
     * @param lock the lock object
     * @return update status
     * @throws CacheConnectionException on error
     */
    int releaseRecordLock(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key,
            final ByteBuffer lock) throws CacheConnectionException;

    /**
     * Release locks issued by the current request - used when request scope ends
     * 
     * @param context supplied context
     * @param locks consolidated list of key/lock pairs
     * @return update status
     * @throws CacheConnectionException on error
     */
    public int releaseRecordLocks(final IRedisContext context, final ByteBuffer locks) throws CacheConnectionException;

    /**
     * Write data to Redis
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key supplied key
     * @param data input data
     * @param lock the lock on the record to be updated
     * @return update status
     * @throws CacheConnectionException on error
     */
    int writeRecord(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key, final ByteBuffer data,
            final ByteBuffer lock) throws CacheConnectionException;

    /**
     * Rewrite existing record from Redis
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key supplied key
     * @param data input data
     * @param lock optional existing lock on the record
     * @return update status
     * @throws CacheConnectionException on error
     */
    int rewriteRecord(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key,
        final ByteBuffer data, final ByteBuffer lock) throws CacheConnectionException;

    /**
     * Read record from Redis
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key supplied key
     * @param lock optional lock on the record
     * @return data
     * @throws CacheConnectionException on error
     */
    ByteBuffer readRecord(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key,
            final ByteBuffer lock) throws CacheConnectionException;

    /**
     * Delete record from Redis
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key supplied key
     * @param usePattern if true, delete every record whose key matches key as a pattern
     * @param lock optional lock on the record
     * @return response buffer
     * @throws CacheConnectionException on error
     */
    ByteBuffer deleteRecord(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key,
            final boolean usePattern, final ByteBuffer lock) throws CacheConnectionException;

    /**
     * Batch read records from Redis
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key key pattern of the records to read
     * @param sort if true, the records are sorted by key
     * @return keys and data buffer
     * @throws CacheConnectionException on error
     */
    ByteBuffer readRecords(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key, boolean sort)
            throws CacheConnectionException;

    /**
     * Delete a file's cache
     * 
     * @param context supplied context
     * @param storeName name of the store to delete
     * @return update status
     * @throws CacheConnectionException on error
     */
    int deleteFile(final IRedisContext context, final ByteBuffer storeName)
            throws CacheConnectionException;

    /**
     * Batch delete user file caches
     * 
     * @param context supplied context
     * @param fileNames input data
     * @return update status
     * @throws CacheConnectionException on error
     */
    int deleteFiles(final IRedisContext context, final ByteBuffer fileNames)
            throws CacheConnectionException;

    /**
     * Write record data to queue
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param prefix supplied key prefix of the queue
     * @param queueCtrl queue control record, updated in place
     * @param queueData record data to add to the queue
     * @return status code
     * @throws CacheConnectionException on error
     */
    int writeQueue(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer prefix, final ByteBuffer queueCtrl,
            final ByteBuffer queueData) throws CacheConnectionException;

    /**
     * Rewrite record data to queue
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param prefix supplied key prefix of the queue
     * @param queueCtrl queue control record, updated in place
     * @param queueData record data replacing the queue item
     * @return status code
     * @throws CacheConnectionException on error
     */
    int rewriteQueue(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer prefix, final ByteBuffer queueCtrl,
        final ByteBuffer queueData) throws CacheConnectionException;

    /**
     * Read record(s)
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param prefix supplied key prefix of the queue
     * @param queueCtrl queue control record
     * @param maxReturn limit number of returned data
     * @param setOptionUsed true if the SET option was specified
     * @return data
     * @throws CacheConnectionException on error
     */
    ByteBuffer readQueue(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer prefix,
            final ByteBuffer queueCtrl, final int maxReturn, final boolean setOptionUsed) throws CacheConnectionException;

    /**
     * Reads the control records whose keys match key as a pattern. This differs from
     * readQueueControlRecord, which takes a single key and a control record buffer and returns only a
     * status, and from readQueue, which also takes a control record and a maxReturn limit. If sort is true, the records
     * are sorted by key, as in readRecords.
     */
    ByteBuffer readQueueControlRecords(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key,
            final boolean sort) throws CacheConnectionException;

    /**
     * Read control record only
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param key supplied key
     * @param queueCtrl buffer receiving the queue control record
     * @return read status
     * @throws CacheConnectionException on error
     */
    int readQueueControlRecord(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer key,
            final ByteBuffer queueCtrl) throws CacheConnectionException;

    /**
     * Purge record(s)
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param prefix supplied key prefix of the queue
     * @param queueCtrl queue control record, reset when the queue is purged
     * @return status code
     * @throws CacheConnectionException on error
     */
    int purgeQueue(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer prefix, final ByteBuffer queueCtrl)
            throws CacheConnectionException;

    /**
     * Subscribe to a channel
     * 
     * @param context supplied context
     * @param channel channel to subscribe to
     * @return response buffer
     */
    ByteBuffer subscribe(final IRedisContext context, final ByteBuffer channel) throws CacheConnectionException;

    /**
     * Unsubscribe to a channel
     * 
     * @param context supplied context
     * @param channel channel to unsubscribe from
     * @return response buffer
     */
    ByteBuffer unsubscribe(final IRedisContext context, final ByteBuffer channel) throws CacheConnectionException;

    /**
     * Publish message to a channel
     * 
     * @param context supplied context
     * @param channel channel to publish on
     * @param message message to publish
     * @return status code
     */
    int publish(final IRedisContext context, final ByteBuffer channel, final ByteBuffer message)
            throws CacheConnectionException;

    /**
     * Get pending pub/sub message
     * @param context supplied context
     * @return message buffer
     */
    ByteBuffer getPubSubReply(final IRedisContext context) throws CacheConnectionException;

    /**
     * Disconnect Context
     *
     * @param context supplied context
     * @return status code
     *
     * @throws CacheConnectionException on error
     */
    int disconnect(final IRedisContext context) throws CacheConnectionException;

    /**
     * Dump cache data to persistent storage
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @return status buffer
     * @throws CacheStatusException error occurred
     */
    ByteBuffer dumpCache(final IRedisContext context, final ByteBuffer storeName) throws CacheStatusException;

    /**
     * Restore cache data from persistent storage
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param data previously dumped data
     * @throws CacheStatusException error occurred
     */
    void restoreCache(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer data)
            throws CacheStatusException;

    /**
     * Dump cache data to persistent storage
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param fileName name of the file receiving the dumped data
     * @return status code
     * @throws CacheStatusException error occurred
     */
    int dumpCache2(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer fileName)
            throws CacheStatusException;

    /**
     * Restore cache data from persistent storage
     * 
     * @param context supplied context
     * @param storeName supplied storeName
     * @param fileName name of the file holding previously dumped data
     * @return status code
     * @throws CacheStatusException error occurred
     */
    int restoreCache2(final IRedisContext context, final ByteBuffer storeName, final ByteBuffer fileName)
            throws CacheStatusException;

    /**
     * Takes only a context, with no store name or key, so it is not limited to one store's
     * records. ICacheConnection.deleteAll likewise deletes everything in the cache regardless of
     * scope. Returns a status code, and connection failures are thrown.
     */
    int deleteAll(final IRedisContext context) throws CacheConnectionException;
}
