package com.norberen.dtools.mvc.dfed.listing.models.record.extfh.indexed;

import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.record.common.AbstractRecordListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.threads.record.IndexedListingThread;
import com.norberen.dtools.nls.NLS;

/**
 * Listing model for indexed files. Record-number queries return fixed placeholder values, and
 * lookups go through key-based loading threads.
 */
public class IndexedRecordListingModel extends
        AbstractRecordListingModel<IndexedFileHandler>
{


    /**
     * Stays null until setLastRecordOnPreviousPage is called.
     */
    private Record _prevPageLastRecord= null;

    public IndexedRecordListingModel( IndexedFileHandler fh,
            int recordsLimit )
    {
        super( fh, recordsLimit );
    }

    @Override
    public Thread createDataLoadingThread( ReloadType type )
    {
        return new IndexedListingThread( this, _extfh, type );
    }

    /**
     * 
     * function to create the data loading thread of type IndexedListingThread
     * for a lookup by key record
     * 
     * @param keyRecord
     */
    public Thread createDataLoadingThreadForLookup(byte[] keyRecord)
    {
        return new IndexedListingThread(this, _extfh, keyRecord);
    }

    /**
     * 
     * function to create the thread to search record based on primary key
     * 
     * @param key
     */
    public Thread createDataLoadingThreadForKeyLookup(long key)
    {
        return new IndexedListingThread(this, _extfh, key, true);
    }

    @Override
    protected Thread createDataLoadingThreadToLoadFilteredRecord(
            Record filterRecord
            )
    {
        return new IndexedListingThread( this, _extfh, filterRecord );
    }

    @Override
    public void expandModelSetForRecord( Record record, int numItems )
    {
        // not to be implemented for indexed files

    }

    /**
     * Record numbers do not apply here, so every index maps to -1.
     */
    @Override
    public long getRecordNumberAtIndex( int item )
    {
        // not applicable for indexed file
        return -1;
    }
    
    @Override
    public long getBottomRecordNumber()
    {
        // not applicable for indexed file
        return 0;
    }
    
    @Override
    public long getTopRecordNumber()
    {
        // not applicable for indexed file
        return 0;
    }
    
    public Record getLastRecordOnPreviousPage(){
        return _prevPageLastRecord;
    }
    
    public void setLastRecordOnPreviousPage(Record record){
        _prevPageLastRecord = record;
    }

    @Override
    public void determineRecordSetText()
    {
        // The message is filled with the count of items on the current page, not with record
        // numbers.
        setListingBarText( String.format( NLS.get( "RecordList.DisplayingIndexedRecordNumbers" ), getNumItemsOnPage() ) );
    }
   
    @Override
    public void loadModelSetForRecordKey(long key)
    {
        // Stop the running loader before replacing it, so two loading threads never run against
        // the same handler.
        killPreviousThread();
        setThread(createDataLoadingThreadForKeyLookup(key));
        startDataLoadingThread();
    }

    /**
     * Creates a new thread to loads data from the record which starts with the given
     * key.
     *
     * @param uniqueKey
     * this will hold record & length of key for indexed files 
     */
    public void loadModelSetForRecordKey(byte[] uniqueKey)
    {
        // Same order as the numeric overload: stop the old loader, install the new one, then start
        // it.
        killPreviousThread();
        setThread(createDataLoadingThreadForLookup(uniqueKey));
        startDataLoadingThread();
    }
   
}
