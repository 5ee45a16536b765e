/*
 * Coordinates a dialog that lists the datasets of one selected spool job and opens the one the
 * user clicks. The constructor builds the model from the file handlers, structure managers, record
 * limit and spool directory. It then creates a listing control panel controller and a job dataset
 * table controller, both reporting their events back here. processModelEvent relays paging clicks
 * from the control panel to the table and pushes the table's paging state and record-set text back
 * to the control panel. It also passes a clicked dataset to the model to open.
 */
package com.norberen.dtools.mvc.spool.jobdatasetdialog;

import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.listingcontrolpanel.ListingControlPanelController;
import com.norberen.dtools.mvc.spool.jobdatasettable.JobDatasetTableController;
import com.norberen.dtools.mvc.spool.jobdatasettable.model.JobDatasetTableEntry;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolJobTableEntry;

import java.beans.PropertyChangeEvent;
import java.nio.file.Path;

public class JobDatasetDialogController
	extends AbstractPropertyChangeSupportController<JobDatasetDialogModel, JobDatasetDialogUserEvents, IJobDatasetDialogView>
{
	/**
	 * Owns the paging buttons and record-set text shown above the dataset table.
	 */
	private ListingControlPanelController _datasetControlPanelController;
	/**
	 * Loads the selected job's datasets in sets no larger than the record limit.
	 */
	private JobDatasetTableController _datasetTableController;

	/**
	 * Constructor.
	 *
	 * @param dsnFileHandler_in The DSN file handler
	 * @param dsnStructureManager_in The DSN structure manager
	 * @param selectedSpoolJobEntry_in The selected spool job entry
	 * @param recordLimit_in The record limit
	 * @param catalogFileHandler_in The catalog file handler
	 * @param catalogStructureManager_in The catalog structure manager
	 * @param spoolDirectoryPath_in The spool directory path
	 */
	public JobDatasetDialogController(
		IndexedFileHandler dsnFileHandler_in,
		StructureManager dsnStructureManager_in,
		SpoolJobTableEntry selectedSpoolJobEntry_in,
		int recordLimit_in,
		IndexedFileHandler catalogFileHandler_in,
		StructureManager catalogStructureManager_in,
		Path spoolDirectoryPath_in)
	{
		super(new JobDatasetDialogModel(
			dsnFileHandler_in,
			dsnStructureManager_in,
			selectedSpoolJobEntry_in,
			recordLimit_in,
			catalogFileHandler_in,
			catalogStructureManager_in,
			spoolDirectoryPath_in));
		// Sub-controllers must exist before initialiseView, because the dialog view is built from
		// their views.
		initControllers();
		initialiseUserEvents();
		initialiseView();
	}

	/**
	 * Called to setup the controllers.
	 */
	private void initControllers()
	{
		// Create the sub controllers
		_datasetControlPanelController = new ListingControlPanelController();
		// Registering this controller as a listener routes the panel's next and previous clicks
		// into processModelEvent.
		_datasetControlPanelController.registerAdditionalModelListener(this);

		// Create the job dataset controller
		_datasetTableController = new JobDatasetTableController(
			_model.getDSNFileHandler(), _model.getDSNStructureManager(), _model.getSelectedSpoolJobEntry(), _model.getRecordLimit());
		// Uses the same routing for the table, which reports its paging state, record-set text and
		// dataset clicks.
		_datasetTableController.registerAdditionalModelListener(this);
	}

	@Override
	protected void initialiseView()
	{
		// The dialog view calls getSelectedSpoolJobEntry on this controller and then getName on
		// the result, so the selected entry must not be null.
		_view = new JobDatasetDialogView(this, _datasetControlPanelController.getView(), _datasetTableController.getView());
	}

	@Override
	protected void initialiseUserEvents()
	{
		_userEvents = new JobDatasetDialogUserEvents(this);
	}

	@Override
	protected void processModelEvent(
		PropertyChangeEvent evt_in)
	{
		final String propertyName = evt_in.getPropertyName();
		switch(propertyName)
		{
			// Paging clicks go to the table, which loads the adjacent set and then reports its new
			// state back through the cases below.
			case "LISTINGCTRL_NEXT_CLICKED": //$NON-NLS-1$
				_datasetTableController.loadNextModelSet();
				break;
			case "LISTINGCTRL_PREV_CLICKED": //$NON-NLS-1$
				_datasetTableController.loadPrevModelSet();
				break;
			// The new value must be a Boolean; unboxing a null value here throws
			// NullPointerException.
			case "LISTING_PREVIOUS_ENABLED": //$NON-NLS-1$
				_datasetControlPanelController.setPreviousEnabled((Boolean) evt_in.getNewValue());
				break;
			case "LISTING_NEXT_ENABLED": //$NON-NLS-1$
				_datasetControlPanelController.setNextEnabled((Boolean) evt_in.getNewValue());
				break;
			case "LISTING_RECORD_SET_TEXT": //$NON-NLS-1$
				_datasetControlPanelController.setText((String) evt_in.getNewValue());
				break;
			// The new value is the clicked table entry; the model reads its catalog record and
			// reports success or failure as its own events.
			case "JOBDATASET_LISTING_CLICKED": //$NON-NLS-1$
				_model.openJobDataset((JobDatasetTableEntry) evt_in.getNewValue());
				break;
			default:
				break;
		}

		// The superclass handling runs after the local switch for every event, including those
		// matched above.
		super.processModelEvent(evt_in);
	}

	/**
	 * @return Returns the selected SpoolJobTableEntry
	 */
	public SpoolJobTableEntry getSelectedSpoolJobEntry()
	{
		return _model.getSelectedSpoolJobEntry();
	}

}
