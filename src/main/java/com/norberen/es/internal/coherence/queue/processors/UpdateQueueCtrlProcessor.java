/*
 * Stores a queue's control record and can release a record lock held under a UUID, running as an
 * entry processor on the control entry keyed by FileKey. process first compares the supplied lock
 * with the lock entry from ProcessorUtils and returns a ProcessorStatus code when they disagree.
 * Otherwise it merges the supplied QueueControl into any stored one and writes it back as FileData
 * bytes. A null return means the write happened.
 */
package com.norberen.es.internal.coherence.queue.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.FileKey;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.norberen.es.internal.coherence.processors.ProcessorUtils;
import com.norberen.es.internal.coherence.queue.QueueControl;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;
import com.tangosol.util.UUID;

import java.io.IOException;

/**
 * UpdateQueueCtrlProcessor.
 */
public class UpdateQueueCtrlProcessor extends AbstractEvolvable
        implements InvocableMap.EntryProcessor<FileKey, FileData, Object>, PortableObject {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -2871873992097328141L;

    /**
     * POF stuff.
     */
    private static final int CTRL_ATTR = 0;
    /**
     * POF indexes must be the same in readExternal and writeExternal; renumbering them breaks
     * deserialization of instances written with the old indexes.
     */
    private static final int LOCK_ATTR = 1;
    private static final int IMPL_VERSION = 1;

    /**
     * Lock UUID.
     */
    private UUID _lock;

    /**
     * Queue control.
     */
    private QueueControl _queueControl;

    /**
     * Constructor.
     * 
     */
    public UpdateQueueCtrlProcessor() {
    }

    /**
     * Constructor.
     * 
     * @param queueControl Queue control.
     * @param lock Lock UUID.
     * 
     */
    public UpdateQueueCtrlProcessor(QueueControl queueControl, UUID lock) {
        _queueControl = queueControl;
        _lock = lock;
    }

    // from PortableObject
    public void readExternal(PofReader in) throws IOException {
        _queueControl = (QueueControl) in.readObject(CTRL_ATTR);
        _lock = (UUID) in.readObject(LOCK_ATTR);
    }

    // from PortableObject
    public void writeExternal(PofWriter out) throws IOException {
        out.writeObject(CTRL_ATTR, _queueControl);
        out.writeObject(LOCK_ATTR, _lock);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object process(final InvocableMap.Entry<FileKey, FileData> entry) {
        BinaryEntry binEntry = (BinaryEntry) entry;

        BinaryEntry<FileKey, UUID> lockEntry = ProcessorUtils.getLockEntry(binEntry, false);

        // Passing a lock UUID requires a lock entry to be present; if there is none, the call
        // returns SC_FAIL_RELEASE_LOCK and writes nothing.
        if (_lock != null && (lockEntry == null || !lockEntry.isPresent())) {
            return ProcessorStatus.SC_FAIL_RELEASE_LOCK;
        }

        // Without a UUID the update is refused while any lock entry is present.
        if ((_lock == null) && (lockEntry != null) && lockEntry.isPresent()) {
            return ProcessorStatus.EC_RECORD_IS_LOCKED;
        }

        if (lockEntry != null && lockEntry.isPresent()) {
            UUID existingLock = lockEntry.getValue();
            // A held lock is released only by the same UUID, and the update then proceeds, so a
            // successful call with a UUID both writes and unlocks.
            if (!existingLock.equals(_lock)) {
                return ProcessorStatus.EC_RECORD_IS_LOCKED;
            } else {
                lockEntry.remove(false);
            }
        }

        QueueControl queueControl;
        if (entry.isPresent()) {
            // An existing record is decoded from its stored bytes, and only its last, last-access
            // and current values are taken from the supplied control, with current set from the
            // supplied index.
            queueControl = new QueueControl(entry.getValue().getValue());

            queueControl.setLast(_queueControl.getLast());
            queueControl.setLastAccess(_queueControl.getLastAccess());
            queueControl.setCurrent(_queueControl.getIndex());
        } else {
            // With nothing stored yet, the supplied control object itself is written after its
            // current value is set to 0.
            queueControl = _queueControl;
            queueControl.setCurrent(0);
        }

        entry.setValue(new FileData(queueControl.toByteArray()));

        // Null signals success; each refusal above returns a ProcessorStatus code instead.
        return null;
    }

    // from Evolvable
    @Override
    public int getImplVersion() {
        return IMPL_VERSION;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UpdateQueueCtrlProcessor) {
            UpdateQueueCtrlProcessor processor = (UpdateQueueCtrlProcessor) o;
            // Both fields are compared null-safely, so two processors with null control and lock
            // are equal.
            return ((_queueControl == null && processor._queueControl == null)
                    || (_queueControl != null && _queueControl.equals(processor._queueControl)))
                    && ((_lock == null && processor._lock == null) || (_lock != null && _lock.equals(processor._lock)));
        }

        return false;
    }

}
