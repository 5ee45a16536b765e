/*
 * Result of comparing two records against a structure. It holds the structure-level entry type,
 * the field compare entries and the change ranges over the raw records.
 * StructuredComparedRecordResult passes the raw pair to its base class, so side-based change
 * lookups work the same way as for unstructured results, while the field entries stay reachable
 * here.
 */
package com.norberen.dtools.components.compare.results.changes;

import com.norberen.dtools.components.compare.enums.ComparedStructureEntryType;
import com.norberen.dtools.components.compare.objects.entries.field.AbstractFieldCompareEntry;

import java.util.ArrayList;

public class StructureCompareInformation
{
    private final ComparedStructureEntryType _type;
    private final ArrayList<AbstractFieldCompareEntry> _fieldCompareEntries;
    private final StringChangeListPair _rawRecordStringChangeListPair;

    public StructureCompareInformation(ComparedStructureEntryType type,
                                       ArrayList<AbstractFieldCompareEntry> fieldCompareEntries,
                                       StringChangeListPair rawRecordStringChangeListPair)
    {
        this._type = type;
        this._fieldCompareEntries = fieldCompareEntries;
        this._rawRecordStringChangeListPair = rawRecordStringChangeListPair;
    }

    public ComparedStructureEntryType getStructureCompareType()
    {
        return this._type;
    }

    public ArrayList<AbstractFieldCompareEntry> getFieldCompareEntries()
    {
        return this._fieldCompareEntries;
    }

    /**
     * Returns the raw-record pair, not per-field changes; field-level ranges live in the
     * ChangedFieldCompareEntry items among the field entries.
     */
    public StringChangeListPair getStringChangeListResults()
    {
        return this._rawRecordStringChangeListPair;
    }
}
