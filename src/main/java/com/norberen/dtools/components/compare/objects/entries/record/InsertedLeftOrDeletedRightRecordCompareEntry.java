/*
 * Entry for a record that exists only on the left: the record is stored as record1, record2 is
 * null, and the type is INSERTED_LEFT_OR_DELETED_RIGHT.
 */
package com.norberen.dtools.components.compare.objects.entries.record;

import com.norberen.dtools.components.compare.enums.ComparedRecordEntryType;
import com.norberen.dtools.components.fileio.components.Record;

/**
 * Inserted (left side) or deleted (right side) entry.
 */
public class InsertedLeftOrDeletedRightRecordCompareEntry extends AbstractRecordCompareEntry
{
    public InsertedLeftOrDeletedRightRecordCompareEntry(Record record)
    {
        super(ComparedRecordEntryType.INSERTED_LEFT_OR_DELETED_RIGHT, record, null);
    }
}
