/*
 * Holds the cached records of one spool job's datasets and turns them into table entries. A
 * listing thread fills the inherited record cache. The start event clears the entry list and
 * publishes it empty. The stop event converts each cached record through the structure manager,
 * updates the listing bar text and publishes the new list. Lookup and filtered loading are not
 * offered, so their thread factories return null.
 */
package com.norberen.dtools.mvc.spool.jobdatasettable.model;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.record.extfh.indexed.IndexedRecordListingModel;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolJobTableEntry;
import com.norberen.dtools.nls.NLS;

import java.util.ArrayList;

public class JobDatasetTableModel extends IndexedRecordListingModel
{
    private final StructureManager _sm;
    private final SpoolJobTableEntry _spoolJobTableEntry;
    private final ArrayList<JobDatasetTableEntry> _spoolList = new ArrayList<JobDatasetTableEntry>();

    public JobDatasetTableModel( IndexedFileHandler extfhInstance, StructureManager sm,
            SpoolJobTableEntry spoolJobEntry, int maxRecordsToCache )
    {
        super( extfhInstance, maxRecordsToCache );
        // Key of reference 0 is selected on the file handler once, before any listing thread uses
        // it.
        _extfh.setKeyOfRef( 0 );
        _sm = sm;
        _spoolJobTableEntry = spoolJobEntry;

    }

    @Override
    public Thread createDataLoadingThread( ReloadType reloadType )
    {
        return  new JobDatasetListingThread(this, _extfh, reloadType);
    }

    @Override
    public Thread createDataLoadingThreadForLookup( byte[] keyToMatch )
    {
        return null;
    }

    @Override
    protected Thread createDataLoadingThreadToLoadFilteredRecord( Record record )
    {
        return null;
    }

    @Override
    public void determineRecordSetText()
    {
        setListingBarText( String.format( NLS.get( "RecordList.DisplayingDatasets" ),
                getNumItemsOnPage() ) );
    }

    public SpoolJobTableEntry getSpoolJobEntry()
    {
        return _spoolJobTableEntry;
    }

    @Override
    public void fireStartListingEvent()
    {
        _spoolList.clear();
        setProperty( JobDatasetTableModelEvents.JOBDATASET_TABLE_LISTING_STARTED,
                getJobDatasetEntryList() );
    }

    @Override
    public void fireStopListingEvent()
    {
        // Entries are added in cache order, so a table row index matches the same index in the
        // entry list.
        for( int i = 0; i < _internalListModel.getSize(); i++ )
        {
            _spoolList.add( convertRecordToJobDatasetItem( _internalListModel.getElementAt( i ) ) );
        }

        determineRecordSetText();
        setProperty( JobDatasetTableModelEvents.JOBDATASET_TABLE_LISTING_ENDED,
                getJobDatasetEntryList() );
    }

    private JobDatasetTableEntry convertRecordToJobDatasetItem( Record record )
    {
        StructureData structureData = _sm.interpretRecord( record, EncodingName.ANSI );
        return new JobDatasetTableEntry( structureData );
    }

    public ArrayList<JobDatasetTableEntry> getJobDatasetEntryList()
    {
        // Listeners get a shallow copy, so changing the returned list leaves the model's list
        // unchanged, though the entry objects are shared.
        return (ArrayList<JobDatasetTableEntry>) _spoolList.clone();
    }

    public void setClickedJobDatasetEntry( int rowClicked )
    {
        // A negative row is ignored, and an index at or past the list size throws
        // IndexOutOfBoundsException.
        if( rowClicked >= 0 )
        {
            setProperty( JobDatasetTableModelEvents.JOBDATASET_LISTING_DOUBLECLICKED,
                    _spoolList.get( rowClicked ) );
        }
    }

}
