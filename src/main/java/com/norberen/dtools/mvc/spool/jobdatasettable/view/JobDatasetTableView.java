/*
 * A scroll pane that holds the job dataset table and links it to its controller. initComponents
 * builds the model and the table, and the constructor runs it before any other method, since the
 * other methods all use the model. A double-click is passed to the controller's user events as a
 * row index. The rows are refilled from the controller's entry list when showInitialView is
 * called, and from the list carried by a listing-started or listing-ended property event.
 */
package com.norberen.dtools.mvc.spool.jobdatasettable.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.spool.jobdatasettable.IJobDatasetTableView;
import com.norberen.dtools.mvc.spool.jobdatasettable.JobDatasetTableController;
import com.norberen.dtools.mvc.spool.jobdatasettable.model.JobDatasetTableEntry;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class JobDatasetTableView extends JScrollPane implements IJobDatasetTableView
{
	private JobDatasetJTable _table;
	private JobDatasetJTableModel _tableModel;
	private JobDatasetTableController _controller;
	
	public JobDatasetTableView(JobDatasetTableController controller)
	{
		_controller = controller;
		initComponents();
	}

	public void initComponents()
	{
		_tableModel = new JobDatasetJTableModel();
		_table = new JobDatasetJTable(_tableModel);
		_table.addMouseListener(new MouseListener()
		{

			@Override
			public void mouseReleased(MouseEvent e)	{}
			
			@Override
			public void mousePressed(MouseEvent e)
			{
				JTable table = (JTable) e.getSource();     
		        Point p = e.getPoint();
		        int row = table.rowAtPoint(p);
		        // A click count of 2 marks the second press of a double-click, and nothing is sent
		        // while no row is selected; the row index comes from where the mouse was pressed.
		        if (e.getClickCount() == 2 && table.getSelectedRow() != -1)
		        {
		        	_controller.getUserEvents().event_rowDoubleClicked(row);
		        }
			}
			
			@Override
			public void mouseExited(MouseEvent e) {}
			
			@Override
			public void mouseEntered(MouseEvent e) {}
			
			@Override
			public void mouseClicked(MouseEvent e) {}
		});
		
		// The table goes into the scroll pane's viewport, so rows that do not fit can be scrolled.
		getViewport().add(_table, BorderLayout.CENTER);

	}
		
	@Override
	public void showInitialView(IBaseView parentView)
	{		
		// noop
	}

	@Override
	public void showInitialView()
	{
		_tableModel.setEntryList(_controller.getJobDatasetEntryList());
	}


	@Override
	public void updateView(final PropertyChangeEvent evt)
	{
		String eventName = evt.getPropertyName();
		switch (eventName)
		{
			case "JOBDATASET_TABLE_LISTING_STARTED":
			case "JOBDATASET_TABLE_LISTING_ENDED":
				// Both events carry a complete list in their new value, and that list replaces
				// every row; the cast to a list of entries is unchecked.
				_tableModel.setEntryList((ArrayList<JobDatasetTableEntry>) evt.getNewValue());
				break;
			default:	// Noop
		}
	}
}
