package com.norberen.dtools.mvc.common.filemanager.controlpanel.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.controlpanel.IFMControlPanelView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * Empty implementation of the control panel view; every method does nothing, so the controller can
 * be driven without drawing any Swing components.
 */
public class FMControlPanelDummyView extends JPanel implements IFMControlPanelView {

    public void initComponents() {

    }

    /**
     * This method will be called when you create a new instance of this controller.
     */
    @Override
    public void showInitialView() {

    }

    /**
     * This method will be called when one of your elements in the model changed. The property changed event is used
     * to decide what should be updated and how it should be updated.
     */
    @Override
    public void updateView(PropertyChangeEvent evt) {

    }

    @Override
    public void showInitialView(IBaseView view) {

    }

}
