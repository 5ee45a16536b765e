package com.norberen.dtools.mvc.common.filemanager.controlpanel;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Model for managing buttons that control actions within the file manager explorer.
 */
public class FMControlPanelModel extends AbstractPropertyChangeSupportModel {

	/** Is the reload button enabled. */
	private boolean _reloadButtonEnabled = false;

	/** Is the filter button enabled. */
	private boolean _filterButtonEnabled = false;

	/** Is the settings button enabled. */
	private boolean _settingsButtonEnabled = false;

	/** The current defined connections list. */
	private DefaultComboBoxModel<FMConnectionItem> _connectionModel;

	/** The index of the selected - currently active - connection. */
	private int _selectedConnectionIndex;

	/*Constructor*/
	/**
	 * Constructs the model containing the current selected connection.
	 */
	public FMControlPanelModel() {
		// initialise (no) connection available, i.e. only the add item
		_connectionModel = new DefaultComboBoxModel<FMConnectionItem>();
		// Passing null leaves only the add item, so the list is never empty.
		updateConnections(null);
		// initialise selected connection index
		setSelectedConnectionIndex(-1);
	}

	/*Public methods*/

	/**
	 * Signal that the new connection/add dialog is to be displayed, i.e. the item
	 * "Add connection..." was selected from the list.
	 * <p>
	 * This item is allocated to the last position always.
	 */
	public void addConnectionClicked() {
		// set property to add a new connection (dialog) method
		setProperty(FMControlPanelModelEvents.ADD_CONNECTION_CLICKED);
	}

	/**
	 * Check if the reload connection button is enabled or not.
	 * 
	 * @return <code>true</code> if the reload button is enabled, <code>false</code> if
	 *         disabled.
	 */
	public boolean isReloadButtonEnabled() {
		// Starts false and changes only through setReloadButtonEnabled, which fires
		// RELOAD_BUTTON_TOGGLE with the old and new state.
		return _reloadButtonEnabled;
	}

	/**
	 * Enable/disable the connection reload button.
	 * 
	 * @param reloadButtonEnabled_ <code>true</code> to enable the reload button,
	 *        <code>false</code> to disable it.
	 */
	public void setReloadButtonEnabled(boolean reloadButtonEnabled_) {
		// get old status
		boolean oldEenabled = _reloadButtonEnabled;
		// set new status
		_reloadButtonEnabled = reloadButtonEnabled_;
		// signal listeners of status change
		setProperty(FMControlPanelModelEvents.RELOAD_BUTTON_TOGGLE, oldEenabled, _reloadButtonEnabled);
	}

	/**
	 * Set the property change to reload the list of (datasets) resources.
	 */
	public void reloadButtonClicked() {
		// signal listeners of reload button click
		setProperty(FMControlPanelModelEvents.RELOAD_BUTTON_CLICKED);
	}

	/**
	 * Check if the filter button is enabled.
	 * 
	 * @return <code>true</code> if the filter button is enabled, <code>false</code> if
	 *         disabled.
	 */
	public boolean isFilterButtonEnabled() {
		// Starts false; setFilterButtonEnabled fires FILTER_BUTTON_TOGGLE on change.
		return _filterButtonEnabled;
	}

	/**
	 * Enable/disable the filter button.
	 * 
	 * @param filterButtonEnabled_ <code>true</code> to enable the filter button,
	 *        <code>false</code> to disable it.
	 */
	public void setFilterButtonEnabled(boolean filterButtonEnabled_) {
		// get old status
		boolean oldEenabled = _filterButtonEnabled;
		// set new status
		_filterButtonEnabled = filterButtonEnabled_;
		// signal listeners of status change
		setProperty(FMControlPanelModelEvents.FILTER_BUTTON_TOGGLE, oldEenabled, _filterButtonEnabled);
	}

	/**
	 * Set the property change to launch the filter dialog.
	 */
	public void filterButtonClicked() {
		// signal listeners of filter button click
		setProperty(FMControlPanelModelEvents.FILTER_BUTTON_CLICKED);
	}

	/**
	 * Check if the settings button is enabled or not.
	 * 
	 * @return <code>true</code> if the settings button is enabled, <code>false</code> if
	 *         disabled.
	 */
	public boolean isSettingsButtonEnabled() {
		// Starts false; setSettingsButtonEnabled fires SETTINGS_BUTTON_TOGGLE on change.
		return _settingsButtonEnabled;
	}

	/**
	 * Enable/disable the connection settings button.
	 * 
	 * @param settingsButtonEnabled_ <code>true</code> to enable the settings button,
	 *        <code>false</code> to disable it.
	 */
	public void setSettingsButtonEnabled(boolean settingsButtonEnabled_) {
		// get old status
		boolean oldEenabled = _settingsButtonEnabled;
		// set new status
		_settingsButtonEnabled = settingsButtonEnabled_;
		// signal listeners of status change
		setProperty(FMControlPanelModelEvents.SETTINGS_BUTTON_TOGGLE, oldEenabled, _settingsButtonEnabled);
	}

	/**
	 * Set the property change to launch the connection settings dialog.
	 */
	public void settingsButtonClicked() {
		// signal listeners of settings button click
		setProperty(FMControlPanelModelEvents.SETTINGS_BUTTON_CLICKED);
	}

	/**
	 * Return the list of the defined connections.
	 * 
	 * @return the list of connections.
	 */
	public DefaultComboBoxModel<FMConnectionItem> getConnections() {
		// The same instance is kept for the model's lifetime; updateConnections clears and refills
		// it rather than replacing it.
		return _connectionModel;
	}

	/**
	 * Update the local list of connections.
	 * 
	 * @param connections_ the updated list of connections.
	 */
	public void updateConnections(List<ConnectionInfo> connections_) {
		// clear model
		_connectionModel.removeAllElements();
		// process if not null/empty
		if (connections_ != null && !connections_.isEmpty()) {
			// add all items
			for (ConnectionInfo ci : connections_) {
				// Items keep the list order and the add item follows them, so index i below size-1
				// is connection i. For example, 3 connections sit at indices 0 to 2 with the add
				// item at 3.
				FMConnectionItem citem = new FMConnectionItem(ci);
				// After the loop the selected index is reset to -1 directly, so no change event
				// tells listeners about it.
				_connectionModel.addElement(citem);
			}
		}

		// add item to start the connection add
		FMConnectionItem newItem = new FMConnectionItem(FMConnectionItem.Type.ADD);
		// insert item in the last position
		_connectionModel.insertElementAt(newItem, _connectionModel.getSize());
		// reset selected connection index
		_selectedConnectionIndex = -1;

	}

	/**
	 * Returns the currently selected connection.
	 * 
	 * @return the connection information associated with the selected item from the list.
	 */
	public ConnectionInfo getSelectedConnection() {
		// get the current selected item
		FMConnectionItem ci = _connectionModel.getElementAt(_selectedConnectionIndex);
		// return the connection info owned by the item
		return (ci == null) ? null : ci.getConnectionInfo();
	}

	/**
	 * Return the index of the selected from the list of defined connections.
	 */
	public int getSelectedConnectionIndex() {
		// -1 means no selection. getSelectedConnection then yields null, because
		// DefaultComboBoxModel.getElementAt returns null for an index out of range.
		return _selectedConnectionIndex;
	}

	/**
	 * Set the index of the selected from the list of defined connections.
	 */
	public void setSelectedConnectionIndex(int selectedConnectionIndex_) {
		// get old index
		int oldIndex = _selectedConnectionIndex;
		// set the new index
		_selectedConnectionIndex = selectedConnectionIndex_;
		// inform view of the connection change
		setProperty(FMControlPanelModelEvents.SELECTED_CONNECTION_CHANGED, oldIndex, _selectedConnectionIndex);
	}

}
