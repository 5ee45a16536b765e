package com.norberen.es.cache;

/**
 * Generic over the returned connection type. ICacheConnectionFactory binds T to ICacheConnection
 * and adds disconnect.
 */
public interface IAbstractConnectionFactory<T> {
    /**
     * Create a session for the specified type of cache
     * 
     * @param type cache type
     * @param connectionString information to identify cache and any other data such as
     *   credentials needed to create a connection
     * @param cacheOnly instantiate cache connection for Coherence cache to skip user authentication
     * @return cache connection
     * @throws CacheConnectionException on error
     */
    T create(CacheConnectionType type, String connectionString, boolean cacheOnly) throws CacheConnectionException;
}
