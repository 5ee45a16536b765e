/*
 * Field entry fixed to the MATCHED type and holding no change data.
 */
package com.norberen.dtools.components.compare.objects.entries.field;

import com.norberen.dtools.components.compare.enums.ComparedFieldEntryType;

/**
 * Matched field compare entry
 */
public class MatchedFieldCompareEntry extends AbstractFieldCompareEntry
{
    public MatchedFieldCompareEntry()
    {
        super(ComparedFieldEntryType.MATCHED);
    }
}
