/*
 * Holds DFED status panel state: the current record length, read from the editing source's current
 * record, and whether loading runs with indeterminate progress. Changes are raised as named
 * properties that DFEDStatusPanelView.updateView switches on.
 */
package com.norberen.dtools.mvc.common.statuspanel.dfed;

import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.components.editing.common.AdapterType;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.mvc.common.statuspanel.common.AbstractStatusPanelModel;

public class DFEDStatusPanelModel extends AbstractStatusPanelModel
{
	/**
	 * True while loading with unknown progress; starts false.
	 */
	private boolean _isIndeterminate = false;

	public DFEDStatusPanelModel(final OpenMode openMode, final boolean isOverwrite,
			final FileRecordingMode fileRecordingMode, final int currentLength, 
			final int maxLength, final FileState fileState, 
			final boolean isEdited, final RecordEditingModelSource editingManager)
	{
		super(openMode, isOverwrite, fileRecordingMode, currentLength, 
			maxLength, fileState, isEdited, editingManager);
	}

	@Override
	public void editingModelUpdated(final AdapterType adapterType, final Object newValue)
	{
		RecordEditingModelSource editingManager = (RecordEditingModelSource) this._editingModelSource;
		Record rec = editingManager.getEditingTypedAdapter().getCurrent();
		
		// The adapter type and new value are ignored; the length is read again from the current
		// record, and no current record gives 0.
		if (rec != null)
		{
			this.setCurrentLength(rec.getSize());
		}
		else
		{
			this.setCurrentLength(0);
		}
	}
	
	public void setIsIndeterminate(final boolean isIndeterminate)
	{
		// Both old and new values are passed, so the view receives the new state as the event's
		// new value.
		boolean oldState = this._isIndeterminate;
		this._isIndeterminate = isIndeterminate;
		this.setProperty("PROGRESS_BAR_STATE_CHANGED", 
				oldState, this._isIndeterminate);
	}
	
	public boolean isIndeterminate()
	{
		return this._isIndeterminate;
	}
	
	public void stopLoading()
	{
		// The indeterminate state is cleared first, so the bar and stop button are hidden before
		// STOP_LOADING is raised.
		this.setIsIndeterminate(false);
		this.setProperty("STOP_LOADING");
	}
}
