/*
 * Supplies a spool view that does nothing, so a spool instance can run without any on-screen
 * component; each method simply returns.
 */
package com.norberen.dtools.mvc.spool.instance.view;

import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.mvc.spool.instance.ISpoolView;
import com.norberen.dtools.mvc.spool.jobdatasetdialog.IJobDatasetDialogView;

import java.beans.PropertyChangeEvent;

/**
 * The Spool File Instance Dummy View.
 */
public class SpoolInstanceDummyView implements ISpoolView
{
	/**
	 * Constructor.
	 */
	public SpoolInstanceDummyView()
	{
		super();
	}

	@Override
	public PopUpResponse promptToSaveChangesPopUp()
	{
		// Returns null rather than a response, so any caller reading the answer must cope with a
		// null PopUpResponse.
		return null;
	}

	@Override
	public void showInitialView()
	{
		return;
	}

	@Override
	public void updateView(
		PropertyChangeEvent event_in)
	{
		return;
	}

	@Override
	public void showJobDatasetDialog(
		IJobDatasetDialogView jobDatasetDialogView_in)
	{
		return;
	}

}
