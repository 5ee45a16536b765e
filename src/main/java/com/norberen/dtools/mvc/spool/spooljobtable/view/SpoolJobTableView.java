/*
 * Scroll pane that shows spool jobs in a SpoolJobJTable. Rows come from the controller's entry
 * list when the view first shows, and are replaced again by property change events. A double press
 * on a table with a selected row is reported to the controller's user events with the row under
 * the pointer. A selection change event selects a row from code.
 */
package com.norberen.dtools.mvc.spool.spooljobtable.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.spool.spooljobtable.ISpoolJobTableView;
import com.norberen.dtools.mvc.spool.spooljobtable.SpoolJobTableController;
import com.norberen.dtools.mvc.spool.spooljobtable.SpoolJobTableUserEvents;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolJobTableEntry;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SpoolJobTableView extends JScrollPane implements  ISpoolJobTableView {

	private SpoolJobJTable _table;
	private SpoolJobJTableModel _tableModel;
	/**
	 * The view uses this to fetch the entry list and the user events object.
	 */
	private SpoolJobTableController _controller;
	
	public SpoolJobTableView(SpoolJobTableController controller) {
		_controller = controller;
		initComponents();
	}

	public void initComponents() {
		_tableModel = new SpoolJobJTableModel();
		_table = new SpoolJobJTable(_tableModel);

		// Only mousePressed reacts; the other handlers are left empty on purpose.
		_table.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent event) {
				// empty
			}

			@Override
			public void mousePressed(MouseEvent event) {
				JTable table = (JTable) event.getSource();
		        Point point = event.getPoint();
		        int row = table.rowAtPoint(point);
		        
				// getClickCount is 2 on the second press of a double click; the check also needs
				// some row to be selected already.
				if (event.getClickCount() == 2 && table.getSelectedRow() != -1) 
		        {
		        	SpoolJobTableUserEvents userEvents = _controller.getUserEvents();
		        	userEvents.event_rowDoubleClicked(row);
		        }

			}

			@Override
			public void mouseExited(MouseEvent event) {
				//empty
			}

			@Override
			public void mouseEntered(MouseEvent event) {
				//empty
			}

			@Override
			public void mouseClicked(MouseEvent event) {
				//empty
			}
		});

		getViewport().add(_table, BorderLayout.CENTER);
	}

	@Override
	public void showInitialView() {
		_tableModel.setEntryList(_controller.getEntryList());
	}

	@Override
	public void showInitialView(IBaseView modelAdditionalView) {
		// Do nothing.
	}

	@Override
	public void updateView(PropertyChangeEvent event) {
		// Any other property name is ignored.
		switch(event.getPropertyName())
		{
			// Both listing events carry the full entry list as the new value and rebuild every
			// row.
			case "TABLE_LISTING_STARTED":
			case "TABLE_LISTING_ENDING":
				@SuppressWarnings("unchecked")
				ArrayList<SpoolJobTableEntry> entryList = (ArrayList<SpoolJobTableEntry>)event.getNewValue();
				_tableModel.setEntryList(entryList);
				break;
			case "LISTING_SELECTION_CHANGE":
				// Row to be selected.
				int[] selectRows = (int[])event.getNewValue();
				// Only the first index in the array is used, and it is selected as a one-row
				// interval.
				_table.setRowSelectionInterval(selectRows[0], selectRows[0]);
				break;
		}
	}
}
