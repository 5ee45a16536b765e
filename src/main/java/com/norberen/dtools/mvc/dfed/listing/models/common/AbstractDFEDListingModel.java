package com.norberen.dtools.mvc.dfed.listing.models.common;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.RecordIdentifier;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.mvc.common.listing.AbstractListingModel;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Listing model that tracks the identifiers of loaded records in a set alongside the list, so
 * membership checks do not scan the list.
 */
public abstract class AbstractDFEDListingModel<ExtfhT extends AbstractFileHandler> extends AbstractListingModel<Record>
{
	protected final FilterModelType _listingModelType;
	protected ExtfhT _extfh;

	// used to store the identifiers of the currently loaded records so we can tell if
	// a specific record is in the list
	protected HashSet<RecordIdentifier> _recordKeys;
	
	public AbstractDFEDListingModel(FilterModelType listingModelType, ExtfhT extfh, int preloadedGrowthIncrements)
	{
		super(preloadedGrowthIncrements);
		_recordKeys = new HashSet<>();
		_listingModelType = listingModelType;
		_extfh = extfh;
	}
	
	public FilterModelType getListingModelType()
	{
		return _listingModelType;
	}
	
	/**
	 * Hook to load the model set for a record number; does nothing by default.
	 */
	public void loadModelSetForRecord(long recordNum) {
	}


	/**
	 * Hook to load the model set for a record key; does nothing by default.
	 */
	public void loadModelSetForRecordKey(long recordKey) {
	}

	/**
	 * Get record number for first record on top of model
	 */
	public abstract long getTopRecordNumber();
	
	/**
	 * Get record number for last record on bottom of model
	 */
	public long getBottomRecordNumber() {
		// Clamped so an empty model never reports a negative record number: top 0 and size 0 gives
		// -1, which becomes 0. Top 10 and size 5 gives 14.
		return Math.max(0, this.getTopRecordNumber() + this.getSize() - 1);
	}
	public void fireFileStatusException(FileStatus statusCode)
	{
		setProperty("FILE_STATUS_EXCEPTION", statusCode);
	}
	public void fireMultiOpsFileStatusException(MultiOpsInterruptedException ex)
	{
		setProperty("FILE_STATUS_EXCEPTION_DURING_MULTIOPS", ex);
	}
	public Record getRecord(int i)
	{
		return super.getElementAt(i);
	}
	public boolean hasRecordKey(RecordIdentifier recordKey)
	{
		return _recordKeys.contains(recordKey);
	}
	/**
	 * The key is recorded before the list changes, so a record is never in the list without its
	 * key. Records sharing an identifier leave one entry in the set.
	 */
	public void appendRecord(Record record)
	{
		_recordKeys.add(record.getRecordIdentifier());
		super.appendRecord(record);
	}
	public void prependRecord(Record record)
	{
		_recordKeys.add(record.getRecordIdentifier());
		super.prependRecord(record);
	}
	/**
	 * Every identifier is added first, then the whole batch goes in front in its given order.
	 */
	public void prependAll(Collection<Record> records)
	{
		for (Iterator<Record> iter = records.iterator(); iter.hasNext();)
		{
			Record record = iter.next();
			_recordKeys.add(record.getRecordIdentifier());
		}
		super.prependAll(records);
	}
	/**
	 * Keys and list are cleared together so hasRecordKey never reports records that are gone.
	 */
	public void clearCache()
	{
		_recordKeys.clear();
		super.clearCache();
	}
	

}
