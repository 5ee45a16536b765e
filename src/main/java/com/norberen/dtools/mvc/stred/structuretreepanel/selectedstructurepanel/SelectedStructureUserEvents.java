/*
 * Entry points for user actions: selecting a structure, deleting the selection and opening field
 * properties. Each one forwards its argument unchanged to the controller. The controller passes
 * the first two straight to the model and opens the dialog first for field properties. Loading
 * files and creating layouts have no event method here.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class SelectedStructureUserEvents extends AbstractUserEvents {

	// ==============================================================================================================
	// Attributes
	// ==============================================================================================================

	private SelectedStructureController _controller;

	// ==============================================================================================================
	// Constructors
	// ==============================================================================================================

	public SelectedStructureUserEvents(SelectedStructureController controller) {
		_controller = controller;
	}

	// ==============================================================================================================
	// Public User Events
	// ==============================================================================================================

	public void event_selectedStructureChanged(StructureNode structure) {
		// Null is passed through as is; the model stores it as no selection and the view shows
		// nothing selected.
		_controller.setSelectedStructure(structure);
	}

	public void event_deleteSelectedStructure() {
		_controller.deleteSelectedStructure();
	}

	public void event_fieldPropertiesClicked(UserDefinedFieldNode abstractField) {
		_controller.fieldPropertiesClicked(abstractField);
	}
}
