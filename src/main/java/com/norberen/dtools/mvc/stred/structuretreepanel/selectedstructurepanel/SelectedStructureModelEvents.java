/*
 * Names the property-change events that the model fires and that the view switches on in
 * updateView. Listeners match on these string values, so each value must stay distinct.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel;

public class SelectedStructureModelEvents {

	// ==============================================================================================================
	// Public Static Variables
	// ==============================================================================================================

	public static final String DEBUG_FILE_CHANGED = "SelectedStructureModelEvents.DEBUG_FILE_CHANGED";

	public static final String CHOSEN_STRUCTURES_CHANGED = "SelectedStructureModelEvents.CHOSEN_LAYOUTS_CHANGED";

	public static final String SELECTED_STRUCTURE_CHANGED = "SelectedStructureModelEvents.SELECTED_LAYOUT_CHANGED";

	public static final String SELECTED_FIELD_CHANGED = "SelectedStructureModelEvents.SELECTED_FIELD_CHANGED";

}
