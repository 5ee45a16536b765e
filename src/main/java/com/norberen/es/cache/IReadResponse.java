package com.norberen.es.cache;

import com.norberen.es.internal.coherence.data.ProcessorStatus;

import java.nio.ByteBuffer;

/**
 * Provide response to read record request
 *
 */
public interface IReadResponse {
    /**
     * @return the processor status
     */
    ProcessorStatus getStatus();

    /**
     * @return the data - invokes an update on all cache-only records
     */
    byte[] getData();

    /**
     * @return the combined nio ByteBuffer which does not require update
     */
    ByteBuffer getCombinedBuffer();
}
