/*
 * Kinds of change reported to IEditingListener; forceRefresh sends REFRESH with a null source.
 */
package com.norberen.dtools.components.editing.common;

public enum AdapterType
{
	STRING,
	HEX,
	OBJECT,
	FIELD,
	REFRESH
}
