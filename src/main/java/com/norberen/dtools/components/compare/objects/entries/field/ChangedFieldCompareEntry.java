/*
 * Marks a field as CHANGED and carries the StringChange ranges that locate the differences inside
 * that field.
 */
package com.norberen.dtools.components.compare.objects.entries.field;

import com.norberen.dtools.components.compare.enums.ComparedFieldEntryType;
import com.norberen.dtools.components.compare.results.changes.StringChange;

import java.util.ArrayList;

/**
 * Changed/diff field entry.
 */
public class ChangedFieldCompareEntry extends AbstractFieldCompareEntry
{
    private final ArrayList<StringChange> _changes;

    /**
     * Constructor.
     *
     * @param changes Inter field differences.
     */
    public ChangedFieldCompareEntry(ArrayList<StringChange> changes)
    {
        super(ComparedFieldEntryType.CHANGED);
        // The list is stored as given, not copied, so later edits by the caller show through
        // getChanges.
        this._changes = changes;
    }

    public ArrayList<StringChange> getChanges()
    {
        return this._changes;
    }
}
