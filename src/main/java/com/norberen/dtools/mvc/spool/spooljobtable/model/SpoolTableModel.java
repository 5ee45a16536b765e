/*
 * A paged listing model over an indexed file that turns each record on the current page into a
 * SpoolJobTableEntry. When a listing starts it clears the entries and fires the started property
 * with an empty copy. When the listing ends it converts every record in the inherited list model,
 * updates the listing bar text and fires the ended property with a copy. Because start clears and
 * end appends, each start must come before its end, or rows from an earlier page stay in the list.
 * A double-clicked index fires the clicked property with that entry.
 */
package com.norberen.dtools.mvc.spool.spooljobtable.model;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.dfed.listing.models.record.extfh.indexed.IndexedRecordListingModel;
import com.norberen.dtools.mvc.spool.spooljobtable.SpoolJobTableModelEvents;
import com.norberen.dtools.nls.NLS;

import java.util.ArrayList;

public class SpoolTableModel extends IndexedRecordListingModel
{
	private final StructureManager _sm;
	private final ArrayList<SpoolJobTableEntry> _spoolList = new ArrayList<SpoolJobTableEntry>();

	public SpoolTableModel(IndexedFileHandler ifh, StructureManager sm, int maxNumItemsPerPage)
	{
		super(ifh,maxNumItemsPerPage);
		_sm = sm;
	}

	@Override
	public void fireStartListingEvent()
	{
		_spoolList.clear();
		setProperty(SpoolJobTableModelEvents.TABLE_LISTING_STARTED, getSpoolEntryList());
	}

	@Override
	public void fireStopListingEvent()
	{
		// Reads every record the inherited list model holds at this point, in order, so entry i
		// matches record i.
		for (int rowNum=0; rowNum<_internalListModel.getSize(); rowNum++)
		{
			Record record = _internalListModel.getElementAt(rowNum);
			_spoolList.add(convertRecordToSpoolItem(record));
		}
		determineRecordSetText();
		setProperty(SpoolJobTableModelEvents.TABLE_LISTING_ENDED, getSpoolEntryList());
	}
	
	@Override
	public void determineRecordSetText()
	{
		setListingBarText(String.format(NLS.get("RecordList.DisplayingJobs"), getNumItemsOnPage()));
	}
	
	private SpoolJobTableEntry convertRecordToSpoolItem(Record record)
	{
		 // Each record is interpreted with ANSI encoding before its fields are read.
		 StructureData sd = _sm.interpretRecord(record, EncodingName.ANSI);
		 return new SpoolJobTableEntry(sd);
	}
	
	public ArrayList<SpoolJobTableEntry> getSpoolEntryList()
	{
		// The clone is shallow: listeners get a new list holding the same entry objects, so they
		// cannot add to or remove from _spoolList.
		return (ArrayList<SpoolJobTableEntry>) _spoolList.clone();
	}
	
	public void setDoubleClickedTableEntry(int doubleClickedRowIndex)
	{
		// A negative index, meaning no row, fires nothing; an index at or past the list size makes
		// get throw IndexOutOfBoundsException.
		if (doubleClickedRowIndex >= 0)
			setProperty(SpoolJobTableModelEvents.TABLE_LISTING_CLICKED, getSpoolEntryList().get(doubleClickedRowIndex));
	}
}
