package com.norberen.dtools.components.compare.results;

import com.norberen.dtools.components.compare.results.changes.StructureCompareInformation;

/**
 * Structured compare result. Result has a format or structure/layout
 * associated, if the format provides fields the result will contain detailed
 * information about the differences within fields.
 *
 */
public class StructuredComparedRecordResult extends AbstractComparedRecordResult
{
    /**
     * Keeps the per-field entries and the structure type, which unstructured results lack.
     */
    private final StructureCompareInformation _structureCompareInformation;

    public StructuredComparedRecordResult(StructureCompareInformation structureCompareInformation)
    {
        // The raw change lists come from the structure information, so both views describe the
        // same comparison. A null argument throws here.
        super(CompareResultType.STRUCTURED, structureCompareInformation.getStringChangeListResults());
        this._structureCompareInformation = structureCompareInformation;
    }

    public StructureCompareInformation getStructureCompareInformation()
    {
        return this._structureCompareInformation;
    }
}
