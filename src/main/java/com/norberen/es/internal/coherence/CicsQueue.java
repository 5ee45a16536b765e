package com.norberen.es.internal.coherence;

import com.norberen.es.cache.CacheConnectionException;
import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.norberen.es.internal.coherence.queue.CicsQueueResponse;
import com.norberen.es.internal.coherence.queue.PageKey;
import com.norberen.es.internal.coherence.queue.QueueControl;
import com.norberen.es.internal.coherence.queue.QueuePage;
import com.norberen.es.internal.coherence.queue.processors.AccessQueueProcessor;
import com.norberen.es.internal.coherence.queue.processors.AddQueueProcessor;
import com.norberen.es.internal.coherence.queue.processors.LockQueuePageLockProcessor;
import com.norberen.es.internal.coherence.queue.processors.LockQueuePageProcessor;
import com.norberen.es.internal.coherence.queue.processors.PeekQueuePositionProcessor;
import com.norberen.es.internal.coherence.queue.processors.RemoveQueueProcessor;
import com.norberen.es.internal.coherence.queue.processors.RewriteQueueProcessor;
import com.tangosol.io.pof.PortableException;
import com.tangosol.net.NamedCache;
import com.tangosol.util.Base;
import com.tangosol.util.Filters;
import com.tangosol.util.InvocableMap;
import com.tangosol.util.ValueExtractor;
import com.tangosol.util.aggregator.LongMax;
import com.tangosol.util.aggregator.LongMin;
import com.tangosol.util.filter.AlwaysFilter;
import com.tangosol.util.processor.ConditionalRemove;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Queue data structure using pages to allow concurrent operations on distributed elements.
 *  Each queue uses two caches with names derived from the queue name: A$Data and A$Metadata.
 *  
 *  The metadata cache holds, per page, the head, tail, lock, access and info entries
 *  that tell which page the next add and read should be working on.
 *  
 *  TD pages hold 10 elements; TS pages hold 65535 elements.
 */

public class CicsQueue
    {
    /**
     * Applied to the values of access entries, so the LongMax in updateControl finds the latest
     * last-access time.
     */
    protected static final ValueExtractor<PageKey, Integer> ACCESS_EXTRACTOR = ValueExtractor.identityCast();
    
    /**
     * Page and sequence extractors are applied to keys through fromKey(), so they select and rank
     * metadata entries without reading values.
     */
    protected static final ValueExtractor<PageKey, Integer> PAGE_EXTRACTOR = ValueExtractor.of(pageKey -> pageKey.getPage());
    protected static final ValueExtractor<PageKey, Integer> SEQUENCE_EXTRACTOR = ValueExtractor.of(pageKey -> pageKey.getSequenceNumber());
    
    
    
    public CicsQueue(String fullQueueName, byte []queueName, ICoherenceCacheSession cacheSession, boolean isTS)
        {
        
        _fullQueueName = fullQueueName;
        _queueName = queueName;
        this._cacheSession = cacheSession;
        if(isTS)
            {
            // Page size drives the index-to-page arithmetic in read and rewrite and is passed to
            // every processor, so every instance on the same caches must agree on isTS.
            _pageSize = 0xFFFF;
            }
        else
            {
            _pageSize = 0xa;
            }
        }
     
    /**
     * Adds a new element to this queue, using state information recovered from
     *  the cache. The element is added to the queue in FIFO order.
     * @param element
     * @param limit - max size of queue if this element is added
     * @param lastAccess last access value to store with the element
     * @throws CacheConnectionException 
     */
    synchronized public CicsQueueResponse add(FileData element, long limit, long  lastAccess) throws CacheConnectionException
        {      
        ProcessorStatus status = ensureInitialized();
 
        if (status.isError()) {
            // Exception occurred
            return new CicsQueueResponse(status.getRawValue());
        }
                
        // Starting at status 6 makes the loop body run at least once.
        CicsQueueResponse response = new CicsQueueResponse(6);        
        // Status 1 moves on to the next tail page, status 6 re-initializes the queue
        while(response.getStatus()==6 || response.getStatus()==1)
            {
            // The processor is rebuilt on each pass because _lastAddSeqNo changes when the tail
            // moves on.
            AddQueueProcessor addProcessor = new AddQueueProcessor(element, limit, _lastAddSeqNo, lastAccess, _pageSize);     
            
            response = _cacheMeta.invoke(new PageKey(new QueuePage(_queueName, _pageTail), PageKey.TAIL_SEQ_NO), addProcessor);
            if(response.getStatus()==1)
                {
                // Status 1 means the tail page is full; later passes write to the next page and
                // carry its sequence number.
                _pageTail++;
                _lastAddSeqNo = response.getIndex();                
                }
            if(response.getStatus()==6)
                {
                // Status 6 forces head and tail to be re-read from the metadata cache before
                // retrying.
                _initialized = false;
                status = ensureInitialized();
                if (status.isError()) {
                    return new CicsQueueResponse(status.getRawValue());
                    }
                }            
            }
        
        // On queue full this won't change
        if(response.getStatus()==0)
            _lastAddSeqNo = response.getIndex();
        // Statuses other than 0, 1 and 6 are returned unchanged; _lastAddSeqNo moves only on 0 or
        // 1.
        return response;
        }
    
    /**
     * Rewrites the element at the supplied index
     */
    synchronized public CicsQueueResponse rewrite(int index, long lastAccess, FileData element)  throws CacheConnectionException
        {
        ProcessorStatus status = ensureInitialized();
        
        if (status.isError()) {
            // Exception occurred
            return new CicsQueueResponse(status.getRawValue());
        }

        // Indexes are 1-based across the whole queue; with page size 10, index 23 is on page 2.
        int pageId= (index-1)/_pageSize;
                
        CicsQueueResponse response = _cacheMeta.invoke(new PageKey(new QueuePage(_queueName, pageId), PageKey.LOCK_SEQ_NO), 
                new RewriteQueueProcessor(index, lastAccess, element));
        // A successful rewrite answers with the current size from the data cache.
        if(response.getStatus()==0)
            response = new CicsQueueResponse(0, getSize());        
        
        return response;
        }
            
    /**
     * @return the number of elements on the queue.
     */
    public int getSize()  throws CacheConnectionException
        {
        // Once deleted, the queue is dropped from the session again and reports 0 without touching
        // the caches.
        if(_isDeleted)
            {
            _cacheSession.removeQueue(_fullQueueName);
            return 0;
            }
        ProcessorStatus status = ensureInitialized();
        if (status.equals(ProcessorStatus.EC_FAIL_LUA_QZERO)) 
            {
            // Exception occurred
            return 0;
            }
        
        //Get the current queue size 
        return _cacheData.size();
        }
   
    /**
     * Attempts to return the element at the head of the queue.
     * @param maxData 
     * @param deleteElement
     * @param setOptionSpecified 
     * @param lastAccess value to set access metadata field
     */
    synchronized public CicsQueueResponse poll(int maxData, boolean deleteElement, boolean setOptionSpecified, long lastAccess) throws CacheConnectionException
        {
        ProcessorStatus status = ensureInitialized();

        if (status.isError()) 
            {
            // Exception occurred
            return new CicsQueueResponse(status.getRawValue());
            }
        
        CicsQueueResponse response = null;
        // Repeats until the response is OK or status 3; status 2 moves to the next head page and
        // status 6 re-initializes.
        do {
            RemoveQueueProcessor removeQueueProcessor = new RemoveQueueProcessor(maxData, deleteElement, setOptionSpecified, _lastPollSeqNo, lastAccess, _pageSize);
            response = _cacheMeta.invoke(new PageKey(new QueuePage(_queueName, _pageHead),PageKey.HEAD_SEQ_NO), removeQueueProcessor);

            if(response.getStatus()==2)
                {
                _pageHead++;
                _lastPollSeqNo = response.getIndex();                
                }         
            if(response.getStatus()==6)
                {
                _initialized = false;
                status = ensureInitialized();
                if (status.isError()) 
                    {
                    // Exception occurred
                    return new CicsQueueResponse(status.getRawValue());
                    }
                }         

            }    
        while(response.getStatus()!=3 && !response.isOk());
            
        // Taken from the final response, including a status 3 result.
        _lastPollSeqNo = response.getIndex();
        return response;
        }  

/**
 * Checks whether or not the head/tail sequence numbers are set up, if not initialise them.
 * Head and tail are the positions this queue instance is working on.
 */
protected ProcessorStatus ensureInitialized()  throws CacheConnectionException
    {
        // Fast path without the lock; _initialized is volatile. A destroyed or released cache
        // forces a fresh fetch.
        if(_initialized)
            {
            if(_cacheMeta.isDestroyed()||_cacheMeta.isReleased()||_cacheData.isDestroyed()||_cacheData.isReleased())
                {
                _initialized=false;
                }
            else
                {
                return ProcessorStatus.SC_PASS;               
                }
            }
        synchronized (this)
            {
            // Checked again under the lock, as another thread may have finished initializing
            // meanwhile.
            if(!_initialized)
                {
                try
                    {
                    _cacheMeta = getMetaCache();
                    _cacheData = getDataCache(); 
                    // A newly fetched cache that is already destroyed or released means the queue
                    // was deleted.
                    if(_cacheMeta.isDestroyed()||_cacheMeta.isReleased()||_cacheData.isDestroyed()||_cacheData.isReleased())
                        {
                        // Entire cache destroyed - so queue was deleted
                        _isDeleted = true;
                        _cacheSession.removeQueue(_fullQueueName);
                        return ProcessorStatus.EC_FAIL_LUA_QZERO;
                        }
                    
                    if(_cacheMeta.isEmpty())
                        {
                        // New queue 
                        _pageTail = 0;
                        _pageHead = 0;
                        }
                    else
                        {
                        /*
                         * find max page number for tail and min page number for head
                         */
                        Long pageTail = (Long)_cacheMeta.aggregate(Filters.equal(SEQUENCE_EXTRACTOR.fromKey(), PageKey.TAIL_SEQ_NO), new LongMax(PAGE_EXTRACTOR.fromKey()));
                        // The aggregate is null when no tail entry exists; otherwise the tail is
                        // the highest such page.
                        if(pageTail==null)
                            {
                            // Unititialized
                            _pageTail=0;
                            }
                        else
                            {
                            _pageTail = pageTail.intValue();
                            }
                        // The head is the lowest page that still holds a head entry.
                        Long pageHead = (Long)_cacheMeta.aggregate(Filters.equal(SEQUENCE_EXTRACTOR.fromKey(), PageKey.HEAD_SEQ_NO), new LongMin(PAGE_EXTRACTOR.fromKey()));
                        if(pageHead==null)
                            {
                            // Unititialized
                            _pageHead = 0;
                            }
                        else
                            {
                            _pageHead = pageHead.intValue();
                            }
                        }
                    // Per-page sequence hints restart at 0 after every initialization.
                    _lastAddSeqNo = 0;
                    _lastPollSeqNo = 0;
                    _initialized = true;
                    }
                catch(Exception e)
                    {
                    //  Assume that the problem is that the caches have been destroyed
                    _isDeleted = true;
                    _cacheSession.removeQueue(_fullQueueName);
                    Base.log(e);
                    if(_cacheMeta == null || _cacheData == null || (!_cacheMeta.isDestroyed()&&!_cacheMeta.isReleased()&&!_cacheData.isDestroyed()&&!_cacheData.isReleased()))
                        {
                        Base.log("Returning queue zero, but not marked destroyed");     
                        }
                    else
                        {
                        Base.log("Returning queue zero, destroyed, active state:"+ _cacheMeta.isActive()+ "," +_cacheData.isActive());                          
                        }
  
                    // Any failure here marks the queue deleted and reports queue zero.
                    return ProcessorStatus.EC_FAIL_LUA_QZERO;
                    }
                }          
            }
    return ProcessorStatus.SC_PASS;    
    }

private NamedCache<PageKey, FileData> getDataCache() throws CacheConnectionException
    {
    return (NamedCache<PageKey, FileData>)_cacheSession.getNamedCache(createDataCacheName(_fullQueueName));
    }

private NamedCache<PageKey, Object> getMetaCache() throws CacheConnectionException
    {
    return (NamedCache<PageKey, Object>)_cacheSession.getNamedCache(createMetaCacheName(_fullQueueName));
    }

    
    /**
     * A queue named QA uses the caches QA$Data and QA$Metadata.
     */
    public static String createDataCacheName(String name)
        {
        return name +"$Data";
        }
    
    protected static String createMetaCacheName(String sName)
        {
        return sName +"$Metadata";
        }

    /**
     * Reads from the element at the supplied index
     */
    synchronized public CicsQueueResponse read(int index, long lastAccess) throws CacheConnectionException 
        {
        // With page size 10, index 23 reads position 3 of page 2.
        ProcessorStatus status = ensureInitialized();

        if (status.isError()) {
            // Exception occurred
            return new CicsQueueResponse(status.getRawValue());
        }
        
        // find page
        int pageId= (index-1)/_pageSize;
        
        // find sequence number within page (1 to page size)
        short pageSeqNo = (short)(index-pageId*_pageSize);
        
        /* 
         * Locate and return the record, setting last access time
         */
        CicsQueueResponse result = _cacheMeta.invoke(new PageKey(new QueuePage(_queueName, pageId),PageKey.HEAD_SEQ_NO), new AccessQueueProcessor(pageSeqNo, lastAccess));
        // The processor's page-relative index is replaced by the queue-wide one.
        if(result.isOk())
            {
            // Set an index which is the total queue index
            result.setIndex(index);
            }
        return result;
        }

   
    /**
     * Delete the queue. 
     * @param tsQueue 
     */
    synchronized public void deleteQueue(boolean tsQueue) throws CacheConnectionException
        {
        // Status is read first, but the queue is marked deleted and dropped from the session even
        // when no cache exists.
        ProcessorStatus status = ensureInitialized();
        _initialized = false;
        _isDeleted = true;
        _cacheSession.removeQueue(_fullQueueName);
        if (status.equals(ProcessorStatus.EC_FAIL_LUA_QZERO)) 
            {
            return;
            }
        
        /*
         * Force any pending changes using add/remove to complete
         */
        while(_cacheMeta.invoke(new PageKey(new QueuePage(_queueName, _pageTail),PageKey.TAIL_SEQ_NO), new LockQueuePageProcessor(_pageSize)) == 1)
            {
            _pageTail++;
            }      
        // Tail pages are locked while the processor returns 1 and head pages while it returns 2,
        // so the locks reach the last pages in use.
        while(_cacheMeta.invoke(new PageKey(new QueuePage(_queueName, _pageHead),PageKey.HEAD_SEQ_NO), new LockQueuePageProcessor(_pageSize)) == 2)
            {
            _pageHead++;
            }
        
        // TS queues also lock every page from 0 to _pageTail - 1 through its lock entry.
        if(tsQueue)
            {
            // lock all pages
            ArrayList<PageKey> keys = new ArrayList<PageKey> (_pageTail);
            for(int pageN = 0; pageN<_pageTail;pageN++)
                {
                keys.add(new PageKey(new QueuePage(_queueName, pageN),PageKey.LOCK_SEQ_NO));
                }
            _cacheMeta.invokeAll(keys, new LockQueuePageLockProcessor(_pageSize));
            }
        
        
        /* Truncate removes the entries leaving structural information and destroy
         * destroys the cache - tidying up indices and backup cache.
         */
        _cacheData.truncate();
        _cacheData.destroy();
        _cacheMeta.truncate();
        _cacheMeta.destroy();
        // _initialized is already false, so any later call fetches the caches again from page 0.
        _cacheMeta = null;
        _cacheData = null;
        _pageTail = 0;
        _pageHead = 0;
        _lastAddSeqNo = 0;
        _lastPollSeqNo = 0;
        }

    /**
     * Update the queue control block with the current position, 
     * size and last access time.
     */
    synchronized public void updateControl(
            boolean isTS,
            QueueControl queueControl)
                throws CacheConnectionException
        {
        ProcessorStatus status = ensureInitialized();
        // A missing queue reports current and last as 0.
        if (status.equals(ProcessorStatus.EC_FAIL_LUA_QZERO)) 
            {
            queueControl.setCurrent(0);
            queueControl.setLast(0);
            return;
            }
        try
            {
            // Get max last access time
            Long lastAccess = (Long)_cacheMeta.aggregate(Filters.equal(SEQUENCE_EXTRACTOR.fromKey(), PageKey.ACCESS_SEQ_NO), 
                    new LongMax(ACCESS_EXTRACTOR));
            // Last is the entry count of the data cache.
            int size = _cacheData.size();
            // If the queue is in READQ mode we need to know the current head.
            if(isTS)
                {
                // Steps past exhausted head pages (status 2) the same way poll does, but only
                // peeks, so nothing is removed.
                PeekQueuePositionProcessor positionProcessor = new PeekQueuePositionProcessor(_lastPollSeqNo, _pageSize);                
                CicsQueueResponse response = _cacheMeta.invoke(new PageKey(new QueuePage(_queueName, _pageHead),PageKey.HEAD_SEQ_NO), positionProcessor);               
                while(response.getStatus()==2)
                    {
                    _pageHead++;
                    _lastPollSeqNo = response.getIndex();                
                    positionProcessor = new PeekQueuePositionProcessor(_lastPollSeqNo, _pageSize);                
                    response = _cacheMeta.invoke(new PageKey(new QueuePage(_queueName, _pageHead),PageKey.HEAD_SEQ_NO), positionProcessor);             
                    }
                long position = response.getIndex();
                // Current is the peeked queue-wide index, narrowed to int.
                queueControl.setCurrent((int)position);
                }
            else
                queueControl.setCurrent(0x0);
            // The aggregate is null when no access entry exists; the stored last access is then
            // left as it was.
            if (lastAccess != null)
                {
                queueControl.setLastAccess(lastAccess);
                }
            queueControl.setLast(size);
            

            }
        catch(Exception e)
            {          
            // Errors are logged and not rethrown; the control is zeroed only for destroyed caches
            // or a remote IllegalStateException, so it may be left partly updated.
            Base.log("Exception updating control");
            Base.log(e);
            if(_cacheMeta.isDestroyed()||_cacheMeta.isReleased()||_cacheData.isDestroyed()||_cacheData.isReleased())
                {
                Base.log("Cache destroyed");
                queueControl.setCurrent(0);
                queueControl.setLast(0);
                }
            if(e.getCause() instanceof PortableException)
                {
                // A remote exception arrives as a PortableException, so its type is matched by
                // class name.
                PortableException cause = (PortableException)e.getCause();
                if(cause.getName().contains(IllegalStateException.class.getCanonicalName()))
                    {
                    Base.log("Illegal state");
                    queueControl.setCurrent(0);
                    queueControl.setLast(0);
                    }
                }            
            }
        }
   
    /**
     * Remove all of the control information used by the queue.
     * @throws CacheConnectionException 
     */
    synchronized public void cleanQueue() throws CacheConnectionException
        {
        // Check the queue has been initialized
        ProcessorStatus status = ensureInitialized();
        
        // EC_FAIL_LUA_QZERO means the cache doesn't exist and there is nothing to clean.
        if (status.equals(ProcessorStatus.EC_FAIL_LUA_QZERO)) 
            {
            // No cache. Return immediately
            return;
            }

        
        // Check to see if any items remain on the queue.
        if(_cacheData != null && !_cacheData.isDestroyed() && !_cacheData.isReleased())
            {
            // Cleaning is refused while data entries remain.
            int cacheSize = _cacheData.size();
            if(cacheSize != 0)
                throw new IllegalStateException("Data in cache:"+cacheSize);
            }
        // Lock this queue
        PageKey pageZero = new PageKey(new QueuePage(_queueName, 0),PageKey.LOCK_SEQ_NO);
        // The lock entry expires after 120000 ms, two minutes, so an unfinished cleanup does not
        // hold it for good.
        _cacheMeta.put(pageZero, true, 120000);
        ArrayList<PageKey> keys = new ArrayList<PageKey> (_pageTail * 2);
        // Pages 0 to _pageTail inclusive each give an access and an info key; with _pageTail 2
        // that is six keys, plus the tail key.
        for(int pageN = 0; pageN<=_pageTail;pageN++)
            {
            keys.add(new PageKey(new QueuePage(_queueName, pageN),PageKey.ACCESS_SEQ_NO));
            keys.add(new PageKey(new QueuePage(_queueName, pageN),PageKey.INFO_SEQ_NO));
            }
        keys.add(new PageKey(new QueuePage(_queueName, _pageTail),PageKey.TAIL_SEQ_NO));

        // ConditionalRemove with AlwaysFilter removes each listed entry that is present.
        _cacheMeta.invokeAll(keys, (InvocableMap.EntryProcessor)new ConditionalRemove(AlwaysFilter.INSTANCE));
        
        // Lock entries, page zero's included, go last, so the queue stays locked until the rest of
        // the metadata is gone.
        keys.clear();
        keys.add(pageZero);
        keys.add(new PageKey(new QueuePage(_queueName, _pageTail),PageKey.LOCK_SEQ_NO));
        
        _cacheMeta.invokeAll(keys, (InvocableMap.EntryProcessor)new ConditionalRemove(AlwaysFilter.INSTANCE));
        
        }
    

    public boolean isDeleted()
        {
        return _isDeleted;
        }
    
    private String _fullQueueName; 
    /**
     * Volatile because ensureInitialized reads it outside the lock.
     */
    protected volatile boolean _initialized;
    
    /** 
     * position within queue thread is currently writing to
     */
    protected int _pageTail;

    /**
     * Position within queue for READNEXT operation
     */
    protected int _pageHead;
    
    /**
     * max sequence number for next write within the page
     */
    protected long _lastAddSeqNo;
    
    /**
     * max sequence number for reads within the page
     */
    protected long _lastPollSeqNo;
    
    /** Queue identifier */
    protected byte[] _queueName;
    
    /** Cache of data */
    protected NamedCache<PageKey, FileData> _cacheData;
    
    /** 
     * Cache of metadata.
     * Entries per page, with access information and sequence number for next read/write 
     * within page*/
    protected NamedCache<PageKey, Object> _cacheMeta;
    
    protected ICoherenceCacheSession _cacheSession;
    protected int _pageSize;
    private boolean _isDeleted;
    
    }
