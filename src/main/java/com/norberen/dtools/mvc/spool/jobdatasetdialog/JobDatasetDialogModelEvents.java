/*
 * Names the two outcomes the dialog model reports after reading a catalog record; the dialog view
 * matches them in updateView.
 */
package com.norberen.dtools.mvc.spool.jobdatasetdialog;

public class JobDatasetDialogModelEvents
{
	public static final String CATALOG_RECORD_READ_SUCCESS = "JobDatasetDialogModelEvents.CATALOG_RECORD_READ_SUCCESS"; //$NON-NLS-1$
	public static final String ERROR_READING_CATALOG = "JobDatasetDialogModelEvents.ERROR_READING_CATALOG"; //$NON-NLS-1$
}
