/*
 * Implements IMFDBFHSettingsView as a JPanel whose every method is empty. It builds no components,
 * ignores each PropertyChangeEvent passed to updateView, and shows nothing when either
 * showInitialView overload is called.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.settings;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

public class MFDBFHSettingsDummyView extends JPanel implements IMFDBFHSettingsView {

    private MFDBFHSettingsController _controller;

    public MFDBFHSettingsDummyView(MFDBFHSettingsController controller) {
        this._controller = controller;
        initComponents();
    }

    public void initComponents() {

    }

    @Override
    public void showInitialView() {

    }

    @Override
    public void updateView(PropertyChangeEvent event) {

    }

    @Override
    public void showInitialView(IBaseView parentView) {

    }
}
