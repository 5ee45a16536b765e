/*
 * Passes the row confirmed in the view to the controller, which hands it to the model.
 */
package com.norberen.dtools.mvc.dfed.layoutselectiondialog;

/**
 * User interactions with the layout selection view
 * 
 */
public class LayoutSelectionUserEvents {
	private LayoutSelectionController _controller;

	public LayoutSelectionUserEvents(LayoutSelectionController controller) {
		this._controller = controller;
	}

	public void setChosenStructure(int row) {
		this._controller.setChosenStructure(row);
	}
	
}
