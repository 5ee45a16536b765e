package com.norberen.dtools.components.compare.objects.structures;

import com.norberen.dtools.components.compare.enums.ComparedFieldEntryType;
import com.norberen.dtools.components.compare.objects.entries.field.AbstractFieldCompareEntry;
import com.norberen.dtools.components.structureio.components.data.FieldData;

/**
 * Represents an analyzed field, which holds a reference to the compare entry
 * that was computed against this entry.
 */
public class ComparedFieldData extends FieldData
{
    private final AbstractFieldCompareEntry _fieldEntry;

    public ComparedFieldData(FieldData fieldData, AbstractFieldCompareEntry fieldEntry)
    {
        // Starts from the given field's data via the superclass constructor, then attaches the
        // compare entry.
        super(fieldData);
        this._fieldEntry = fieldEntry;
    }

    public AbstractFieldCompareEntry getFieldCompareEntry()
    {
        return this._fieldEntry;
    }

    public ComparedFieldEntryType getType()
    {
        // Delegates to the entry, so a null entry makes this throw NullPointerException.
        return this._fieldEntry.getType();
    }
}
