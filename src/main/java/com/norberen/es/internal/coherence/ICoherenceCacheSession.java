/*
 * Contract that CoherenceCacheSession fulfils: bookkeeping of connections, memoized cache and
 * queue lookup, cache deletion, direct NamedCache and NamedTopic access, and the hook through
 * which a failed request reports a lost connection.
 */
package com.norberen.es.internal.coherence;

import com.norberen.es.cache.CacheConnectionException;
import com.tangosol.io.pof.PortableException;
import com.tangosol.net.NamedCache;
import com.tangosol.net.topic.NamedTopic;

/**
 * The interface for Coherence based cache session
 */
public interface ICoherenceCacheSession {
    /**
     * CoherenceCacheSession returns the number of registered connections after the change.
     */
    int connect(CoherenceCacheConnection connection);
    int disconnect(CoherenceCacheConnection connection);

    CoherenceCache getCache(String cacheName) throws CacheConnectionException;

    void deleteCache(String cacheName) throws CacheConnectionException;
    void deleteAll() throws CacheConnectionException;

    CicsQueue getQueue(String cacheName, byte[] queueName, boolean isTS) throws CacheConnectionException;
    void removeQueue(String fullQueueName);

    void connectionLost(PortableException e);
    NamedCache<?, ?> getNamedCache(String cacheName) throws CacheConnectionException;

    NamedTopic<byte[]> getNamedTopic(String channel) throws CacheConnectionException;

    boolean isRemote();
}
