package com.norberen.dtools.mvc.spool.jobdatasetdialog;

import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;
import com.norberen.dtools.mvc.spool.instance.model.CatalogReader;
import com.norberen.dtools.mvc.spool.instance.model.SpoolCatalogRecord;
import com.norberen.dtools.mvc.spool.jobdatasettable.model.JobDatasetTableEntry;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolJobTableEntry;

import java.nio.file.Path;

/**
 * Holds what is needed to list a spool job's datasets and to read catalog details when one of them
 * is opened.
 */
public class JobDatasetDialogModel extends AbstractPropertyChangeSupportModel
{
	private final StructureManager _dsnStructureManager;
	private final SpoolJobTableEntry _selectedSpoolJobEntry;
	private final int _recordLimit;
	private final IndexedFileHandler _dsnFH;
	private final IndexedFileHandler _catalogFH;
	private final StructureManager _catalogSM;
	private final Path _spoolDirectoryPath;

	/**
	 * Constructor
	 *
	 * @param dsnFileHandler_in The DSN file handler
	 * @param dsnStructureManager_in The DSN structure manager
	 * @param selectedSpoolJobEntry_in The selected spool job entry
	 * @param recordLimit_in The record limit
	 * @param catalogFileHandler_in The catalog file handler
	 * @param catalogStructureManager_in The catalog structure manager
	 * @param spoolDirectoryPath_in The spool directory path
	 */
	public JobDatasetDialogModel(
		IndexedFileHandler dsnFileHandler_in,
		StructureManager dsnStructureManager_in,
		SpoolJobTableEntry selectedSpoolJobEntry_in,
		int recordLimit_in,
		IndexedFileHandler catalogFileHandler_in,
		StructureManager catalogStructureManager_in,
		Path spoolDirectoryPath_in)
	{
		// Values are stored as given, with no null or range checks.
		_dsnFH = dsnFileHandler_in;
		_dsnStructureManager = dsnStructureManager_in;
		_selectedSpoolJobEntry = selectedSpoolJobEntry_in;
		_recordLimit = recordLimit_in;
		_catalogFH = catalogFileHandler_in;
		_catalogSM = catalogStructureManager_in;
		_spoolDirectoryPath = spoolDirectoryPath_in;
	}

	/**
	 * @return Return the DSN IndexedFileHandler
	 */
	public IndexedFileHandler getDSNFileHandler()
	{
		return _dsnFH;
	}

	/**
	 * @return Return the DSN StructureManager
	 */
	public StructureManager getDSNStructureManager()
	{
		return _dsnStructureManager;
	}

	/**
	 * @return Returns the selected SpoolJobTableEntry
	 */
	public SpoolJobTableEntry getSelectedSpoolJobEntry()
	{
		return _selectedSpoolJobEntry;
	}

	/**
	 * @return Returns the record limit
	 */
	public int getRecordLimit()
	{
		return _recordLimit;
	}

	/**
	 * @param entry_in The selected table entry
	 */
	public void openJobDataset(
		JobDatasetTableEntry entry_in)
	{
		try
		{
			// The success event is raised before the data file is opened; JobDatasetDialogView
			// disposes on that event.
			final SpoolCatalogRecord spoolCatalogRecord = CatalogReader.readDatasetInformation(_catalogFH, _catalogSM, entry_in, _spoolDirectoryPath);
			setProperty(JobDatasetDialogModelEvents.CATALOG_RECORD_READ_SUCCESS);
			ApplicationStaticEvents.openDataFileFromSpool(spoolCatalogRecord);
		}
		catch(FileStatusException exception_in)
		{
			// Only FileStatusException is caught. The exception goes out as the event's new value,
			// and the view reads its file status from it.
			setProperty(JobDatasetDialogModelEvents.ERROR_READING_CATALOG, exception_in);
		}
	}

}
