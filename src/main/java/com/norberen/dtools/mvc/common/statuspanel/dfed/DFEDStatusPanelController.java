/*
 * Controls the DFED status panel by wiring a DFEDStatusPanelModel to a Swing or no-op view and to
 * DFEDStatusPanelUserEvents. Progress-state and stop requests go straight to the model, which
 * holds the state and raises the changes the view reacts to.
 */
package com.norberen.dtools.mvc.common.statuspanel.dfed;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.mvc.common.statuspanel.common.AbstractStatusPanelController;

public class DFEDStatusPanelController extends
		AbstractStatusPanelController<DFEDStatusPanelModel, IDFEDStatusPanelView>
{
	public DFEDStatusPanelController(final OpenMode openMode,
			final boolean isOverwrite, final FileRecordingMode fileRecordingMode,
			final int currentLength, final int maxLength, final FileState fileState,
			final boolean isEdited, final RecordEditingModelSource editingManager)
	{
		super(new DFEDStatusPanelModel(openMode, isOverwrite, fileRecordingMode, 
				currentLength, maxLength, fileState, isEdited, editingManager));
	}

	@Override
	protected void initialiseView()
	{
		// ApplicationStartup.useGUI chooses between a real Swing view and a no-op view, so the
		// panel also works with no GUI.
		if (ApplicationStartup.useGUI)
		{
			this._view = new DFEDStatusPanelView(this);
		}
		else
		{
			this._view = new DFEDStatusPanelDummyView();
		}
	}
	
	@Override
	protected void initialiseUserEvents()
	{
		this._userEvents = new DFEDStatusPanelUserEvents(this);
	}
	
	public void setIsIndeterminate(final boolean isIndeterminate)
	{
		this._model.setIsIndeterminate(isIndeterminate);
	}
	
	public boolean isIndeterminate()
	{
		return this._model.isIndeterminate();
	}

	/**
	 * The stop button reaches this method through DFEDStatusPanelUserEvents; the model clears its
	 * indeterminate state and then raises STOP_LOADING.
	 */
	public void stopLoading()
	{
		this._model.stopLoading();
	}
}
