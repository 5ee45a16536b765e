/*
 * Entry for a record that exists only on the right: record1 is null, the record is stored as
 * record2, and the type is INSERTED_RIGHT_OR_DELETED_LEFT.
 */
package com.norberen.dtools.components.compare.objects.entries.record;

import com.norberen.dtools.components.compare.enums.ComparedRecordEntryType;
import com.norberen.dtools.components.fileio.components.Record;

/**
 * Inserted (right side) or deleted (left side) entry.
 */
public class InsertedRightOrDeletedLeftRecordCompareEntry extends AbstractRecordCompareEntry
{
    public InsertedRightOrDeletedLeftRecordCompareEntry(Record record)
    {
        super(ComparedRecordEntryType.INSERTED_RIGHT_OR_DELETED_LEFT, null, record);
    }
}
