package com.norberen.es.internal.coherence.queue.processors;

/**
 * QueueProcessorResult.
 */
public interface QueueProcessorResult {
    /**
     * Processor failure.
     */
    int FAIL = -1;

    /**
     * Processor succeeded.
     */
    int SUCCESS = 0;

    /**
     * Page is full.
     */
    int PAGE_FULL = 1;

    /**
     * Page is exhausted.
     */
    int PAGE_EXHAUSTED = 2;

    /**
     * Page is locked.
     */
    int LOCKED = 3;

    /**
     * Record (numitem) not found.
     */
    int NO_RECORD = 4;

    /**
     * Page count exceeded.
     */
    int PAGE_LIMIT = 5;

    /**
     * Page was empty.
     */
    int PAGE_EMPTY = 6;

    /**
     * Page was cleanable after deletion.
     */
    int PAGE_CLEAN = 7;
}
