/*
 * Picks the queue-control class from the prefix alone: a prefix starting with "TS" gets
 * TSQueueControl, and any other prefix, including an empty one, gets TDQueueControl.
 */
package com.norberen.es.internal.coherence;

import com.norberen.es.internal.coherence.queue.QueueControl;
import com.norberen.es.internal.coherence.queue.TDQueueControl;
import com.norberen.es.internal.coherence.queue.TSQueueControl;

import java.nio.ByteBuffer;

public class QueueControlFactory {
    public static QueueControl createQueueControl(String prefix, ByteBuffer queueCtrl) {
        return prefix.startsWith("TS") ? new TSQueueControl(queueCtrl) :
                new TDQueueControl(queueCtrl);
    }
}
