/*
 * A QueueControl subtype that adds no state; its constructors delegate directly to QueueControl.
 */
package com.norberen.es.internal.coherence.queue;

import java.nio.ByteBuffer;

public class TDQueueControl extends QueueControl {

    public TDQueueControl() {
        super();
    }
    
    public TDQueueControl(ByteBuffer queueCtrl) {
        super(queueCtrl);
    }

}
