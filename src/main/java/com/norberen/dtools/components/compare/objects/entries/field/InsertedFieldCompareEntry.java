/*
 * Field entry that carries no data beyond its fixed type, INSERTED_LEFT_DELETED_RIGHT, set in the
 * constructor.
 */
package com.norberen.dtools.components.compare.objects.entries.field;

import com.norberen.dtools.components.compare.enums.ComparedFieldEntryType;

/**
 * Inserted field entry.
 */
public class InsertedFieldCompareEntry extends AbstractFieldCompareEntry
{
    public InsertedFieldCompareEntry()
    {
        super(ComparedFieldEntryType.INSERTED_LEFT_DELETED_RIGHT);
    }
}
