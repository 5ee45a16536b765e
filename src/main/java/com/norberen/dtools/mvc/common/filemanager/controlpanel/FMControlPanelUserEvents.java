package com.norberen.dtools.mvc.common.filemanager.controlpanel;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * User events defined for the file manager control panel.
 */
public class FMControlPanelUserEvents extends AbstractUserEvents {

	/*Controller*/
	private FMControlPanelController _controller;

	/*Constructor*/
	/**
	 * Constructs the local user events handling the corresponding of events defined in
	 * the model.
	 * 
	 * @param controller_ the control panel controller.
	 */
	public FMControlPanelUserEvents(FMControlPanelController controller_) {
		// set local controller
		_controller = controller_;
	}

	/**
	 * Forwards the action of the user to the controller.
	 * <p>
	 * Handles the user action to add a new connection.
	 */
	public void event_addConnectionClicked() {
		// Routed through the controller to the model, which fires ADD_CONNECTION_CLICKED; no state
		// changes.
		_controller.addConnectionClicked();
	}

	/**
	 * Inform the model a new connection has been selected from the list.
	 * 
	 * @param connectionIndex_ the index of the selected item from the existing connection
	 *        list strings.
	 */
	public void event_selectConnection(int connectionIndex_) {
		// inform model of the new selected connection
		_controller.setSelectedConnectionIndex(connectionIndex_);
	}

	/**
	 * The reload button has been pressed and propagate the request to the controller.
	 */
	public void event_reloadButtonClicked() {
		// Ends in the model firing RELOAD_BUTTON_CLICKED without changing any state.
		_controller.reloadButtonClicked();
	}

	/**
	 * The filter button has been pressed and propagate the request to the controller.
	 */
	public void event_filterButtonClicked() {
		// Ends in the model firing FILTER_BUTTON_CLICKED without changing any state.
		_controller.filterButtonClicked();
	}

	/**
	 * The set connection settings button has been pressed and propagate the request to
	 * the controller.
	 */
	public void event_settingsButtonClicked() {
		// Ends in the model firing SETTINGS_BUTTON_CLICKED without changing any state.
		_controller.settingsButtonClicked();
	}

}
