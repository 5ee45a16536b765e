package com.norberen.dtools.mvc.common.filemanager.settings;

import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Interface for a common view of connection settings for a file manager supported data source.
 */
public interface IFMSettingsView extends IBaseView {

    /**
     * Create the initial view with the specified view displayed in the settings view.
     * 
     * @param dataSourceView The initial data source view to be displayed
     */
    void showInitialView(IBaseView dataSourceView);

    /**
     * Add a data source to the view.
     * 
     * @param dataSource The data source to be added
     * @param dataSourceView The view specified for the data source
     */
    void addDataSource(ConnectionSource dataSource, IBaseView dataSourceView);

    /**
     * Set the selected tab.
     * 
     * @param tabIndex The tab index.
     */
    void setSelectedTab(int tabIndex);

    /**
     * Set the selected data source for the view.
     * 
     * @param dataSource The activated data source.
     */
    void setSelectedSource(ConnectionSource dataSource);
}
