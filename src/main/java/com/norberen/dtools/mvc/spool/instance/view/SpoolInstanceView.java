/*
 * Lays out the spool instance screen as a panel, with a listing control panel across the top and
 * the spool job table filling the centre. Both sub-views are built elsewhere and handed in; this
 * class only places them. Model changes arrive through updateView, where only a file-status
 * exception produces visible output, as an error popup. The job dataset dialog is opened on
 * request with this panel passed as its parent.
 */
package com.norberen.dtools.mvc.spool.instance.view;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.mvc.common.listingcontrolpanel.IListingControlPanelView;
import com.norberen.dtools.mvc.common.listingcontrolpanel.ListingControlPanelView;
import com.norberen.dtools.mvc.spool.instance.ISpoolView;
import com.norberen.dtools.mvc.spool.jobdatasetdialog.IJobDatasetDialogView;
import com.norberen.dtools.mvc.spool.jobdatasetdialog.JobDatasetDialogView;
import com.norberen.dtools.mvc.spool.spooljobtable.ISpoolJobTableView;
import com.norberen.dtools.mvc.spool.spooljobtable.view.SpoolJobTableView;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * The Spool File Instance View.
 */
public class SpoolInstanceView extends JPanel
	implements ISpoolView
{
	private final ListingControlPanelView _controlPanelView;
	private final SpoolJobTableView _tableView;

	/**
	 * Constructor.
	 * @param controlPanelView_in The list control panel view.
	 * @param tableView_in The table view.
	 */
	public SpoolInstanceView(
		IListingControlPanelView controlPanelView_in,
		ISpoolJobTableView tableView_in)
	{
		super();
		// The casts to the concrete Swing classes let the sub-views be added as components; any
		// other implementation of the interfaces throws ClassCastException here.
		_controlPanelView = (ListingControlPanelView)controlPanelView_in;
		_tableView = (SpoolJobTableView)tableView_in;
		// Runs after both fields are assigned, because it adds them to the layout.
		initComponents();
	}

	@Override
	public PopUpResponse promptToSaveChangesPopUp()
	{
		return null;
	}

	@Override
	public void showInitialView()
	{
		return;
	}

	@Override
	public void showJobDatasetDialog(
		IJobDatasetDialogView jobDatasetDialogView_in)
	{
		final JobDatasetDialogView jobDatasetDialogView = (JobDatasetDialogView)jobDatasetDialogView_in;
		// Passes this panel as the first argument so the dialog is shown relative to the spool
		// screen.
		jobDatasetDialogView.showInitialView(this, true);
	}

	@Override
	public void updateView(
		PropertyChangeEvent event_in)
	{
		final String eventName = event_in.getPropertyName();
		// A switch on a String throws NullPointerException if the event has no property name.
		switch(eventName)
		{
			case "FILE_STATUS_EXCEPTION": //$NON-NLS-1$
				// The event's new value must be a FileStatus, or the cast fails.
				Popup.displayErrorMessageWithStatus(
					this, (FileStatus) event_in.getNewValue());
				break;
			default:
				break;
		}
	}

	/**
	 * Setup the components.
	 */
	private void initComponents()
	{
		setLayout(new BorderLayout());
		add(_controlPanelView, BorderLayout.NORTH);
		add(_tableView, BorderLayout.CENTER);
	}

}
