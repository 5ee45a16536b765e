/*
 * Presents the job dataset list as a dialog titled with the selected spool job's name. The paging
 * control panel sits on top and the dataset table fills the centre. The dialog reacts to two model
 * outcomes: a successful catalog read closes it, and a failed read shows an error popup built from
 * the exception's file status. Both showInitialView overloads declared here do nothing.
 */
package com.norberen.dtools.mvc.spool.jobdatasetdialog;

import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.listingcontrolpanel.IListingControlPanelView;
import com.norberen.dtools.mvc.common.listingcontrolpanel.ListingControlPanelView;
import com.norberen.dtools.mvc.spool.jobdatasettable.IJobDatasetTableView;
import com.norberen.dtools.mvc.spool.jobdatasettable.view.JobDatasetTableView;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

public class JobDatasetDialogView extends NewEscapeDialog implements IJobDatasetDialogView
{
	/**
	 * Constructor.
	 *
	 * @param controller_in The job dataset dialog controller.
	 * @param listingControlPanelView_in The dataset listing control panel view.
	 * @param jobDatasetTableView_in The job dataset table view.
	 */
	public JobDatasetDialogView(
		JobDatasetDialogController controller_in,
		IListingControlPanelView listingControlPanelView_in,
		IJobDatasetTableView jobDatasetTableView_in)
	{
		// The title comes from the controller's selected spool job entry, so that entry must be
		// set before this view is built.
		super(controller_in.getSelectedSpoolJobEntry().getName(), MFIcon.FILE_OPEN_ES);
		initComponents(listingControlPanelView_in, jobDatasetTableView_in);
	}

	/**
	 * Initialise components.
	 *
	 * @param listingControlPanelView_in The listing control panel view
	 * @param jobDatasetTableView_in The job dataset table view.
	 */
	public void initComponents(
		IListingControlPanelView listingControlPanelView_in,
		IJobDatasetTableView jobDatasetTableView_in)
	{
		// The casts to the concrete Swing classes let them be added as components; any other
		// implementation of the interfaces throws ClassCastException.
		final ListingControlPanelView listingControlPanelView = (ListingControlPanelView)listingControlPanelView_in;
		final JobDatasetTableView jobDatasetTableView = (JobDatasetTableView)jobDatasetTableView_in;

		setLayout(new BorderLayout());
		add(listingControlPanelView, BorderLayout.NORTH);
		add(jobDatasetTableView, BorderLayout.CENTER);
	}

	@Override
	public void showInitialView()
	{
		return;
	}

	@Override
	public void showInitialView(
		IBaseView parent_in)
	{
		return;
	}

	@Override
	public void updateView(
		PropertyChangeEvent event_in)
	{
		final String eventName = event_in.getPropertyName();
		// The cases use the event-name constants, so an event matches only when its property name
		// is exactly one of those strings.
		switch(eventName)
		{
			case JobDatasetDialogModelEvents.CATALOG_RECORD_READ_SUCCESS:
				// The model signals success just before asking the application to open the
				// dataset, so the dialog only closes and opens nothing itself.
				dispose();
				break;
			case JobDatasetDialogModelEvents.ERROR_READING_CATALOG:
				// The new value carries the FileStatusException the model caught, and its file
				// status selects the popup message.
				Popup.displayErrorMessageWithStatus(
					this, ((FileStatusException) event_in.getNewValue()).getFileStatus());
				break;
			default:
				break;
		}
	}

}
