package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.settings;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Views for the MFDBFH settings dialog.
 */
public interface IMFDBFHSettingsView extends IBaseView {
    /**
     * Initialises the view, painting the GUI.
     */
    void showInitialView(IBaseView parentView);

}
