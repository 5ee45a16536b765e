/*
 * Gives one client a view onto a shared CoherenceCacheSession: cache, queue and delete calls pass
 * straight through to the session, while each connection owns its own publish/subscribe handle.
 * The connection registers with the session when it is built and unregisters on disconnect, after
 * which its session reference is null, so calls that go through it can no longer be made.
 */
package com.norberen.es.internal.coherence;

import com.norberen.es.cache.CacheConnectionException;
import com.norberen.es.cache.ICacheConnection;
import com.norberen.es.cache.IPublishSubscribe;
import com.norberen.es.internal.coherence.pubsub.ConnectionLost;
import com.norberen.es.internal.coherence.pubsub.PublishSubscribeTopics;
import com.tangosol.io.pof.PortableException;

import java.util.HashMap;
import java.util.Map;

public class CoherenceCacheConnection implements ICacheConnection
    {
    public CoherenceCacheConnection(CoherenceCacheSession session, String key)
        {
        _session = session;
        _session.connect(this);
        _key = key;
        }

    @Override
    public CoherenceCache getCache(String cacheName) throws CacheConnectionException
        {
        return _session.getCache(cacheName);
        }
    

    @Override
    public void deleteCache(String cacheName) throws CacheConnectionException
        {
        _session.deleteCache(cacheName);
        }

    @Override
    public IPublishSubscribe getPublishSubscribe()
        {
        // Created on the first call and reused until deletePublishSubscribe or disconnect clears
        // it.
        if(_pubSub == null)
            {
            _pubSub = createPublishSubscribe();
            }
        return _pubSub;
        }
    
    
    protected IPublishSubscribe createPublishSubscribe()
        {
        return new PublishSubscribeTopics(_session);
        } 
    
    
    @Override
    public void deletePublishSubscribe() throws CacheConnectionException
        {
        // The cast relies on _pubSub having come from createPublishSubscribe as a
        // PublishSubscribeTopics; an override returning another type would raise
        // ClassCastException here.
        if(_pubSub!=null)
            {
            ((PublishSubscribeTopics)_pubSub).unsubscribeAll();
            _pubSub = null;
            }
        }

    @Override
    public void connectionLost(PortableException e)
        {
        // Notify publish/subscribe before the session
        if(_pubSub!=null)
            {
            // Subscribers get the PortableException wrapped in a CacheConnectionException, while
            // the session receives it unwrapped.
            _pubSub.connectionLost(new ConnectionLost(new CacheConnectionException(e)));
            }
        _session.connectionLost(e);
        }
    
    
    /**
     * Subscriptions are dropped first while the session is still set, then the count the session
     * returns is passed back; a second call finds the session null and throws
     * IllegalStateException.
     */
    public int disconnect() throws CacheConnectionException
        {
        if(_session!=null)
            {
            deletePublishSubscribe();
            int usage = _session.disconnect(this);
            _session = null;
            return usage;
            }
        else
            {
            throw new IllegalStateException();
            }
        }

    @Override
    public CicsQueue getQueue(String cacheName, byte[] queueName, boolean isTS) throws CacheConnectionException
        {
        return _session.getQueue(cacheName, queueName, isTS);
        }


    @Override
    public void deleteAll() throws CacheConnectionException
        {
        _session.deleteAll();
        }

    Map<String, CoherenceCache> _cacheMap = new HashMap<String, CoherenceCache>();
    Map<String, CicsQueue> _queueMap = new HashMap<String, CicsQueue>();
    IPublishSubscribe _pubSub;
    CoherenceCacheSession _session;
    int _usage = 1;
    String _key;
 
    }
