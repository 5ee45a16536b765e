package com.norberen.dtools.mvc.common.filemanager.settings;

import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * Relays view actions to the controller. The settings view routes every tab selection through
 * changeDataSource, which updates the model's selected source.
 */
public class FMSettingsUserEvents extends AbstractUserEvents {

    /** The controller of this class. */
    private FMSettingsController _controller;

    /**
     * Constructor.
     * 
     * @param controller the controller
     */
    public FMSettingsUserEvents(FMSettingsController controller) {
        this._controller = controller;
    }

    /**
     * Feed the request to change data source to controller.
     * 
     * @param dataSource The new data source
     */
    public void changeDataSource(ConnectionSource dataSource) {
        _controller.setSelectedDataSource(dataSource);
    }
}
