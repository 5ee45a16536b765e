/*
 * Field entry fixed to the IGNORED type and holding no other data.
 */
package com.norberen.dtools.components.compare.objects.entries.field;

import com.norberen.dtools.components.compare.enums.ComparedFieldEntryType;

public class IgnoredFieldCompareEntry extends AbstractFieldCompareEntry
{
    public IgnoredFieldCompareEntry()
    {
        super(ComparedFieldEntryType.IGNORED);
    }
}
