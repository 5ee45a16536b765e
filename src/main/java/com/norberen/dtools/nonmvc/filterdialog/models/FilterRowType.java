/*
 * Distinguishes filter table rows as grouping sets, field conditions or reference conditions.
 */
package com.norberen.dtools.nonmvc.filterdialog.models;

public enum FilterRowType {
	SET,
	FIELD,
	REFERENCE
}
