/*
 * Structure data rebuilt for a compare view. It keeps the structure, validity and record size of
 * an existing StructureData but substitutes a caller-supplied field list. It also tags the result
 * with a ComparedStructureEntryType, which getType returns.
 */
package com.norberen.dtools.components.compare.objects.structures;

import com.norberen.dtools.components.compare.enums.ComparedStructureEntryType;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;

import java.util.ArrayList;

/**
 * Represents an analyzed structure, which holds a reference to the compare
 * entry that was computed against this entry.
 */
public class ComparedStructureData extends StructureData
{
    private ComparedStructureEntryType _structureCompareType;

    public ComparedStructureData(StructureData structureData,
            ArrayList<FieldData> fields, ComparedStructureEntryType structureCompareType)
    {
        // Only the metadata is taken from structureData; its own fields are replaced by the fields
        // argument, so callers can pass field wrappers that carry compare entries.
        super(structureData.getStructure(), fields, structureData.getValidity(),
                structureData.getRecordSize());
        this._structureCompareType = structureCompareType;
    }

    public ComparedStructureEntryType getType()
    {
        return this._structureCompareType;
    }

    @Override
    public ArrayList<FieldData> getFields()
    {
        // Delegates unchanged to the base class list.
        return super.getFields();
    }
}
