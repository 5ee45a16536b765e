/*
 * A do-nothing IFMSettingsView that FMSettingsController uses when the application runs without a
 * GUI: every call is accepted and ignored, so the controller makes the same calls in both modes.
 */
package com.norberen.dtools.mvc.common.filemanager.settings.view;

import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.settings.IFMSettingsView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class FMSettingsDummyView extends JPanel implements IFMSettingsView {
    public void initComponents() {
    }

    @Override
    public void showInitialView() {
    }

    @Override
    public void updateView(PropertyChangeEvent evt) {
    }

    @Override
    public void showInitialView(IBaseView dataSourceView) {
    }

    @Override
    public void addDataSource(ConnectionSource dataSource, IBaseView dataSourceView) {
    }

    /**
     * Since nothing is selected here, changeDataSource is never called, and the model's data
     * source is left as it was.
     */
    @Override
    public void setSelectedTab(int tabIndex) {
    }

    @Override
    public void setSelectedSource(ConnectionSource dataSource) {
    }
}
