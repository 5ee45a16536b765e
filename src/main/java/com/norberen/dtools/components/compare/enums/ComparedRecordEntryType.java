/*
 * Result for one compared record pair: matched, changed, or present on only one side.
 */
package com.norberen.dtools.components.compare.enums;

public enum ComparedRecordEntryType {
	MATCHED,
	CHANGED,
	INSERTED_RIGHT_OR_DELETED_LEFT,
	INSERTED_LEFT_OR_DELETED_RIGHT
}
