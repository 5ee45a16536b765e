package com.norberen.dtools.mvc.common.gotodialog.view;

import com.norberen.dtools.nls.NLS;

import javax.swing.table.DefaultTableModel;

/**
 * Model of the go-to key table: column 0 names the key component ("offset:length"), column 1 holds
 * its value. Only the value is editable.
 */
public class GotoTableModel extends DefaultTableModel {

	public GotoTableModel() {
		super(new Object[] { NLS.get("GoToDialog.KeyComponent"), NLS.get("GoToDialog.KeyValue") }, 0);
	}

	/**
	 * Adds a component row with an empty value.
	 */
	public void addRow(String comp) {
		addRow(comp, "");
	}

	public void addRow(String entry, String value) {
		addRow(new Object[] { entry, value });
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}
}
