package com.norberen.dtools.mvc.common.filemanager.controlpanel;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.filemanager.controlpanel.view.FMControlPanelDummyView;
import com.norberen.dtools.mvc.common.filemanager.controlpanel.view.FMControlPanelView;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Controller for the file manager control panel.
 */
public class FMControlPanelController extends AbstractPropertyChangeSupportController<FMControlPanelModel, FMControlPanelUserEvents, IFMControlPanelView> {

	/*Constructor*/
	/**
	 * Constructs and intiailises the global file manager control panel controller.
	 */
	public FMControlPanelController() {
		// setup model
		super(new FMControlPanelModel());
		// view
		initialiseView();
		// userEvents
		initialiseUserEvents();
		// displays view
		_view.showInitialView();
	}

	/*Protected methods*/

	/**
	 * Initialise the global control panel view based on the GUI option.
	 */
	@Override
	protected void initialiseView() {
		// Without a GUI a dummy view is used, so the constructor's final showInitialView call
		// always has a target.
		if (ApplicationStartup.useGUI) {
			_view = new FMControlPanelView(this);
		} else {
			_view = new FMControlPanelDummyView();
		}
	}

	/**
	 * Initialise the global control panel events.
	 */
	@Override
	protected void initialiseUserEvents() {
		// Created after the view and before showInitialView. The events keep this controller so
		// user actions are routed back to the model.
		_userEvents = new FMControlPanelUserEvents(this);
	}

	/*Public methods*/

	/**
	 * Handle the "Add new connection" item clicked, i.e. called when the add/new
	 * connection item was clicked.
	 * <p>
	 * Propagates the event to the model.
	 */
	public void addConnectionClicked() {
		_model.addConnectionClicked();
	}

	/**
	 * Check if the reload button is enabled.
	 * 
	 * @return <code>true</code> if the reload button is enabled, <code>false</code> if
	 *         disabled.
	 */
	public boolean isReloadButtonEnabled() {
		return _model.isReloadButtonEnabled();
	}

	/**
	 * Enable/disable the reload button.
	 * 
	 * @param isEnabled_ <code>true</code> to enable the button, <code>false</code> to
	 *        disable it.
	 */
	public void setReloadButtonEnabled(boolean isEnabled_) {
		_model.setReloadButtonEnabled(isEnabled_);
	}

	/**
	 * Propagate the reload button clicked event to the model.
	 */
	public void reloadButtonClicked() {
		_model.reloadButtonClicked();
	}

	/**
	 * Check if the filter button is enabled.
	 * 
	 * @return <code>true</code> if the filter button is enabled, <code>false</code> if
	 *         disabled.
	 */
	public boolean isFilterButtonEnabled() {
		return _model.isFilterButtonEnabled();
	}

	/**
	 * Enable/disable the filter button.
	 * 
	 * @param isEnabled_ <code>true</code> to enable the button, <code>false</code> to
	 *        disable it.
	 */
	public void setFilterButtonEnabled(boolean isEnabled_) {
		_model.setFilterButtonEnabled(isEnabled_);
	}

	/**
	 * Propagate the filter button clicked event to the model.
	 */
	public void filterButtonClicked() {
		_model.filterButtonClicked();
	}

	/**
	 * Check if the settings button is enabled.
	 * 
	 * @return <code>true</code> if the settings button is enabled, <code>false</code> if
	 *         disabled.
	 */
	public boolean isSettingsButtonEnabled() {
		return _model.isSettingsButtonEnabled();
	}

	/**
	 * Enable/disable the settings button.
	 * 
	 * @param isEnabled_ <code>true</code> to enable the button, <code>false</code> to
	 *        disable it.
	 */
	public void setSettingsButtonEnabled(boolean isEnabled_) {
		_model.setSettingsButtonEnabled(isEnabled_);
	}

	/**
	 * Propagate the settings button clicked event to the model.
	 */
	public void settingsButtonClicked() {
		_model.settingsButtonClicked();
	}

	/**
	 * Forwards the call of view for getConnections to the model.
	 *
	 * @return The Connections of the model.
	 */
	public DefaultComboBoxModel<FMConnectionItem> getConnections() {
		// Returns the model's own combo box model, not a copy. A view bound to it sees every
		// updateConnections rebuild.
		return _model.getConnections();
	}

	/**
	 * Forwards the call of view for updateConnections to the model.
	 *
	 * @param connections_ The new connections
	 */
	public void updateConnections(List<ConnectionInfo> connections_) {
		// Rebuilds the list with the add item last and resets the selected index to -1 without
		// firing SELECTED_CONNECTION_CHANGED.
		_model.updateConnections(connections_);
	}

	/*Delegate methods*/

	/**
	 * Delegate to the model method for getting the selected connection.
	 * 
	 * @return the selected connection.
	 */
	public ConnectionInfo getSelectedConnection() {
		// Null while nothing is selected (index -1), and also when the trailing add item is
		// selected.
		return _model.getSelectedConnection();
	}

	/**
	 * Delegate to the model to fetch the index of the selected connection.
	 * 
	 * @return the selected connection index.
	 */
	public int getSelectedConnectionIndex() {
		return _model.getSelectedConnectionIndex();
	}

	/**
	 * Delegate to the model the selected connection index to be stored.
	 * 
	 * @param index_ the selected connection index.
	 */
	public void setSelectedConnectionIndex(int index_) {
		// The model fires SELECTED_CONNECTION_CHANGED with the old and new index.
		_model.setSelectedConnectionIndex(index_);
	}

}
