/*
 * Entry for a left/right pair of records judged equal; both records are kept and the type is fixed
 * to MATCHED.
 */
package com.norberen.dtools.components.compare.objects.entries.record;

import com.norberen.dtools.components.compare.enums.ComparedRecordEntryType;
import com.norberen.dtools.components.fileio.components.Record;

/**
 * Matched/identical record compare entry.
 */
public class MatchedPairedRecordCompareEntry extends AbstractRecordCompareEntry
{
    public MatchedPairedRecordCompareEntry(boolean isExact, Record record1, Record record2)
    {
        super(ComparedRecordEntryType.MATCHED, record1, record2);
    }
}
