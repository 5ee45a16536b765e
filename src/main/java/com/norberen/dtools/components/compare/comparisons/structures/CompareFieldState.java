/*
 * Per-field setting in a structure comparison; StructureCompareOptions defaults every flattened
 * field to COMPARE_FIELD.
 */
package com.norberen.dtools.components.compare.comparisons.structures;

public enum CompareFieldState
{
   COMPARE_FIELD,
   PARTIAL_COMPARE,
   IGNORE_FIELD
}
