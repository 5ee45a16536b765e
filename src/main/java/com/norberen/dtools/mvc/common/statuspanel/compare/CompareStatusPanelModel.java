/*
 * Holds compare status panel state and keeps its current length in step with the record on one
 * compare side. Overwrite is fixed off. The side chosen at construction decides which record is
 * read whenever the editing source reports a change.
 */
package com.norberen.dtools.mvc.common.statuspanel.compare;

import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.editing.common.AdapterType;
import com.norberen.dtools.components.editing.source.CompareEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.mvc.common.statuspanel.common.AbstractStatusPanelModel;

public class CompareStatusPanelModel extends AbstractStatusPanelModel
{
	/**
	 * Side whose record length this model reports; set once in the constructor.
	 */
	private CompareSide _compareSide;

	public CompareStatusPanelModel(final OpenMode openMode,
			final FileRecordingMode fileRecordingMode, final int currentLength, 
			final int maxLength, final FileState fileState, 
			final boolean isEdited, final CompareEditingModelSource editingManager,
			final CompareSide compareSide)
	{
		super(openMode, false, fileRecordingMode, currentLength, 
				maxLength, fileState, isEdited, editingManager);

		this._compareSide = compareSide;
	}

	@Override
	public void editingModelUpdated(final AdapterType adapterType, final Object newValue)
	{
		CompareEditingModelSource editingManager = (CompareEditingModelSource)this._editingModelSource;

		Record rec = editingManager.getEditingTypedAdapter().getCurrent()
				.getRecord(this._compareSide);
		
		// The adapter type and new value are not used. A side with no current record shows length
		// 0; a record of size 80 sets the length to 80.
		if (rec != null)
		{
			this.setCurrentLength(rec.getSize());
		}
		else
		{
			this.setCurrentLength(0);
		}
	}
}
