package com.norberen.es.cache;

/**
 * A queue entry made of its data and its index.
 */
public interface IQueueRecord {
    /**
     * @return data
     */
    byte[] getData();

    /**
     * @return index
     */
    int getIndex();
}
