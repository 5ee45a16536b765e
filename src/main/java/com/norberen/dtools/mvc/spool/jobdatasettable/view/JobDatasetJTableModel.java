/*
 * A read-only table model with six localised column headers; setEntryList replaces every row from
 * a list of job dataset entries.
 */
package com.norberen.dtools.mvc.spool.jobdatasettable.view;

import com.norberen.dtools.mvc.spool.jobdatasettable.model.JobDatasetTableEntry;
import com.norberen.dtools.nls.NLS;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public class JobDatasetJTableModel extends DefaultTableModel
{
	public JobDatasetJTableModel()
	{
		String columnIdentifiers[] = {
			NLS.get("SpoolJobDatasetTable.Status"),
			NLS.get("SpoolJobDatasetTable.Class"),
			NLS.get("SpoolJobDatasetTable.DDName"),
			NLS.get("SpoolJobDatasetTable.Step"),
			NLS.get("SpoolJobDatasetTable.Nbr"),
			NLS.get("SpoolJobDatasetTable.Records")
			};
		setColumnIdentifiers(columnIdentifiers);
	}
	
	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
	
	public void setEntryList(ArrayList<JobDatasetTableEntry> entryList)
	{
		// Sizing the model first keeps every setValueAt index in range: a shorter list drops the
		// extra rows, a longer one adds empty rows that the loop then fills, and an empty list
		// leaves no rows.
		setRowCount(entryList.size());
		for (int i=0; i<entryList.size(); i++)	
		{
			JobDatasetTableEntry entry = entryList.get(i);
			// The column indices 0 to 5 must match the header order set in the constructor.
			setValueAt(entry.getStatus(), i, 0);
			setValueAt(entry.getMessageClass(), i, 1);
			setValueAt(entry.getDDName(), i, 2);
			setValueAt(entry.getStep(), i, 3);
			setValueAt(entry.getNbr(), i, 4);
			setValueAt(entry.getRecords(), i, 5);
		}
	}
}
