/*
 * Builds the status panel for one compare side, pairing a CompareStatusPanelModel with a Swing
 * view when the GUI is on and a no-op view otherwise.
 */
package com.norberen.dtools.mvc.common.statuspanel.compare;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.editing.source.CompareEditingModelSource;
import com.norberen.dtools.mvc.common.statuspanel.common.AbstractStatusPanelController;

public class CompareStatusPanelController extends
		AbstractStatusPanelController<CompareStatusPanelModel, ICompareStatusPanelView>
{
	public CompareStatusPanelController(FileRecordingMode fileRecordingMode,
			int currentLength, int maxLength,
			CompareEditingModelSource editingManager,
			CompareSide compareSide)
	{
		// Compare panels are always opened shared, in viewing state and unedited; the caller
		// supplies only the recording mode, the lengths, the editing source and the side.
		super(new CompareStatusPanelModel(OpenMode.SHARED,
			fileRecordingMode, currentLength, maxLength, FileState.OPEN_VIEWING, false,
			editingManager, compareSide));
	}

	@Override
	protected void initialiseView()
	{
		if (ApplicationStartup.useGUI)
		{
			this._view = new CompareStatusPanelView(this);
		}
		else
		{
			this._view = new CompareStatusPanelDummyView();
		}
	}
}
