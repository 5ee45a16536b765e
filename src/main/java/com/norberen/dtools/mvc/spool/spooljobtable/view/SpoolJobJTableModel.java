/*
 * Table model for the spool job list with eight localized column titles. setEntryList copies each
 * entry's fields into a row, and no cell can be edited.
 */
package com.norberen.dtools.mvc.spool.spooljobtable.view;

import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolJobTableEntry;
import com.norberen.dtools.nls.NLS;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public class SpoolJobJTableModel extends DefaultTableModel {

	public SpoolJobJTableModel() {
		final String[] tableModelColumns = 
			{
				NLS.get("SpoolTableColumn.Name"),
				NLS.get("SpoolTableColumn.JobID"),
				NLS.get("SpoolTableColumn.Class"),
				NLS.get("SpoolTableColumn.User"),
				NLS.get("SpoolTableColumn.Cond"),
				NLS.get("SpoolTableColumn.Submitted"),
				NLS.get("SpoolTableColumn.Started"),
				NLS.get("SpoolTableColumn.Completed")
			};
		setColumnIdentifiers(tableModelColumns);
	}

	public void setEntryList(ArrayList<SpoolJobTableEntry> entryList) {
		// Resizing first drops rows beyond the new count and adds empty rows up to it, so every
		// setValueAt below hits an existing row; an empty list clears the table.
		setRowCount(entryList.size());
		for (int row = 0; row < entryList.size(); row++) {
			SpoolJobTableEntry entry = entryList.get(row);
			// Column indexes 0 to 7 must match the order of the titles in the constructor.
			setValueAt(entry.getName(), row, 0);
			setValueAt(entry.getJobID(), row, 1);
			setValueAt(entry.getMessageClass(), row, 2);
			setValueAt(entry.getUser(), row, 3);
			setValueAt(entry.getCondCode(), row, 4);
			setValueAt(entry.getFormattedSubmittedDate(), row, 5);
			setValueAt(entry.getFormattedStartDate(), row, 6);
			setValueAt(entry.getFormattedCompletedDate(), row, 7);
		}
	}

	/**
	 * Always false, so users cannot edit any cell.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
