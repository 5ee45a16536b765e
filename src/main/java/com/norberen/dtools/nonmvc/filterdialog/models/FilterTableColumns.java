/*
 * Names each filter table column by its fixed array index, and maps an index back to its column.
 */
package com.norberen.dtools.nonmvc.filterdialog.models;

public enum FilterTableColumns {
	SET(0),
	FIELD_REFERENCE(1),
	ALPHANUMERIC(2),
	OPERATOR(3),
	VALUE(4),
	ROWTYPE(5),
	LEVEL(6);
	
	private int _columnID;
	
	FilterTableColumns(int i) {
		this._columnID = i;
	}
	public int getColumnID() {
		return _columnID;
	}
	
	/**
	 * Any index outside 0 to 6, such as 7, yields null.
	 */
	public static FilterTableColumns IDtoColumn(int i) {
		switch (i) {
			case 0:
				return SET;
			case 1:
				return FIELD_REFERENCE;
			case 2:
				return ALPHANUMERIC;
			case 3:
				return OPERATOR;
			case 4:
				return VALUE;
			case 5:
				return ROWTYPE;
			case 6:
				return LEVEL;
			default:
				return null;
		}
	}
}
