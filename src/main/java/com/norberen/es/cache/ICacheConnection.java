package com.norberen.es.cache;

import com.norberen.es.internal.coherence.CicsQueue;
import com.norberen.es.internal.coherence.ICoherenceCache;
import com.tangosol.io.pof.PortableException;

/**
 * Stores, queues and publish/subscribe are all reached through one connection.
 */
public interface ICacheConnection {
    ICoherenceCache getCache(String storeName) throws CacheConnectionException;

    void deleteCache(String storeName) throws CacheConnectionException;

    IPublishSubscribe getPublishSubscribe();

    void deletePublishSubscribe() throws CacheConnectionException;

    /**
     * Reports a broken link to the cache with a PortableException rather than a checked
     * CacheConnectionException.
     */
    void connectionLost(PortableException e);

    /**
     * @param cacheName the name of the cache holding the queue
     * @param queueName the CacheAdapter queueName
     * @param isTS      indicator whether the queue is a TS queue
     * @return the CicsQueue
     */
    CicsQueue getQueue(String cacheName, byte[] queueName, boolean isTS) throws CacheConnectionException;

    /**
     * Delete everything in the cache despite scope.
     * 
     * @throws CacheConnectionException for error
     */
    void deleteAll() throws CacheConnectionException;
}
