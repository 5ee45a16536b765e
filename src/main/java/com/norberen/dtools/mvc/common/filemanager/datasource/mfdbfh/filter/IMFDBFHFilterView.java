package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.filter;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Views for the filter dialog: a Swing panel, or an empty version for runs without a GUI.
 */
public interface IMFDBFHFilterView extends IBaseView {
    /**
     * Initialises the view, painting the GUI.
     */
    void showInitialView(IBaseView parentView);

}
