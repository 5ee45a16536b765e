/*
 * Per-caller handle to a cache connection, its named stores and pub/sub; disconnect hands back the
 * connection, possibly null, for the factory to close.
 */
package com.norberen.es.cache;

import com.norberen.es.internal.coherence.ICoherenceCache;

public interface IRedisContext {
    ICacheConnection getCacheConnection();
    ICoherenceCache  getStore(String storeName) throws CacheConnectionException;
    IPublishSubscribe getPublishSubscribe();
    ICacheConnection disconnect() throws CacheConnectionException;
}
