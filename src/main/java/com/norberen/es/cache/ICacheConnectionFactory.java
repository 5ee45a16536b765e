package com.norberen.es.cache;

public interface ICacheConnectionFactory extends IAbstractConnectionFactory<ICacheConnection> {

    /**
     * Same contract as the inherited create, with T bound to ICacheConnection.
     */
    @Override
    ICacheConnection create(CacheConnectionType type, String connectionString, boolean cacheOnly)
            throws CacheConnectionException;

    /**
     * Disconnect Context
     *
     * @param context supplied context
     * @throws CacheConnectionException on error
     */
    void disconnect(IRedisContext context) throws CacheConnectionException;
}
