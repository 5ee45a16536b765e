/*
 * Exposes one ICacheConnection as an IRedisContext and forwards store and publish-subscribe
 * lookups to it.
 */
package com.norberen.es.internal.coherence;

import com.norberen.es.cache.CacheConnectionException;
import com.norberen.es.cache.ICacheConnection;
import com.norberen.es.cache.IPublishSubscribe;
import com.norberen.es.cache.IRedisContext;

public class RedisContext implements IRedisContext {
    ICacheConnection _cacheConnection;

    public RedisContext(ICacheConnection cacheConnection) {
        _cacheConnection = cacheConnection;
    }

    @Override
    public ICacheConnection getCacheConnection() {
        return _cacheConnection;
    }

    @Override
    public ICoherenceCache getStore(String storeName) throws CacheConnectionException {
        return _cacheConnection.getCache(storeName);
    }

    @Override
    public IPublishSubscribe getPublishSubscribe() {
        return _cacheConnection.getPublishSubscribe();
    }

    @Override
    public ICacheConnection disconnect() throws CacheConnectionException {
        ICacheConnection cacheConnection = _cacheConnection;
        _cacheConnection = null;
        return cacheConnection;
    }
}
