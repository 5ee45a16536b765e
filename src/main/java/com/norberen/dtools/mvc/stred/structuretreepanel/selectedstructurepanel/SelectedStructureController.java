/*
 * Wires the selected-structure panel together. It builds the model around a structure editor, then
 * creates the user-events object and the Swing view, and routes calls from both to the model.
 * Results reach the view only as model property changes, which the view handles in updateView. The
 * chosen list is the only value the controller hands back directly. Field-property editing is the
 * one flow handled here in full: it opens a sub-controller's dialog and applies the result only
 * when OK was reported.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.components.structureio.structureeditor.newstede.StructureEditorNew;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.stred.fieldproperties.FieldPropertyController;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.view.SelectedStructureView;

import java.util.ArrayList;

public class SelectedStructureController extends
		AbstractPropertyChangeSupportController<SelectedStructureModel, SelectedStructureUserEvents, ISelectedStructureView> {

	// ==============================================================================================================
	// Constructors
	// ==============================================================================================================

	public SelectedStructureController(StructureEditorNew structureEditor) {
		// super receives the new model, so _model is already set when the two init steps below
		// run.
		super(new SelectedStructureModel(structureEditor));
		initialiseUserEvents();
		initialiseView();
		// Clears the info and tree panels to a null selection before any file is loaded.
		_view.showInitialView();
	}


	@Override
	protected void initialiseView() {
		_view = new SelectedStructureView(this);
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new SelectedStructureUserEvents(this);
	}

	// ==============================================================================================================
	// Public methods visible via the model
	// ==============================================================================================================

	public void loadStructureFile(MFFile strFile) {
		_model.loadStructureFile(strFile);
	}

	public ArrayList<StructureNode> getChosenStructures() {
		return _model.getChosenStructures();
	}

	// ==============================================================================================================
	// Public methods visible from the View
	// ==============================================================================================================

	public void createDefaultLayout(UserDefinedNode parentStorageUnit){
		_model.createDefaultLayout(parentStorageUnit);
	}

	public void createConditionalLayout(UserDefinedNode parentStorageUnit) {
		_model.createConditionalLayout(parentStorageUnit);
	}

	public void setSelectedStructure(StructureNode structure) {
		_model.setSelectedStructure(structure);
	}

	public void deleteSelectedStructure() {
		_model.deleteSelectedStructure();
	}

	public void fieldPropertiesClicked(UserDefinedFieldNode selectedField) {
		StructureNode structure = _model.getSelectedStructure();
		// The sub-controller is given the selection as it stands when the click arrives.
		FieldPropertyController controller = new FieldPropertyController(structure, selectedField);
		_view.showFieldPropertiesDialog(controller.getView());
		
		// This runs after showFieldPropertiesDialog returns. If OK was not reported, the model is
		// left untouched.
		if (controller.wasOKButtonClicked()) {
			FieldProperties properties = controller.getFieldProperties();
			updateFieldProperties(selectedField, properties);
		}
	}

	/**
	 * Delegates without a dialog. The model updates the editor, reloads the chosen list and
	 * reselects the field by name.
	 */
	public void updateFieldProperties(UserDefinedFieldNode fromField, FieldProperties toProperties) {
		_model.updateFieldProperties(fromField, toProperties);
	}

}
