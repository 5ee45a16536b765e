/*
 * Chooses whether BasicComparison reads every record or stops once its loop count reaches the
 * configured maximum.
 */
package com.norberen.dtools.components.compare.enums;

public enum CompareNumberType
{
	ALL_RECORDS, LIMITED_RECORDS
}
