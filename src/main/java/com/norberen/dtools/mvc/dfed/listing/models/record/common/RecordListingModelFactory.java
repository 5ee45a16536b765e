/*
 * Chooses the record listing model that matches the concrete file handler type, passing the page
 * size through unchanged.
 */
package com.norberen.dtools.mvc.dfed.listing.models.record.common;

import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.fixedblock.SequentialFBFileHandler;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.common.AbstractVariableFileHandler;
import com.norberen.dtools.mvc.dfed.listing.models.record.extfh.fixedblock.SequentialFBRecordListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.record.extfh.indexed.IndexedRecordListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.record.extfh.variableblock.VariableRecordListingModel;

/**
 * Class responsible for creating the appropriate Record Listing Model
 * 
 */
public class RecordListingModelFactory {

	public static AbstractRecordListingModel<? extends AbstractFileHandler> createRecordListingModel(
			AbstractFileHandler fh, int recordSetSize) {
		// Checks run in order and the first matching type wins; the handler is cast so the chosen
		// model receives its specific handler type.
		if (fh instanceof SequentialFBFileHandler) {
			SequentialFBFileHandler fbFH = (SequentialFBFileHandler) fh;
			return new SequentialFBRecordListingModel(fbFH, recordSetSize);
		} else if (fh instanceof AbstractVariableFileHandler) {
			AbstractVariableFileHandler variableFH = (AbstractVariableFileHandler) fh;
			return new VariableRecordListingModel(variableFH, recordSetSize);
		} else if (fh instanceof IndexedFileHandler) {
			IndexedFileHandler indexedFH = (IndexedFileHandler) fh;
			return new IndexedRecordListingModel(indexedFH, recordSetSize);
		} else {
			// Any other handler type yields null, so callers must check the result before using
			// it.
			return null;
		}
	}
}
