/*
 * Entry for a left/right record pair whose contents differ. Besides both records it holds the
 * compare result that describes where they differ, either structured with field entries or
 * unstructured with only raw change ranges.
 */
package com.norberen.dtools.components.compare.objects.entries.record;

import com.norberen.dtools.components.compare.enums.ComparedRecordEntryType;
import com.norberen.dtools.components.compare.results.AbstractComparedRecordResult;
import com.norberen.dtools.components.fileio.components.Record;

/**
 * Changed/diff record compare entry.
 */
public class ChangedPairedRecordCompareEntry extends AbstractRecordCompareEntry
{
    /**
     * Check getType() on this result before treating it as the structured form, since only that
     * form carries field entries.
     */
    private AbstractComparedRecordResult _comparedRecordResult;

    public ChangedPairedRecordCompareEntry(Record record1, Record record2,
                                           AbstractComparedRecordResult comparedRecordResult)
    {
        super(ComparedRecordEntryType.CHANGED, record1, record2);
        this._comparedRecordResult = comparedRecordResult;
    }

    public AbstractComparedRecordResult getComparedRecordResult()
    {
        return this._comparedRecordResult;
    }
}
