/*
 * Names each table column and gives its index into the model's row arrays; ROWTYPE at 7 stores
 * each row's RowType.
 */
package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

public enum TableColumns {

	FIELD_REFERENCE(0), ALPHANUMERIC(1), OPERATOR(2), VALUE(3), TRIM(4), CASE_SENSITIVE(5), BUTTONS(6), ROWTYPE(7);

	private int _columnID;

	private TableColumns(int id) {
		_columnID = id;
	}

	public int getColumnID() {
		return _columnID;
	}
}
