/*
 * Result for a compared structure, with a separate value for structures left uncompared.
 */
package com.norberen.dtools.components.compare.enums;

public enum ComparedStructureEntryType {
	MATCHED,
	CHANGED,	
	INSERTED_LEFT_DELETED_RIGHT,
	INSERTED_RIGHT_DELETED_LEFT,
	STRUCTURES_NOT_COMPARED
}
