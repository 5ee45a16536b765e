/*
 * Wires the layout selection dialog together, creating the model first from the structure manager,
 * minimum record length and encoding, then the user events and then a view. The remaining methods
 * forward straight to the model.
 */
package com.norberen.dtools.mvc.dfed.layoutselectiondialog;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;

public class LayoutSelectionController
		extends
		AbstractPropertyChangeSupportController<LayoutSelectionModel, LayoutSelectionUserEvents, ILayoutSelectionView> {

	public LayoutSelectionController(StructureManager structureManager, int minimumRecordLength, EncodingName encodingName) {
		super(new LayoutSelectionModel(structureManager, minimumRecordLength, encodingName));
		initialiseUserEvents();
		initialiseView();
	}

	@Override
	protected void initialiseView() {
		// In the no-GUI case the dummy view does nothing, so OK stays unpressed and no structure
		// is chosen unless setChosenStructure is called directly.
		if (ApplicationStartup.useGUI) {
			_view = new LayoutSelectionView(this);
		} else {
			_view = new LayoutSelectionDummyView();
		}
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new LayoutSelectionUserEvents(this);
	}

	public Object[][] getTableData() {
		return _model.getTableData();
	}

	/**
	 * The row is an index into the array returned by getTableData.
	 */
	public void setChosenStructure(int row) {
		_model.setChosenStructure(row);
	}
	
	public boolean wasOKPressed() {
		return _model.wasOKPressed();
	}
	
	public StructureNode getChosenStructure() {
		return _model.getChosenStructure();
	}

}
