/*
 * Base listing model for unfiltered record pages. Each navigation call stops the running loader
 * thread, builds a new one through the subclass's createDataLoadingThread for the requested
 * ReloadType, stores it and starts it, so each request replaces the previous loader. The listing
 * bar text is built from the top and bottom record numbers of the loaded page.
 */
package com.norberen.dtools.mvc.dfed.listing.models.record.common;

import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.mvc.dfed.listing.models.common.AbstractDFEDListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.nls.NLS;

/**
 * Record listing model for record listing part of DFED window. Holds the data
 * when no record filtering is active.
 * 
 */
public abstract class AbstractRecordListingModel<ExtfhT extends AbstractFileHandler>
		extends AbstractDFEDListingModel<ExtfhT> {

	public AbstractRecordListingModel(ExtfhT fh, int modelSetSize) {
		super(FilterModelType.RECORD, fh, modelSetSize);
	}

	/**
	 * Subclasses load the page holding the given record; the fixed-block subclass ignores index
	 * and finds the page from the record's offset.
	 */
	public abstract void expandModelSetForRecord(Record rec, int index);
	
	public void loadFirstModelSet() {
		killPreviousThread();
		setThread(createDataLoadingThread(ReloadType.FIRST_PAGE));
		startDataLoadingThread();
	}

	public void loadLastModelSet() {		
		killPreviousThread();
		setThread(createDataLoadingThread(ReloadType.LAST_PAGE));
		startDataLoadingThread();
	}

	public void loadNextModelSet() {	
		killPreviousThread();	
		setThread(createDataLoadingThread(ReloadType.NEXT_PAGE));
		startDataLoadingThread();
	}

	public void loadPreviousModelSet() {	
		killPreviousThread();
		setThread(createDataLoadingThread(ReloadType.PREVIOUS_PAGE));
		startDataLoadingThread();
	}

	/**
	 * Same stop, set, start sequence as the page loads, but the thread comes from the subclass's
	 * filtered-record factory, so the subclass decides how rec's page is found.
	 */
	public void loadModelSetForFilteredRecord(Record rec) {	
		killPreviousThread();
		setThread(createDataLoadingThreadToLoadFilteredRecord(rec));
		startDataLoadingThread();
	}

	protected abstract Thread createDataLoadingThreadToLoadFilteredRecord(
			Record rec);
	
    public void reloadModelSet() {  	
    	killPreviousThread();
    	setThread(createDataLoadingThread(ReloadType.RELOAD_PAGE));
    	startDataLoadingThread();
    }

	@Override
	public void determineRecordSetText() {
		// Sequential FB overrides this method
		setRecordSetText(getTopRecordNumber(), getBottomRecordNumber());
	}

	/**
	 * A bottom number of -1 selects the message that shows only the top number; for example top
	 * 101 and bottom 150 format both numbers, while top 101 and bottom -1 format only 101.
	 */
	protected void setRecordSetText(long topRecordNumber, long bottomRecordNumber) {
		String recordSetText;
		if (bottomRecordNumber != -1) {
			recordSetText = String
				.format(NLS.get("RecordList.DisplayingRecordNumbers"), //$NON-NLS-1$
				topRecordNumber, bottomRecordNumber);	
		} else {		
			recordSetText = String.format(NLS
					.get("RecordList.DisplayingNegativeRecordNumbers"), //$NON-NLS-1$
					topRecordNumber);
		}
		
		super.setListingBarText(recordSetText);
	}
}
