/*
 * Holds user-event handling for the job dataset dialog; it keeps a reference to the owning
 * controller but declares no handlers of its own.
 */
package com.norberen.dtools.mvc.spool.jobdatasetdialog;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class JobDatasetDialogUserEvents extends AbstractUserEvents
{
	private JobDatasetDialogController _controller;

	/**
	 * Constructor.
	 *
	 * @param controller_in The controller.
	 */
	public JobDatasetDialogUserEvents(
		JobDatasetDialogController controller_in)
	{
		_controller = controller_in;
	}

}
