/*
 * Gives the base file handler a CheckPointManager and keeps it in step with deletes, so no
 * checkpoint is left at or past the offset of a removed record.
 */
package com.norberen.dtools.components.fileio.fh.variableblock.common;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;

public abstract class AbstractVariableFileHandler extends AbstractFileHandler {
	protected CheckPointManager _checkpoints = new CheckPointManager();

	public AbstractVariableFileHandler(WrappedFCD fcd) {
		super(fcd);
	}

	public CheckPointManager getCheckPointManager() {
		return _checkpoints;
	}

	@Override
	public FileStatus delete(Record r) {
		FileStatus fstat = super.delete(r);
		// Need to clean up the associated checkpoints
		if (fstat.isOK()) {
			// Runs only after a successful delete: every checkpoint at or beyond the record's
			// offset is dropped, and the highest saved record number falls back to the last one
			// kept.
			getCheckPointManager().removeHigherOrEqualToOffset(r.getOffset());
		}
		return fstat;
	}

}
