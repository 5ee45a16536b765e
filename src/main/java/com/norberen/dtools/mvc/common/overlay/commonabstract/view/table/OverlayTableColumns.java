/*
 * Defines the three overlay table columns. Each pairs a localized header text with its model
 * column index, and the indexes follow the order of the declarations.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table;

import com.norberen.dtools.nls.NLS;

/**
 * Table columns enumeration
 *
 */
public enum OverlayTableColumns {

	FIELD_NAME(NLS.get("OverlayTable.Field"), 0),
	PIC_STRING(NLS.get("OverlayTable.Picture"), 1),
	VALUE(NLS.get("OverlayTable.Value"), 2);

	private String _columnName;
	private int _columnID;

	OverlayTableColumns(String columnName, int columnID)
	{
		_columnName = columnName;
		_columnID = columnID;
	}

	public String getColumnName()
	{
		return _columnName;
	}

	public int getColumnID()
	{
		return _columnID;
	}
}
