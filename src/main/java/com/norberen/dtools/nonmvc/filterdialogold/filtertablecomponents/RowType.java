/*
 * Kinds of table row: add-buttons row, field condition, reference condition.
 */
package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

public enum RowType {
	BUTTON, FIELD, REFERENCE
}
