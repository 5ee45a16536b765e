/*
 * Adds to the instance view the ability to show a job dataset dialog's view.
 */
package com.norberen.dtools.mvc.spool.instance;

import com.norberen.dtools.mvc.common.instances.abstractinstance.IAbstractInstanceView;
import com.norberen.dtools.mvc.spool.jobdatasetdialog.IJobDatasetDialogView;

public interface ISpoolView extends IAbstractInstanceView
{
    void showJobDatasetDialog(IJobDatasetDialogView view);
}
