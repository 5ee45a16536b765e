package com.norberen.dtools.mvc.spool.jobdatasettable;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * The view contract for the job dataset table, created and owned by the controller.
 */
public interface IJobDatasetTableView extends IBaseView
{
    /**
     * Displays the view
     *
     * @param parent
     *            the parent view
     */
    public void showInitialView( IBaseView parent );
}
