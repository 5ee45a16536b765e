package com.norberen.dtools.mvc.spool.jobdatasetdialog;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * View of the dialog that lists the datasets of a selected spool job.
 */
public interface IJobDatasetDialogView extends IBaseView
{
	/**
	 * @param parent_in The parent view.
	 */
	void showInitialView(IBaseView parent_in);
}
