/*
 * Sets up the spool job table: the header wraps Swing's default renderer in TableHeaderRenderer
 * and forbids dragging columns, all Object cells use AlternatingRenderer, and at most one row can
 * be selected at a time.
 */
package com.norberen.dtools.mvc.spool.spooljobtable.view;

import com.norberen.dtools.mvc.spool.common.view.AlternatingRenderer;
import com.norberen.dtools.mvc.spool.common.view.TableHeaderRenderer;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class SpoolJobJTable extends JTable {
	
	public SpoolJobJTable(SpoolJobJTableModel model) {
		super(model);
		initComponents();
	}

	private void initComponents() {
		initHeader();
		initRenderer();
		// Single selection keeps getSelectedRow the only selected row.
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private void initHeader() {
		getTableHeader().setDefaultRenderer(new TableHeaderRenderer(getTableHeader().getDefaultRenderer()));
		getTableHeader().setReorderingAllowed(false);
	}

	private void initRenderer() {
		setDefaultRenderer(Object.class, new AlternatingRenderer());
	}
}
