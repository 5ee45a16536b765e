/*
 * Stands in for the filter view when ApplicationStartup.useGUI is false, as MFDBFHFilterController
 * chooses. Every method is empty, so model events and show calls do nothing and the panel gets no
 * components.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.filter;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

public class MFDBFHFilterDummyView extends JPanel implements IMFDBFHFilterView {

    private MFDBFHFilterController _controller;

    public MFDBFHFilterDummyView(MFDBFHFilterController controller) {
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
