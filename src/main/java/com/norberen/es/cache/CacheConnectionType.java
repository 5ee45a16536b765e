package com.norberen.es.cache;

/**
 * The factory handles only Coherence. Any other constant would make create throw
 * UnsupportedOperationException.
 */
public enum CacheConnectionType {
    /**
     * Oracle Coherence Cache
     */
    Coherence
}
