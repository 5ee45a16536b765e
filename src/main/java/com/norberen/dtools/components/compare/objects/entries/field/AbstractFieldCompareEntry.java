/*
 * Base for field-level compare results: each subclass fixes a ComparedFieldEntryType in its
 * constructor, and callers branch on getType to tell the kinds of field entry apart.
 */
package com.norberen.dtools.components.compare.objects.entries.field;

import com.norberen.dtools.components.compare.enums.ComparedFieldEntryType;

/**
 * Abstract representation of a field compare entry.
 */
public abstract class AbstractFieldCompareEntry
{
    private final ComparedFieldEntryType _type;

    public AbstractFieldCompareEntry(ComparedFieldEntryType type)
    {
        this._type = type;
    }

    public ComparedFieldEntryType getType()
    {
        return this._type;
    }
}
