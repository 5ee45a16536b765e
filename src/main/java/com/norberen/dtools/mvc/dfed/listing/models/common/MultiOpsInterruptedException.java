/*
 * Reports a file-status failure part way through a multi-record paste or duplicate. It carries the
 * operation type, the record list being processed and the index reached, and builds a localized
 * title from them.
 */
package com.norberen.dtools.mvc.dfed.listing.models.common;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.nls.NLS;

import java.util.List;

public class MultiOpsInterruptedException extends FileStatusException
{
	private MultiOpsType type;
	
	private final List<Record> recList;
	private final int index;
	

	public MultiOpsInterruptedException(MultiOpsType type, List<Record> recList, int index, FileStatus status)
	{
		super(status);
		this.type = type;
		this.recList = recList;
		this.index = index;
	}

	public MultiOpsType getType() {
		return type;
	}

	public List<Record> getRecList() {
		return recList;
	}

	public int getI() {
		return index;
	}

	public String getTitle()
	{
		String msg;
		switch (this.type) {
		case DUPLICATE_INDEXED:
			msg = NLS.get("RecordList.MultiOps.Duplicate");
			break;
		case PASTE_INDEXED:
			msg = NLS.get("RecordList.MultiOps.Paste");
			break;
		default:
			msg = "";
		}
		// The pattern gets the index first and the list size second; for example, index 3 in a
		// list of 10 records passes 3 and 10.
		return String.format(msg, index, recList.size());
	}

	public static enum MultiOpsType {
		PASTE_INDEXED,
		DUPLICATE_INDEXED,
	}
}
