package com.norberen.dtools.components.compare.results;

import com.norberen.dtools.components.compare.results.changes.StringChangeListPair;

/**
 * Unstructured compare result. Result is not associated with any format or
 * structure and therefore cannot provide any semantic changes or field analysis
 * information but holds rudimentary information about the differences within
 * the raw data records.
 *
 */
public class UnstructuredComparedRecordResult extends AbstractComparedRecordResult
{
    public UnstructuredComparedRecordResult(StringChangeListPair stringChangeResults)
    {
        // Holds only raw change lists; field-level detail exists only in
        // StructuredComparedRecordResult.
        super(CompareResultType.UNSTRUCTURED, stringChangeResults);
    }
}
