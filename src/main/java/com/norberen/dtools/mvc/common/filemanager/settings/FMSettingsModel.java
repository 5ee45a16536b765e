package com.norberen.dtools.mvc.common.filemanager.settings;

import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

/**
 * Holds the selected data source and forwards form submissions.
 */
public class FMSettingsModel extends AbstractPropertyChangeSupportModel {

    /** Currently selected data source */
    private ConnectionSource _dataSource;

    /**
     * Get the currently selected data source.
     * 
     * @return The currently selected data source
     */
    public ConnectionSource getDataSource() {
        return _dataSource;
    }

    /**
     * Set the currently selected data source.
     * 
     * @param dataSource The newly selected data source
     */
    public void setDataSource(ConnectionSource dataSource) {
        // Stores silently: unlike submitForm, this fires no property change.
        this._dataSource = dataSource;
    }

    /**
     * Used to propagate the form submitted event.
     */
    public void submitForm() {
        setProperty(FMSettingsModelEvents.FORM_SUBMITTED);
    }
}
