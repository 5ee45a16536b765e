/*
 * Field entry that carries no data beyond its fixed type, INSERTED_RIGHT_DELETED_LEFT, set in the
 * constructor.
 */
package com.norberen.dtools.components.compare.objects.entries.field;

import com.norberen.dtools.components.compare.enums.ComparedFieldEntryType;

/**
 * Deleted field entry.
 */
public class DeletedFieldCompareEntry extends AbstractFieldCompareEntry
{
    public DeletedFieldCompareEntry()
    {
        super(ComparedFieldEntryType.INSERTED_RIGHT_DELETED_LEFT);
    }
}
