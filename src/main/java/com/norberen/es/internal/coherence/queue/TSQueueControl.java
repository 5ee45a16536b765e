/*
 * A QueueControl subtype that adds no state; its constructors delegate directly to QueueControl.
 */
package com.norberen.es.internal.coherence.queue;

import java.nio.ByteBuffer;

public class TSQueueControl extends QueueControl {

    public TSQueueControl() {
        super();
    }

    public TSQueueControl(ByteBuffer queueCtrl) {
        super(queueCtrl);
    }

}
