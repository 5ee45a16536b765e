/*
 * Base for record-level compare entries: it pairs a left record (record1) and a right record
 * (record2) with a ComparedRecordEntryType. Subclasses choose the type and pass null for a side
 * that has no record, so every accessor here copes with a missing side. getRecord maps a
 * CompareSide to one of the two records, and getMaximumEntryLength reports the larger of the two
 * record sizes.
 */
package com.norberen.dtools.components.compare.objects.entries.record;

import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.enums.ComparedRecordEntryType;
import com.norberen.dtools.components.fileio.components.Record;

/**
 * Abstract record compare entry
 */
public abstract class AbstractRecordCompareEntry
{
    private Record _record1;
    private Record _record2;
    private ComparedRecordEntryType _type;

    public AbstractRecordCompareEntry(ComparedRecordEntryType type,
                                      Record record1, Record record2)
    {
        this._type = type;
        this._record1 = record1;
        this._record2 = record2;
    }

    @Override
    public String toString()
    {
        String record1String = null;
        if (this._record1 != null)
        {
            record1String = this._record1.toString();
        }

        String record2String = null;
        if (this._record2 != null)
        {
            record2String = this._record2.toString();
        }

        // %s prints a null reference as the text null, so an entry with only a left record whose
        // text is abc renders as "abc" "null".
        return String.format("\"%s\" \"%s\"", record1String, record2String);
    }

    public ComparedRecordEntryType getType()
    {
        return this._type;
    }

    public Record getRecord(CompareSide side)
    {
        // RIGHT selects record2, while LEFT and any other value fall back to record1. A null side
        // throws NullPointerException from the switch.
        switch (side)
        {
            case RIGHT:
                return this._record2;

            case LEFT:
            default:
                return this._record1;
        }
    }

    public Record getRecord1()
    {
        return this._record1;
    }

    public Record getRecord2()
    {
        return this._record2;
    }

    public int getMaximumEntryLength()
    {
        int result = 0;
        int record1Length = 0;
        int record2Length = 0;

        if (this._record1 != null)
        {
            record1Length = this._record1.getSize();
        }

        if (this._record2 != null)
        {
            record2Length = this._record2.getSize();
        }

        // A missing record counts as size 0: sizes 12 and absent give 12, and both absent give 0.
        result = Math.max(record1Length, record2Length);

        return result;
    }
}
