/*
 * Record listing model for fixed-block sequential files, where a record number is derived from the
 * byte offset: offset divided by the maximum record size, plus one. Page loads, lookups by number
 * or key, and filtered-record loads each create a SequentialFBListingThread with different
 * arguments and run it through the stop, set, start sequence of the base class.
 */
package com.norberen.dtools.mvc.dfed.listing.models.record.extfh.fixedblock;

import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.fixedblock.SequentialFBFileHandler;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.record.common.AbstractRecordListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.threads.record.SequentialFBListingThread;
import com.norberen.dtools.nls.NLS;

/**
 * Record listing model specific for Fixed block files.
 * 
 */

public class SequentialFBRecordListingModel extends AbstractRecordListingModel<SequentialFBFileHandler> {

    public SequentialFBRecordListingModel(SequentialFBFileHandler fh, int recordSetSize) {
        super(fh, recordSetSize);
    }

	@Override
	public Thread createDataLoadingThread(ReloadType type) {
		return new SequentialFBListingThread(this, _extfh, type);
	}
	
	/**
	 * Passes the number boxed as a Long, while the key lookup below passes the raw long plus true;
	 * the differing argument lists reach different thread constructors.
	 */
	public Thread createDataLoadingThreadForLookup(long recID) {
		return new SequentialFBListingThread(this, _extfh, Long.valueOf(recID));
	}
	
	public Thread createDataLoadingThreadForKeyLookup(long recN) {
		return new SequentialFBListingThread(this, _extfh, recN, true);
	}

	@Override
	protected Thread createDataLoadingThreadToLoadFilteredRecord(Record rec) {
		return new SequentialFBListingThread(this, _extfh, rec);
	}
	
	@Override
	public void determineRecordSetText() {
		// Adds the file handler's total record count as a third value, which the base class text
		// does not show.
		setListingBarText(String.format(
                NLS.get("RecordList.DisplayingFBRecordNumbers"), //$NON-NLS-1$
                getTopRecordNumber(), getBottomRecordNumber(), _extfh
                .getTotalRecord()));
	}
	
	@Override
	public void loadModelSetForRecordKey(long recn){
		killPreviousThread();
		setThread(createDataLoadingThreadForKeyLookup(recn));
		startDataLoadingThread();
	}

	@Override
	public void loadModelSetForRecord(long recN) {
		killPreviousThread();
		setThread(createDataLoadingThreadForLookup(recN));
		startDataLoadingThread();	
	}
	
	@Override
	public long getTopRecordNumber() {
		if(getSize() > 0) {
		// Integer division: an offset of 240 with a maximum record size of 80 gives 240/80 = 3,
		// plus one is record 4; an empty page reports 0.
		return (getRecord(0).getOffset()/_extfh.getMaximumRecordSize()) + 1 ;
		} else {
			return 0;
		}
	}
	
	/**
	 * For SequentialFB the 'record number' is Offset/MaxRecordLen + 1
	 */
	@Override
    public long getRecordNumberAtIndex(int index) {
        if (index >= 0) {
        	Record rec = getRecord(index);
            if (rec != null) {
            	return (rec.getOffset() / _extfh.getMaximumRecordSize()) + 1;
            }
        }
        // -1 covers both a negative index and an index whose record is null.
        return -1L;
    }

	@Override
    public void expandModelSetForRecord(Record rec, int index) {
        // The index argument is unused; the page is located by the record number computed from the
        // offset.
        long recN = (rec.getOffset() / _extfh.getMaximumRecordSize()) + 1;
        killPreviousThread();
        setThread(createDataLoadingThreadForLookup(recN));
        startDataLoadingThread();
    }
}
