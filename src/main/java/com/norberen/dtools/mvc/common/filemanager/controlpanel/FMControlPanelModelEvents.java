package com.norberen.dtools.mvc.common.filemanager.controlpanel;

/**
 * Events defined for the {@code FMControlPanelModel}.
 */
public class FMControlPanelModelEvents {

	/** Model propagating the "Add connection clicked" event. */
	public static final String ADD_CONNECTION_CLICKED = "ADD_CONNECTION_CLICKED";

	/** Model propagating the reload button set enabled/disabled status. */
	public static final String RELOAD_BUTTON_TOGGLE = "RELOAD_BUTTON_TOGGLE";

	/** Model propagating the reload button click action request. */
	public static final String RELOAD_BUTTON_CLICKED = "RELOAD_BUTTON_CLICKED";

	/** Model propagating the filter button set enabled/disabled status. */
	public static final String FILTER_BUTTON_TOGGLE = "FILTER_BUTTON_TOGGLE";

	/** Model propagating the filter button click action request. */
	public static final String FILTER_BUTTON_CLICKED = "FILTER_BUTTON_CLICKED";

	/** Model propagating the set connection settings button set enabled/disabled status. */
	public static final String SETTINGS_BUTTON_TOGGLE = "SETTINGS_BUTTON_TOGGLE";

	/** Model propagating the connection settings button click action request. */
	public static final String SETTINGS_BUTTON_CLICKED = "SETTINGS_BUTTON_CLICKED";

	/** Model propagating the connections list has been updated. */
	public static final String CONNECTIONS_UPDATED = "CONNECTIONS_UPDATED";

	/** Model propagating the selected connection has changed. */
	public static final String SELECTED_CONNECTION_CHANGED = "SELECTED_CONNECTION_CHANGED";
}
