/*
 * Admits a request against a cached transaction class record, either as a new request (mode NEW)
 * or as a queued one being retried (mode PENDING), by adjusting the record's active and pending
 * counts inside the entry processor. process() checks the mode first, then looks up a lock entry
 * for the same key and refuses if it is present, then decodes a TranClassRecord from the stored
 * value. It writes the updated record back only when a count changes. The response carries a
 * status, the record value and an action code: 1 execute, 2 queue, 3 purge. The mode is the only
 * serialized state, written as one POF int.
 */
package com.norberen.es.internal.coherence.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.FileKey;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.norberen.es.internal.coherence.data.TranClassRecord;
import com.norberen.es.internal.coherence.data.TranClassResponse;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;
import com.tangosol.util.UUID;

import java.io.IOException;

public class UpdateStoreClassProcessor
    extends AbstractEvolvable
    implements InvocableMap.EntryProcessor<FileKey, FileData, TranClassResponse>,
                   PortableObject
{
    private static final long serialVersionUID = -6196006226339686425L;

    /**
     * POF property index of the mode; readExternal and writeExternal must use the same index.
     */
    private final static int FLAG_ATTR = 0;
    /**
     * Evolvable implementation version reported by getImplVersion.
     */
    private final static int IMPL_VERSION = 1;
    /**
     * Action codes returned in TranClassResponse; action starts at the literal 0 and every
     * successful branch sets one of these.
     */
    private final static int EXECUTE = 1;
    private final static int QUEUE = 2;
    private final static int PURGE = 3;
    private final static int UNSET = 0;

    /**
     * Mode: 1 (NEW) or 2 (PENDING); the default constructor leaves 0, which process() rejects with
     * SC_INVALID_INPUT unless readExternal sets it.
     */
    private int _newOrPending;

    private static int NEW = 1;
    private static int PENDING = 2;

    /**
     * Default constructor
     */
    public UpdateStoreClassProcessor()
    {
    }

    /**
     * Constructor
     *
     * @param countType Either NEW or PENDING
     */
    public UpdateStoreClassProcessor(int countType)
    {
        // No check here; an out-of-range value is only caught when process() runs.
        _newOrPending = countType;
    }

    /**
     * Return the function of this processor i.e. NEW or PENDING
     *
     * @return 0 for unset, NEW for intent to execute or PENDING for intent to queue
     */
     public int getUpdateType()
     {
         return _newOrPending;
     }

    @Override
    public TranClassResponse process(InvocableMap.Entry<FileKey, FileData> entry)
    {
        // Placeholder status; every branch below replaces it before the return.
        TranClassResponse result = new TranClassResponse(ProcessorStatus.EC_UNDEFINED_ERROR);

        if ((this._newOrPending != NEW) && (this._newOrPending != PENDING))
        {
            result = new TranClassResponse(ProcessorStatus.SC_INVALID_INPUT);
        }
        else
        {
            // Checks whether the record is still locked by a transaction
            BinaryEntry<FileKey, FileData> binEntry = (BinaryEntry<FileKey, FileData>)entry;
            // The cast assumes the processor runs against a BinaryEntry; a non-null, present lock
            // entry means another transaction holds this key.
            BinaryEntry<FileKey, UUID> lockEntry = ProcessorUtils.getLockEntry(binEntry, true);

            FileData fileData = entry.getValue();
            // A missing FileData or a null stored value gives EC_RECORD_NOT_FOUND, whatever the
            // lock state.
            if ((fileData != null) && (fileData.getValue() != null))
            {
                if ((lockEntry != null) && lockEntry.isPresent())
                {
                    // A locked record is returned untouched, with no record value or action.
                    result = new TranClassResponse(ProcessorStatus.EC_RECORD_IS_LOCKED);
                }
                else
                {
                    // Changes reach the cache only through the fileData.setValue plus
                    // entry.setValue pairs below; branches without them leave the stored record
                    // unchanged.
                    TranClassRecord classRecord = new TranClassRecord(fileData.getValue());
                    int action = 0;
                    if (_newOrPending == NEW)
                    {
                        int activeCount = classRecord.getActiveCount();
                        int maxActive = classRecord.getMaxActive();
                        // Example: active 3, max 4 becomes active 4 with EXECUTE; active 4, max 4
                        // falls through to queue or purge.
                        if (activeCount < maxActive)
                        {
                            activeCount += 1;
                            classRecord.setActiveCount(activeCount);
                            fileData.setValue(classRecord.getValue());
                            entry.setValue(fileData);
                            action = EXECUTE;
                        }
                        else
                        {
                            int pendingCount = classRecord.getPendingCount();
                            int purgeThreshold = classRecord.getPurgeThreshold();
                            // A threshold of 0 lets the pending count grow without limit.
                            if (purgeThreshold == 0) // zero means no purge
                            {
                                pendingCount += 1;
                                classRecord.setPendingCount(pendingCount);
                                fileData.setValue(classRecord.getValue());
                                entry.setValue(fileData);
                                action = QUEUE;
                            }
                            else
                            {
                                // Example with threshold 5: pending 3 becomes 4 and the request is
                                // queued; pending 4 gives 4+1=5, which is not below 5, so PURGE.
                                // Through this path pending stops at threshold minus 1.
                                if (pendingCount + 1 < purgeThreshold)
                                {
                                    pendingCount += 1;
                                    classRecord.setPendingCount(pendingCount);
                                    fileData.setValue(classRecord.getValue());
                                    entry.setValue(fileData);
                                    action = QUEUE; //  Queue
                                }
                                else
                                {
                                    // Leave  pendingCount alone
                                    action = PURGE;  //  Purge
                                }
                            }
                        }

                        // The response holds the record as updated, or as read if only PURGE was
                        // chosen.
                        result = new TranClassResponse(ProcessorStatus.SC_PASS, classRecord.getValue(), action);
                    }
                    else
                    {
                        int activeCount = classRecord.getActiveCount();
                        int maxActive = classRecord.getMaxActive();
                        // A queued request takes a free slot: active goes up and one pending entry
                        // is released.
                        if (activeCount < maxActive)
                        {
                            activeCount += 1;
                            classRecord.setActiveCount(activeCount);

                            int pendingCount = classRecord.getPendingCount();
                            // Keeps pending at zero rather than going negative when nothing was
                            // counted as queued.
                            if (pendingCount > 0)
                            {
                                pendingCount -= 1;
                                classRecord.setPendingCount(pendingCount);
                            }

                            fileData.setValue(classRecord.getValue());
                            entry.setValue(fileData);
                            action = EXECUTE;  //  Execute
                        }
                        else
                        {
                            // No free slot: the request stays queued, and neither count nor the
                            // cache changes.
                            action = QUEUE;  //  Queue
                        }

                        result = new TranClassResponse(ProcessorStatus.SC_PASS, classRecord.getValue(), action);
                    }
                }
            }
            else
            {
                result = new TranClassResponse(ProcessorStatus.EC_RECORD_NOT_FOUND);
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readExternal(PofReader reader)
            throws IOException
    {
        // Restores the mode at the index written by writeExternal.
        _newOrPending = reader.readInt(FLAG_ATTR);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeExternal(PofWriter writer)
           throws IOException
    {
        writer.writeInt(FLAG_ATTR, _newOrPending);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getImplVersion()
    {
        return IMPL_VERSION;
    }

}
