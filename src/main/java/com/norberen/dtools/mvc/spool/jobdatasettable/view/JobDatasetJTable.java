/*
 * A JTable for job dataset entries: the constructor hands the model to JTable, then sets up the
 * header and the cell renderer and allows only one row to be selected at a time.
 */
package com.norberen.dtools.mvc.spool.jobdatasettable.view;

import com.norberen.dtools.mvc.spool.common.view.AlternatingRenderer;
import com.norberen.dtools.mvc.spool.common.view.TableHeaderRenderer;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class JobDatasetJTable extends JTable
{
	public JobDatasetJTable(JobDatasetJTableModel model)
	{
		super(model);
		initComponents();
	}

	private void initComponents()
	{
		initHeader();
		initRenderer();
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private void initHeader()
	{
		// The header's current default renderer is read before it is replaced and is passed into
		// the new renderer.
		getTableHeader().setDefaultRenderer(new TableHeaderRenderer(getTableHeader().getDefaultRenderer()));
		// Column dragging is off, so the columns always show in the order the model defines.
		getTableHeader().setReorderingAllowed(false);
	}
	
	private void initRenderer()
	{
		setDefaultRenderer(Object.class, new AlternatingRenderer());
	}
	
}
