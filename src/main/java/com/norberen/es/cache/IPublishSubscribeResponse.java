package com.norberen.es.cache;

import com.norberen.es.internal.coherence.data.ProcessorStatus;

import java.util.List;

/**
 * Returned by subscribe and unsubscribe, which may succeed for some channels and fail for others.
 */
public interface IPublishSubscribeResponse {
    /**
     * Get the ProcessorStatus for a single channel - if more than one channel
     * was passed, use getFailedChannels for list of channels that failed
     *
     * @return the ProcessorStatus
     */
    ProcessorStatus getStatus();

    /**
     * Get list of channels that failed
     * @return list of failed channels
     */
    List<String> getFailedChannels();
}
