/*
 * Listing model for variable-block files whose loaders are all VariableListingThread instances,
 * built for a plain reload, a record-number lookup, a key lookup or a filtered record. Each public
 * load method stops the previous thread, sets the new one and starts it. A current EXTFH record
 * number, stepped by one or set outright, drives the page's top, bottom and per-row record
 * numbers.
 */
package com.norberen.dtools.mvc.dfed.listing.models.record.extfh.variableblock;

import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.variableblock.common.AbstractVariableFileHandler;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.record.common.AbstractRecordListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.threads.record.VariableListingThread;

public class VariableRecordListingModel extends AbstractRecordListingModel<AbstractVariableFileHandler>
{

    /**
     * EXTFH file pointer.
     */
    long _extfhRecordNumber = 0;


    public VariableRecordListingModel(AbstractVariableFileHandler fh, int recordsLimit)
    {
        super(fh, recordsLimit);
    }

    @Override
    public Thread createDataLoadingThread(ReloadType type)
    {
        return new VariableListingThread(this, _extfh, type);
    }

    /**
     * 
     * function to create the thread to search record based on record number
     * @param virtualID
     */
    public Thread createDataLoadingThreadForLookup(long virtualID)
    {
        return new VariableListingThread(this, _extfh, virtualID);
    }

    /**
     * 
     * function to create the thread to search record based on primary key
     * 
     * @param key
     */
    public Thread createDataLoadingThreadForKeyLookup(long key)
    {
        return new VariableListingThread(this, _extfh, key, true);
    }

    @Override
    protected Thread createDataLoadingThreadToLoadFilteredRecord(Record filterRecord)
    {
        return new VariableListingThread(this, _extfh, filterRecord);
    }

    /**
     * Creates a new thread to loads data from the record with the given
     * record number.
     *
     * @param recordNum
     * this will hold record number
     */
    @Override
    public void loadModelSetForRecord(long recordNum)
    {
        // The previous thread is stopped before setThread replaces it, then the lookup thread for
        // recordNum is started.
        killPreviousThread();
        setThread(createDataLoadingThreadForLookup(recordNum));
        startDataLoadingThread();
    }
    @Override
    public void loadModelSetForRecordKey(long key)
    {
        killPreviousThread();
        setThread(createDataLoadingThreadForKeyLookup(key));
        startDataLoadingThread();
    }

    @Override
    public long getTopRecordNumber()
    {
    	long top;
    	// A positive number rounds down to the first record of its page: with RECORD_LIMIT 100,
    	// 250 gives (249 / 100) * 100 + 1 = 201. Zero or a negative value is returned unchanged.
    	if(_extfhRecordNumber > 0)
    		top = ((_extfhRecordNumber - 1) / RECORD_LIMIT) * RECORD_LIMIT + 1;
    	else
    		top = _extfhRecordNumber;

    	return top;
    }
    
    public long getTopRecordNumberForGivenRecordNumber( long recordNo )
    {
        // Same rounding, but with getRecordsLimit(): limit 50 and record 120 give 101, and record
        // 0 gives 1 because -1 / 50 truncates to 0.
        return ( ((recordNo-1) / getRecordsLimit()) * getRecordsLimit() ) + 1;
    }
    
    @Override
    public long getRecordNumberAtIndex( int item )
    { 
    	// Rows count from the page top, so index 3 on a page starting at 201 is record 204. A
    	// negative index yields 0.
    	return ( item >= 0 ? getTopRecordNumber() + item : 0 );  
    }
    
    @Override
    public long getBottomRecordNumber()
    {
    	return getEXTFHCurrentRecordNumber();
    }

    @Override
    public void expandModelSetForRecord( Record record, int numItems )
    {
        // No new thread is set here, so startDataLoadingThread works with whatever thread the
        // model already holds. record and numItems are not used.
        killPreviousThread();
        startDataLoadingThread();
    }

	/**
	 * @return the extfhRecordNumber
	 */
	public long getEXTFHCurrentRecordNumber()
	{
		// Negative values go through the page size: with RECORD_LIMIT 100, -150 gives (-149 / 100)
		// * 100 - 1 = -101, and -5 gives -1.
		return _extfhRecordNumber >= 0 ? _extfhRecordNumber:
			(((_extfhRecordNumber + 1)/ RECORD_LIMIT) * RECORD_LIMIT) - 1;
	}

	/**
	 * @param recordNo the extfhRecordNumber to set
	 */
	public void setEXTFHCurrentRecordNumber(long recordNo)
	{
		this._extfhRecordNumber = recordNo;
	}

	public void increaseEXTFHCurrentRecordNumber()
	{
		this._extfhRecordNumber += 1;
		
	}


	public void decreaseEXTFHCurrentRecordNumber()
	{
		this._extfhRecordNumber -= 1;
	}
    
}
