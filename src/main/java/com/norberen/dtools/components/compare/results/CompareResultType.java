package com.norberen.dtools.components.compare.results;

/**
 * Represents the different result types of a compare operation.
 */
public enum CompareResultType
{
    /**
     * The result is not structured and only holds information about
     * differences within either record's data
     */
    UNSTRUCTURED,

    /**
     * The result holds detailed structured or comparison information like
     * changes within fields.
     */
    STRUCTURED;
}
